/*
 * Covers the pamphlet list, the single pamphlet screen and the push handler against the server
 * held by SinalTestBase. Local pamphlets are seeded through PamphletsBusiness with store and read
 * back through storedIds, and the list is read through titles. The server's side is read through
 * pamphletRecord, whose transmission_status and removed fields show what the app reported.
 * Conditions go through waitFor because downloads and status reports complete after setup returns.
 */
package sinal.br.com.sinal.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ActionMode;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import sinal.br.com.sinal.R;
import sinal.br.com.sinal.SinalTestBase;
import sinal.br.com.sinal.activities.adapters.PanfletoItem;
import sinal.br.com.sinal.apiservices.responsemodels.pamphlet.Advertisement;
import sinal.br.com.sinal.apiservices.responsemodels.pamphlet.Campaign;
import sinal.br.com.sinal.apiservices.responsemodels.pamphlet.Image;
import sinal.br.com.sinal.apiservices.responsemodels.pamphlet.Pamphlet;
import sinal.br.com.sinal.business.PamphletsBusiness;
import sinal.br.com.sinal.business.support.SharedPreferencesManager;
import sinal.br.com.sinal.gcm.MyGcmListenerService;
import sinal.br.com.sinal.models.PamphletDBModel;
import sinal.server.SinalApiServer;

public class PamphletsTest extends SinalTestBase {

