/*
 * Saves a list of downloaded access points to local storage on a background thread while a
 * progress dialog is shown, then marks first access as done and notifies a listener. onPreExecute
 * shows the dialog on the UI thread. doInBackground writes each item through AccessPointBusiness
 * and then clears the first-access flag in SharedPreferencesManager. onPostExecute dismisses the
 * dialog and calls back.
 */
package sinal.br.com.sinal.activities.asynctasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import java.util.List;

import sinal.br.com.sinal.apiservices.responsemodels.AccessPointResponseModel;
import sinal.br.com.sinal.business.AccessPointBusiness;
import sinal.br.com.sinal.business.support.SharedPreferencesManager;

public class SaveAccessPointsDatabase extends AsyncTask<Void, Void, Void> {
    private List<AccessPointResponseModel> mAccessPoint;
    private ProgressDialog mDialog;
    private SaveAccessPointsDatabaseCallbacks listener;

    public interface SaveAccessPointsDatabaseCallbacks {
        void accessPointsCreatedLocally();
    }

    public SaveAccessPointsDatabase(
            List<AccessPointResponseModel> accessPoint,
            Activity context,
            SaveAccessPointsDatabaseCallbacks saveAccessPointsDatabaseCallbacks) {
        mAccessPoint = accessPoint;
        listener = saveAccessPointsDatabaseCallbacks;
        mDialog = new ProgressDialog(context);
    }

    @Override
    protected void onPreExecute() {
        mDialog.setTitle("Aguarde...");
        mDialog.setMessage("Salvando pontos de acesso localmente...");
        mDialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        for (AccessPointResponseModel accessPoint : mAccessPoint) {
            // A failure on one item is logged and skipped, so the remaining access points are
            // still saved and the first-access flag is cleared even if every item failed.
            try {
                AccessPointBusiness.createOrUpdateWifiDataLocally(accessPoint.getAccessPoint());
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("LOG_SAVE_WIFI_LOCAL", "Erro ao salvar ou dar update em ponto de acesso: " + accessPoint.name);
            }
        }
        SharedPreferencesManager.getInstance().setFirstAccess(false);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // The listener may be null; the dialog is dismissed either way.
        if (listener != null) {
            listener.accessPointsCreatedLocally();
        }
    }
}
