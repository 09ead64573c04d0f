/*
 * Manages pamphlets in two places: rows in the local ORMLite pamphlet table, and records on the
 * server addressed as "pamphlets/<id>.json". The local methods read, insert or delete rows and let
 * DAO exceptions reach the caller. The server methods queue an authorized request and do not touch
 * local data. Their outcome is logged, and failures also go to CrashReportBusiness.
 */
package sinal.br.com.sinal.business;

import android.util.Log;

import com.squareup.okhttp.ResponseBody;

import java.util.List;

import net.hockeyapp.android.ExceptionHandler;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import sinal.br.com.sinal.SinalApplication;
import sinal.br.com.sinal.apiservices.SinalRetrofit;
import sinal.br.com.sinal.apiservices.requestmodels.pamphlets.MudaStatusPanfletoRequestModel;
import sinal.br.com.sinal.apiservices.requestmodels.pamphlets.RemovePamphletModel;
import sinal.br.com.sinal.apiservices.responsemodels.pamphlet.Pamphlet;
import sinal.br.com.sinal.business.support.SharedPreferencesManager;
import sinal.br.com.sinal.models.PamphletDBModel;
import sinal.br.com.sinal.persistence.SinalAppDatabaseHelper;

public class PamphletsBusiness {

    /**
     * Returns every stored row in one list, with no filtering or ordering applied here.
     */
    public static List<PamphletDBModel> getPamphlets() throws Exception {

        return  SinalAppDatabaseHelper
                .getHelper(SinalApplication.context).getPamphletsDao()
                .queryForAll();
    }


    /**
     * Always inserts a new row without checking for an existing one with the same server id, so
     * saving the same pamphlet twice leaves two rows.
     */
    public static void createPamphletDataLocally(Pamphlet pamphlet) throws Exception {

        PamphletDBModel pamphletDBModel =  new PamphletDBModel();

        pamphletDBModel.setServerId(pamphlet.getId());
        // These reads go through campaign, advertisement and image, so each of those objects must
        // be present on the pamphlet.
        pamphletDBModel.setTitulo(pamphlet.getCampaign().getAdvertisement().getTitle());
        pamphletDBModel.setMensagem(pamphlet.getCampaign().getAdvertisement().getMessage());
        pamphletDBModel.setMedium(pamphlet.getCampaign().getAdvertisement().getImage().getMedium());
        pamphletDBModel.setOriginal(pamphlet.getCampaign().getAdvertisement().getImage().getOriginal());
        pamphletDBModel.setThumb(pamphlet.getCampaign().getAdvertisement().getImage().getThumb());
        // Both timestamps are set to the moment of insertion.
        pamphletDBModel.setUpdatedAt(new java.util.Date());
        pamphletDBModel.setCreatedAt(new java.util.Date());

        SinalAppDatabaseHelper
                .getHelper(SinalApplication.context).getPamphletsDao()
                .create(pamphletDBModel);

    }

    public static void removePamphletDataLocally(long pamphletId) throws Exception {

        // Matches every row with this server id, including any duplicates left by
        // createPamphletDataLocally.
        List<PamphletDBModel> pamphletDBModels = SinalAppDatabaseHelper
                .getHelper(SinalApplication.context).getPamphletsDao()
                .queryForEq("server_id", pamphletId);

        //Se achou o panfleto localmente
        if (pamphletDBModels != null && !pamphletDBModels.isEmpty()) {

            // The whole matched list is deleted in one call, so every duplicate is removed
            // together.
            SinalAppDatabaseHelper
                    .getHelper(SinalApplication.context).getPamphletsDao()
                    .delete(pamphletDBModels);
        }

    }

    /**
     * Asks the server to remove the pamphlet, sending a RemovePamphletModel body to its URL; the
     * local row is left untouched.
     */
    public static void removePamphletDataServer(long pamphletId) {

        String accessToken = SharedPreferencesManager.getInstance().getAccessToken();

        String url = "pamphlets/" + pamphletId + ".json";

        Call<ResponseBody> call = SinalRetrofit.get().removePamphlet(url, "Token token=" + accessToken, new RemovePamphletModel());

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Response<ResponseBody> response, Retrofit retrofit) {

                if (response.isSuccess()) {
                    try {
                        Log.d("LOG_DEL_PAMPHLET_SER", "Remocao de panfleto efetuada com sucesso!");

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("LOG_DEL_PAMPHLET_SER", "Erro ao deletar panfleto no servidor.");

                    }
                } else {
                    // A non-success response is reported as a warning with the error body, and
                    // nothing is retried.
                    CrashReportBusiness.saveCrashReport("PamphletBusiness -> removePamphletDataServer : " + response.errorBody().toString(), "warning");
                    Log.d("LOG_DEL_PAMPHLET_SER", "Erro ao deletar panfleto no servidor.");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // On a network failure the throwable goes to the HockeyApp handler, and its full
                // stack trace is sent as a crash report.
                ExceptionHandler.saveException(t, null, null);

                CrashReportBusiness.saveCrashReport("PamphletBusiness -> removePamphletDataServer : " + Log.getStackTraceString(t), "warning");

                Log.d("LOG_DEL_PAMPHLET_SER", "Erro ao deletar panfleto no servidor.");
            }
        });
    }


    /**
     * Sends the given status for one pamphlet to the server. The status string is passed through
     * unchanged and also appears in the log lines.
     */
    public static void mudaStatusPanfleto(long pamphletId, final String status) {

        String accessToken = SharedPreferencesManager.getInstance().getAccessToken();

        String url = "pamphlets/" + pamphletId + ".json";

        // The same pamphlet URL as removePamphletDataServer is used, with the status wrapped in
        // MudaStatusPanfletoRequestModel.
        Call<ResponseBody> call = SinalRetrofit.get().informarPanfletoVisto(url,
                "Token token=" + accessToken, new MudaStatusPanfletoRequestModel(status));

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Response<ResponseBody> response, Retrofit retrofit) {

                if (response.isSuccess()) {
                    try {
                        // The status is final so the callback can include it in its log messages.
                        Log.d("LOG_STATUS_PAMPHLET_SER", "Mudança de status para "+ status + " efetuada com sucesso!");

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("LOG_STATUS_PAMPHLET_SER", "Erro ao mudar status do panfleto no servidor para " + status);

                    }
                } else {
                    // A non-success response is reported as a warning and the local data is not
                    // changed.
                    CrashReportBusiness.saveCrashReport("PamphletBusiness -> mudaStatusPanfleto : " + response.errorBody().toString(), "warning");

                    Log.d("LOG_STATUS_PAMPHLET_SER", "Erro ao mudar status do panfleto no servidor.");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                ExceptionHandler.saveException(t, null, null);
                CrashReportBusiness.saveCrashReport("PamphletBusiness -> mudaStatusPanfleto : " + Log.getStackTraceString(t),"warning");

                Log.d("LOG_STATUS_PAMPHLET_SER", "Erro ao mudar status do panfleto no servidor.");
            }
        });
    }
}