    /**
     * Saves a pamphlet with the given server id and title to the local table, already marked
     * viewed.
     */
    private static void store(long id, String title) throws Exception {
        PamphletsBusiness.createPamphletDataLocally(new Pamphlet(id,
                new Campaign(new Advertisement(title, "Guardado no aparelho.", null, new Image("m", "t", "o"))), "viewed"));
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        // Every adapter item must be a PanfletoItem.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((PanfletoItem) list.getAdapter().getItem(i)).getTitulo());
        }
        return titles;
    }

    private static List<Long> storedIds() throws Exception {
        List<Long> ids = new ArrayList<>();
        // Keeps the order getPamphlets returns, because the assertions compare whole lists.
        for (PamphletDBModel pamphlet : PamphletsBusiness.getPamphlets()) {
            ids.add(pamphlet.getServerId());
        }
        return ids;
    }

    private ListView openList(final int expected) throws Exception {
        loginAs("maria@sinal.com.br", "senha123");
        final ListaDePanfletosActivity activity = Robolectric.buildActivity(ListaDePanfletosActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.panfletos);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The row count must match and at least two requests must have reached the server
                // before the list is handed back.
                return list.getAdapter().getCount() == expected && server.requests() >= 2;
            }
        });
        return list;
    }

    private PanfletoActivity openPamphlet(String id) throws Exception {
        loginAs("maria@sinal.com.br", "senha123");
        // The id travels as a String extra named pamphletId, the same key the list tap and the
        // notification use.
        Intent intent = new Intent(app, PanfletoActivity.class).putExtra("pamphletId", id);
        return Robolectric.buildActivity(PanfletoActivity.class, intent).setup().get();
    }

    private void waitUntilViewed(final long id) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Reads the server's copy of the pamphlet, so the check passes only once the app
                // has reported the view, not merely shown it.
                return server.pamphletRecord(id).get("transmission_status").getAsString().equals("viewed");
            }
        });
    }

    @Test
    public void listShowsDownloadedPamphletsAboveStoredOnesAndStoresThem() throws Exception {
        // Pamphlet 50 exists only locally; the three downloaded ones are listed above it, highest
        // id first.
        store(50, "Guardado");
        ListView list = openList(4);

        assertEquals(Arrays.asList("Noite do queijo", "Café da manhã", "Promoção de pães", "Guardado"), titles(list));
        // Here the ids come back ascending, with the three downloaded ones stored next to 50.
        assertEquals(Arrays.asList(50L, 100L, 101L, 102L), storedIds());
        assertNotNull(SharedPreferencesManager.getInstance().getLastPamphletsUpdateDate());

        // Row 0 is pamphlet 102, so the tap starts PanfletoActivity with that id.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PanfletoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("102", intent.getStringExtra("pamphletId"));
    }

    @Test
    public void emptyServerAndDatabaseShowNoPamphlets() throws Exception {
        // This server is seeded with a single user and no pamphlets.
        useServer(new SinalApiServer("{\"users\": [{\"id\": 1, \"email\": \"maria@sinal.com.br\", \"password\": \"senha123\"}]}"));
        loginAs("maria@sinal.com.br", "senha123");
        ListaDePanfletosActivity activity = Robolectric.buildActivity(ListaDePanfletosActivity.class).setup().get();
        final View semPanfletos = activity.findViewById(R.id.sem_panfletos);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return semPanfletos.getVisibility() == View.VISIBLE;
            }
        });
        // With nothing to show, the empty-state view is visible and the list is gone.
        assertEquals(View.GONE, activity.findViewById(R.id.panfletos).getVisibility());
    }

    @Test
    public void deletingTheFirstTwoOfThreeRemovesExactlyThose() throws Exception {
        final ListView list = openList(3);
        ListaDePanfletosActivity activity = (ListaDePanfletosActivity) list.getContext();
        // A long press selects its row, a tap adds another.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        // mActionMode is private, so it is read by reflection to check the selection count and
        // reach the delete action.
        ActionMode mode = ReflectionHelpers.getField(activity, "mActionMode");
        assertEquals("1 Selecionado", mode.getTitle().toString());
        // Rows 0 and 1 are pamphlets 102 and 101; the delete action leaves only 100 in the list
        // and the local table at once, while the server marks are waited for.
        list.performItemClick(list.getChildAt(1), 1, 1);
        mode.getMenu().performIdentifierAction(R.id.action_delete, 0);

        assertEquals(Arrays.asList("Promoção de pães"), titles(list));
        assertEquals(Arrays.asList(100L), storedIds());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.pamphletRecord(101).get("removed").getAsBoolean()
                        && server.pamphletRecord(102).get("removed").getAsBoolean();
            }
        });
        // Pamphlet 100 was not selected, so its server record must not be removed.
        assertFalse(server.pamphletRecord(100).get("removed").getAsBoolean());
    }

    @Test
    public void storedPamphletIsShownAndMarkedViewed() throws Exception {
        // Pamphlet 101 is stored under the title Guardado, unlike its server title, so the shown
        // title proves the screen read the local copy.
        store(101, "Guardado");
        PanfletoActivity activity = openPamphlet("101");

        assertEquals("Guardado", ((TextView) activity.findViewById(R.id.titulo)).getText().toString());
        waitUntilViewed(101);
    }

    @Test
    public void pamphletNotStoredIsDownloadedShownAndNotStored() throws Exception {
        // 102 is not stored, so its title appears only once the download has finished.
        final PanfletoActivity activity = openPamphlet("102");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) activity.findViewById(R.id.titulo)).getText().toString().equals("Noite do queijo");
            }
        });

        assertEquals("Quinta-feira tem rodízio de queijos.", ((TextView) activity.findViewById(R.id.mensagem)).getText().toString());
        waitUntilViewed(102);
        // Showing a downloaded pamphlet does not add it to the local table.
        assertTrue(storedIds().isEmpty());
    }

    @Test
    public void unknownPamphletShowsTheErrorAlert() throws Exception {
        // An id with no pamphlet behind it ends in an alert titled Erro.
        openPamphlet("999");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return alertShown();
            }
        });
        assertEquals("Erro", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void pushMessageNotifiesAndOpensThePamphlet() throws Exception {
        // Two pushes before a tap: the notification shown must open the latest one.
        for (String[] message : new String[][] {{"100", "Promoção de pães"}, {"101", "Café da manhã"}}) {
            Intent push = new Intent(app, MyGcmListenerService.class)
                    .putExtra("from", "1234567890")
                    .putExtra("pamphlet_id", message[0])
                    .putExtra("gcm.notification.title", message[1])
                    .putExtra("gcm.notification.body", "Oferta do dia.");
            // startCommand with flags 0 and start id 1 delivers each push intent to a freshly
            // created service.
            Robolectric.buildService(MyGcmListenerService.class, push).create().startCommand(0, 1);
        }

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification under id 0 must carry the second push's title.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("Café da manhã", shadowOf(notification).getContentTitle().toString());
        // The Intent saved in the PendingIntent becomes MainActivity's launch intent after login,
        // and MainActivity passes the same pamphletId on to PanfletoActivity.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("101", open.getStringExtra("pamphletId"));

        loginAs("maria@sinal.com.br", "senha123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        Intent pamphlet = shadowOf(main).getNextStartedActivity();
        assertEquals(PanfletoActivity.class.getName(), pamphlet.getComponent().getClassName());
        assertEquals("101", pamphlet.getStringExtra("pamphletId"));
    }
}
