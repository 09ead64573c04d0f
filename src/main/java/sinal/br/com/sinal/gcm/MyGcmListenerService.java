/*
 * Turns each incoming push message into a system notification that opens MainActivity.
 * onMessageReceived logs the sender and payload, reads the notification title, body and a
 * pamphlet_id from the data bundle, and passes them to sendNotification. sendNotification puts the
 * pamphlet id into the launch Intent as the "pamphletId" extra, so MainActivity can find which
 * item the push refers to. Because both the PendingIntent request code and the notification id are
 * fixed at 0, a new push replaces the previous notification and its extras rather than stacking
 * beside it.
 */
package sinal.br.com.sinal.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

import sinal.br.com.sinal.R;
import sinal.br.com.sinal.SinalApplication;
import sinal.br.com.sinal.activities.MainActivity;

public class MyGcmListenerService extends GcmListenerService
{
    @Override
    public void onMessageReceived(String from, Bundle data)
    {
        String message = data.getString("message");
        Log.d("notifications1", "From: " + from);
        Log.d("notifications1", "Message: " + message);
        if (from.startsWith("/topics/"))
        {
            //TODO mensagem recebida de acordo com cada grupo
        }
        // Parse data that is contained in the push message
        String pamphletId = data.getString("pamphlet_id");
        // Keys under gcm.notification carry the notification payload's title and body; each is
        // null when the push omits it.
        String title = data.getString("gcm.notification.title");
        String mensagem = data.getString("gcm.notification.body");

        sendNotification(title, mensagem, pamphletId);

    }

    private void sendNotification(String titulo, String mensagem, String pamphletId)
    {
        Intent intent = new Intent(this, MainActivity.class);
        // With CLEAR_TOP, if MainActivity is already in the task, the activities above it are
        // finished and it receives this intent instead of a new copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("pamphletId", pamphletId);
        // ONE_SHOT lets the pending intent fire only once; UPDATE_CURRENT gives the one that request
        // code 0 hands back this push's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, /* Request code */ intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The same drawable serves as small and large icon; the large one is decoded into a Bitmap
        // through SinalApplication.context resources on every notification.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.paper_plane_white)
                .setLargeIcon(BitmapFactory.decodeResource(SinalApplication.context.getResources(),
                        R.drawable.paper_plane_white))
                .setContentTitle(titulo)
                .setContentText(mensagem)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
