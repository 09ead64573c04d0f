/*
 * Keeps the local access point table, an ORMLite DAO reached through SinalAppDatabaseHelper, in
 * step with the server. Local lookups go by bssid or server_id, and only the first matching row is
 * ever used. Each network method reads the access token from SharedPreferencesManager and sends it
 * as a "Token token=<token>" header. The request is queued with Retrofit, so the method returns
 * before any callback runs. On success, the result is written back through this class's own local
 * methods or handed to SaveAccessPointsDatabase. On failure, a report goes to CrashReportBusiness
 * and the user sees a Toast or an alert dialog.
 */
package sinal.br.com.sinal.business;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import com.j256.ormlite.stmt.SelectArg;
import com.squareup.okhttp.ResponseBody;
import com.sysabex.common.utils.JSONSerializeHelper;
import com.sysabex.common.utils.MessageDialogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.hockeyapp.android.ExceptionHandler;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import sinal.br.com.sinal.SinalApplication;
import sinal.br.com.sinal.activities.MainActivity;
import sinal.br.com.sinal.activities.asynctasks.SaveAccessPointsDatabase;
import sinal.br.com.sinal.apiservices.SinalApi;
import sinal.br.com.sinal.apiservices.SinalRetrofit;
import sinal.br.com.sinal.apiservices.requestmodels.accesspoints.ReivindicarWifiRequestModel;
import sinal.br.com.sinal.apiservices.responsemodels.AccessPointResponseModel;
import sinal.br.com.sinal.business.support.SharedPreferencesManager;
import sinal.br.com.sinal.models.AccessPointDBModel;
import sinal.br.com.sinal.models.WifiNetwork;
import sinal.br.com.sinal.persistence.SinalAppDatabaseHelper;
import sinal.br.com.sinal.utils.TimestampUtils;

/**
 * Business para tratar tudo relacionado a {@link sinal.br.com.sinal.models.AccessPointDBModel}
 */
public class AccessPointBusiness {


    /**
     * Verifica se é um ponto de acesso sinal e, se for, copia para a rede a senha e os dados salvos localmente.
     *
     * @return (true || false)
     */
    public static boolean isSinalWifi(WifiNetwork wifi) throws Exception {

        // Only the first row for this BSSID is looked at, even if the table holds several.
        List<AccessPointDBModel> accessPointDBModels = SinalAppDatabaseHelper
                .getHelper(SinalApplication.context).getAccessPointDao()
                .queryForEq("bssid", wifi.getBSSID());

        // A row flagged private counts as not Sinal, so for the same first row this method and
        // isPrivateWifi never both return true.
        if (accessPointDBModels == null || accessPointDBModels.isEmpty()
                || accessPointDBModels.get(0).isPrivateNetwork()) {

            return false;
        } else {


            // Besides answering, the method fills the passed network with the stored password,
            // server id and advertiser registration, and callers can read them from it afterwards.
            wifi.setPassword(accessPointDBModels.get(0).getPassword());
            wifi.setServerId(accessPointDBModels.get(0).getServerId());
            wifi.setAdvertiserRegistration(accessPointDBModels.get(0).getAdvertiserRegistration());


            return true;
        }
    }

    /**
     * Verifica se é um ponto de acesso privado.
     *
     * @return (true || false)
     */
    public static boolean isPrivateWifi(WifiNetwork wifi) throws Exception {

        List<AccessPointDBModel> accessPointDBModels = SinalAppDatabaseHelper
                .getHelper(SinalApplication.context).getAccessPointDao()
                .queryForEq("bssid", wifi.getBSSID());

        // This is the mirror of the isSinalWifi test: it returns true only when the first row
        // exists and is flagged private.
        if (accessPointDBModels == null || accessPointDBModels.isEmpty()
                || !accessPointDBModels.get(0).isPrivateNetwork()) {

            return false;

        } else {
            // Unlike isSinalWifi, the advertiser registration is not copied here, only the
            // password and server id.
            wifi.setPassword(accessPointDBModels.get(0).getPassword());
            wifi.setServerId(accessPointDBModels.get(0).getServerId());

            return true;
        }
    }

    /**
     * Atualiza quem é o dono do ponto de acesso. Método utilizado ao reivindicar.
     */
    public static void atualizaDonoPontoDeAcesso(long userId, long accessPointServerId) throws Exception {
        // Looked up by server id rather than BSSID, since the claim request only knows the server
        // id.
        List<AccessPointDBModel> accessPointDBModels = SinalAppDatabaseHelper
                .getHelper(SinalApplication.context).getAccessPointDao()
                .queryForEq("server_id", accessPointServerId);


        // If no local row has that server id, nothing is written and no error is raised.
        if (accessPointDBModels != null && !accessPointDBModels.isEmpty()) {

            AccessPointDBModel accessPointDBModel = accessPointDBModels.get(0);
            // The claiming user's id becomes the row's advertiser registration; no other field
            // changes.
            accessPointDBModel.setAdvertiserRegistration(userId);

            SinalAppDatabaseHelper
                    .getHelper(SinalApplication.context).getAccessPointDao()
                    .update(accessPointDBModel);
        }
    }

    /**
     * Recupera um ponto de Acesso utilzando seu id no servidor.
     */
    public static AccessPointDBModel getAccessPoint(long serverId) throws Exception {

        List<AccessPointDBModel> accessPointDBModels = SinalAppDatabaseHelper
                .getHelper(SinalApplication.context).getAccessPointDao()
                .queryForEq("server_id", serverId);


        // Returns null when no row matches, so callers must check before use.
        return accessPointDBModels != null && !accessPointDBModels.isEmpty() ? accessPointDBModels.get(0) : null;
    }

    /**
     * Salva um ponto de acesso ja baixado localmente, ou o atualiza.
     */
    public static void createOrUpdateWifiDataLocally(WifiNetwork wifiNetwork) throws Exception {
        // Looked up by BSSID, as isSinalWifi and isPrivateWifi do: every network the server does
        // not know shares server id 0.
        List<AccessPointDBModel> accessPointDBModels = SinalAppDatabaseHelper
                .getHelper(SinalApplication.context).getAccessPointDao()
                .queryBuilder().where().eq("bssid", new SelectArg(wifiNetwork.getBSSID())).query();
        // The query builder always returns a list, possibly empty, and an empty list leads to
        // inserting a new row.
        AccessPointDBModel accessPointDBModelDatabase = accessPointDBModels.isEmpty() ? null : accessPointDBModels.get(0);

        //Se achou o ponto de acesso localmente
        if (accessPointDBModelDatabase != null) {

            // On update, only name, timestamp, password, ownership flag and advertiser are
            // refreshed; the ssid column, private flag and server id keep their stored values.
            accessPointDBModelDatabase.setName(wifiNetwork.getSSID());
            accessPointDBModelDatabase.setUpdatedAt(new java.util.Date());
            accessPointDBModelDatabase.setPassword(wifiNetwork.getPassword());
            accessPointDBModelDatabase.setOwnershipPermanentlyMoved(wifiNetwork.isOwnershipPermanentlyMoved());
            accessPointDBModelDatabase.setAdvertiserRegistration(wifiNetwork.getAdvertiserRegistration());

            SinalAppDatabaseHelper
                    .getHelper(SinalApplication.context).getAccessPointDao()
                    .update(accessPointDBModelDatabase);

        } else {
            AccessPointDBModel accessPointDBModel = new AccessPointDBModel();

            // The private flag is the inverse of the share setting, and it is only set when the
            // row is first created.
            accessPointDBModel.setIsPrivateNetwork(!wifiNetwork.isShareWifi());
            accessPointDBModel.setBssid(wifiNetwork.getBSSID());
            accessPointDBModel.setName(wifiNetwork.getSSID());
            accessPointDBModel.setSsid(wifiNetwork.getSSID());
            accessPointDBModel.setCreatedAt(new java.util.Date());
            accessPointDBModel.setUpdatedAt(new java.util.Date());
            accessPointDBModel.setPassword(wifiNetwork.getPassword());
            accessPointDBModel.setServerId(wifiNetwork.getServerId());
            accessPointDBModel.setAdvertiserRegistration(wifiNetwork.getAdvertiserRegistration());
            accessPointDBModel.setOwnershipPermanentlyMoved(wifiNetwork.isOwnershipPermanentlyMoved());


            SinalAppDatabaseHelper
                    .getHelper(SinalApplication.context).getAccessPointDao()
                    .create(accessPointDBModel);
        }
    }

    /**
     * This overload is keyed by server id through getAccessPoint and is used for points downloaded
     * from the server. An existing row keeps its own bssid and name.
     */
    public static void createOrUpdateWifiDataLocally(AccessPointDBModel accessPointDBModel) throws Exception {
        AccessPointDBModel accessPointDBModelDatabase = getAccessPoint(accessPointDBModel.getServerId());
        //Se achou o ponto de acesso localmente
        if (accessPointDBModelDatabase != null) {

            accessPointDBModelDatabase.setUpdatedAt(new java.util.Date());
            accessPointDBModelDatabase.setPassword(accessPointDBModel.getPassword());
            accessPointDBModelDatabase.setOwnershipPermanentlyMoved(accessPointDBModel.isOwnershipPermanentlyMoved());
            accessPointDBModelDatabase.setAdvertiserRegistration(accessPointDBModel.getAdvertiserRegistration());
            // A point that comes from the server is always stored as public, even if the local row
            // was private before.
            accessPointDBModelDatabase.setIsPrivateNetwork(false);

            SinalAppDatabaseHelper
                    .getHelper(SinalApplication.context).getAccessPointDao()
                    .update(accessPointDBModelDatabase);

        } else {

            // When no row exists, the passed object itself is inserted after both dates are
            // stamped on it, so the caller's instance is changed.
            accessPointDBModel.setCreatedAt(new java.util.Date());
            accessPointDBModel.setUpdatedAt(new java.util.Date());


            SinalAppDatabaseHelper
                    .getHelper(SinalApplication.context).getAccessPointDao()
                    .create(accessPointDBModel);
        }
    }

    /**
     * Turns a stored private network public, matched by BSSID. Only the flag and update time
     * change; password and server id stay as they are.
     */
    public static void updatePrivateWifiToSinalWifiLocally(WifiNetwork wifiNetwork) throws Exception {

        List<AccessPointDBModel> accessPointDBModels = SinalAppDatabaseHelper
                .getHelper(SinalApplication.context).getAccessPointDao()
                .queryForEq("bssid", wifiNetwork.getBSSID());


        if (accessPointDBModels != null && !accessPointDBModels.isEmpty()) {

            AccessPointDBModel accessPointDBModel = accessPointDBModels.get(0);

            accessPointDBModel.setIsPrivateNetwork(false);
            accessPointDBModel.setUpdatedAt(new java.util.Date());


            SinalAppDatabaseHelper
                    .getHelper(SinalApplication.context).getAccessPointDao()
                    .update(accessPointDBModel);
        }

    }

    // DOWNLOAD ACCESS POINTS
    public interface AccessPointsBusinessCallbacks {
        /**
         * Called after the downloaded point has been stored and the success Toast shown.
         */
        void downloadAndUpdateSingleAccessPointSuccessfully();

        /**
         * Called in all three failure paths: a non-success response, a storage error after
         * success, and a network failure.
         */
        void downloadAndUpdateSingleAccessPointSuccessWithError();
    }


    public static void downloadAndUpdateSingleAccessPoint(final MainActivity context, long accessPointId) {

        String accessToken = SharedPreferencesManager.getInstance().getAccessToken();

        // The point is fetched by its server id in the path, for example id 42 gives
        // "access_points/42.json".
        String url = "access_points/" + accessPointId + ".json";

        Call<AccessPointResponseModel> call = SinalRetrofit.get().downloadAccessPoint(url,
                "Token token=" + accessToken);

        call.enqueue(new Callback<AccessPointResponseModel>() {
            @Override
            public void onResponse(Response<AccessPointResponseModel> response, Retrofit retrofit) {

                // A storage failure after a successful response is told as an error, like a failed
                // response.
                if (response.isSuccess()) {
                    AccessPointResponseModel accessPointResponseModel = response.body();

                    try {
                        // The response is stored through the server-id overload, so the stored row
                        // ends up public and its password is replaced.
                        AccessPointBusiness.createOrUpdateWifiDataLocally(accessPointResponseModel.getAccessPoint());

                        // The success Toast and callback come only after the local write returns,
                        // so a database exception sends the flow to the catch block instead.
                        Toast.makeText(context, "Senha atualizada com sucesso! ", Toast.LENGTH_LONG).show();
                        context.downloadAndUpdateSingleAccessPointSuccessfully();
                        Log.d("LOG_SAVE_WIFI_LOCAL", "Update efetuado com sucesso!" + accessPointResponseModel.name);

                    } catch (Exception e) {

                        e.printStackTrace();

                        Log.d("LOG_SAVE_WIFI_LOCAL", "Erro ao salvar ou dar update em ponto de acesso: " + accessPointResponseModel.name);
                        Toast.makeText(context, "Não conseguimos verificar se essa senha foi atualizada.", Toast.LENGTH_LONG).show();
                        context.downloadAndUpdateSingleAccessPointSuccessWithError();

                    }
                } else {
                    Toast.makeText(context, "Não conseguimos verificar se essa senha foi atualizada.", Toast.LENGTH_LONG).show();
                    context.downloadAndUpdateSingleAccessPointSuccessWithError();

                    CrashReportBusiness.saveCrashReport("AccessPointBusiness -> downloadAndUpdateSingleAccessPoint : " + response.errorBody().toString(), "warning");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // A null throwable still produces a report, just without message and cause.
                if (t != null)
                    CrashReportBusiness.saveCrashReport("AccessPointBusiness -> downloadAndUpdateSingleAccessPoint : " +
                            "  Message: " + t.getMessage() + "Cause: " + t.getCause(), "warning");
                else
                    CrashReportBusiness.saveCrashReport("AccessPointBusiness -> downloadAndUpdateSingleAccessPoint ", "warning");

                Toast.makeText(context, "Não conseguimos verificar se essa senha foi atualizada.", Toast.LENGTH_LONG).show();
                context.downloadAndUpdateSingleAccessPointSuccessWithError();
            }
        });
    }


    /**
     * Realiza o download dos pontos de acesso atualizados de forma assincrona, fazendo uma comunicação com o nosso servidor
     */
    public static void downloadUpdatedAccessPoints(Activity context, SaveAccessPointsDatabase.SaveAccessPointsDatabaseCallbacks listener) {
        final SaveAccessPointsDatabase.SaveAccessPointsDatabaseCallbacks localListener = listener;
        final Activity localContext = context;

        // The dialog is shown before the request is queued, and each callback dismisses it first,
        // so it closes on every outcome.
        final ProgressDialog progress = new ProgressDialog(context);
        progress.setTitle("Aguarde...");
        progress.setMessage("Baixando pontos de acesso...");
        progress.show();

        String accessToken = SharedPreferencesManager.getInstance().getAccessToken();
        String lastDateDownloadAccessPoints = SharedPreferencesManager.getInstance().getLastAccessPointUpdateDate();

        SinalApi api = SinalRetrofit.get();

        Call<ArrayList<AccessPointResponseModel>> call = api.downloadAccessPoints((lastDateDownloadAccessPoints == null ? "" : lastDateDownloadAccessPoints),
                "Token token=" + accessToken);


        call.enqueue(new Callback<ArrayList<AccessPointResponseModel>>() {
            @Override
            public void onResponse(Response<ArrayList<AccessPointResponseModel>> response, Retrofit retrofit) {
                progress.dismiss();

                if (response.isSuccess()) {
                    ArrayList<AccessPointResponseModel> accessPoints = response.body();

                    // The current time is saved as the last download date before
                    // SaveAccessPointsDatabase is started, so that step runs after the date has
                    // already moved forward.
                    SharedPreferencesManager.getInstance().setLastAccessPointUpdateDate(TimestampUtils.getISO8601StringForCurrentDate());

                    // The received list, the activity and the caller's listener are passed on to
                    // SaveAccessPointsDatabase, which does the saving.
                    new SaveAccessPointsDatabase(accessPoints, localContext, localListener).execute();
                } else {
                    String responseJSON = null;
                    // IOException and JSONException are only printed, so the crash report and the
                    // dialog below follow whether or not the error body could be read.
                    try {
                        responseJSON = response.errorBody().string();
                        JSONSerializeHelper.toMap(new JSONObject(responseJSON));
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    CrashReportBusiness.saveCrashReport("AccessPointBusiness -> downloadUpdatedAccessPoints : " + response.errorBody().toString(), "warning");

                    MessageDialogUtils.showAlertDialog(localContext, "Erro", "Infelizmente ocorreu um erro não " +
                            "conseguimos fazer o download dos pontos de acesso. Tente novamente em alguns instantes.", null, null);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                progress.dismiss();
                // The throwable is passed to the HockeyApp exception handler in addition to the
                // server-side crash report.
                ExceptionHandler.saveException(t, null, null);

                if (t != null)
                    CrashReportBusiness.saveCrashReport("AccessPointBusiness -> downloadUpdatedAccessPoints :" +
                            "  Message: " + t.getMessage() + "Cause: " + t.getCause(), "warning");
                else
                    CrashReportBusiness.saveCrashReport("AccessPointBusiness -> downloadUpdatedAccessPoints ", "warning");


                MessageDialogUtils.showAlertDialog(localContext, "Erro", "Infelizmente ocorreu um erro não " +
                        "conseguimos fazer o download dos pontos de acesso. Tente novamente em alguns instantes.", null, null);
            }
        });
    }


    /**
     * Está fazendo uma requisição para o servidor tentando reivindicar o Ponto de acesso.
     */
    public static void reivindicarAccessPoints(final MainActivity context, long accessPointServerId) {

        // A final copy lets the anonymous callback use the id after this method has returned.
        final long accessPointServerIdLocal = accessPointServerId;

        String accessToken = SharedPreferencesManager.getInstance().getAccessToken();
        long userId = SharedPreferencesManager.getInstance().getUserId();

        // The claim id joins point and user, for example server id 42 and user id 7 give
        // "access_point:42:to:7".
        String claimId = "access_point:" + accessPointServerId + ":to:" + userId;

        ReivindicarWifiRequestModel requestModel = new ReivindicarWifiRequestModel(claimId);

        Call<ResponseBody> call = SinalRetrofit.get().reivindicarPontoDeAcesso(
                "Token token=" + accessToken, requestModel);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Response<ResponseBody> response, Retrofit retrofit) {

                if (response.isSuccess()) {
                    Toast.makeText(context, "Reivindicação efetuada com sucesso!!", Toast.LENGTH_SHORT).show();
                    // The user id is read again when the response arrives rather than taken from
                    // the request.
                    long userId = SharedPreferencesManager.getInstance().getUserId();
                    try {
                        // The local owner is updated first and the network list is refreshed after
                        // it. If the update throws, the refresh is skipped and the error is only
                        // logged, although the success Toast has already been shown.
                        AccessPointBusiness.atualizaDonoPontoDeAcesso(userId, accessPointServerIdLocal);
                        context.getWifiNetworksList();

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("LOG_REIVINDICAR", "Erro ao dar update no dono do do ponto de acesso.");
                    }
                } else {
                    // A non-success response is reported and shown in a dialog, and local data is
                    // left unchanged.
                    CrashReportBusiness.saveCrashReport("AccessPointBusiness -> reivindicarAccessPoints : " + response.errorBody().toString(), "warning");

                    MessageDialogUtils.showAlertDialog(context, "Erro ao reivindicar", "Infelizmente ocorreu um erro não " +
                            "conseguimos reivindicar esse ponto de acesso. Tente novamente em alguns instantes.", null, null);

                }
            }

            @Override
            public void onFailure(Throwable t) {

                if (t != null)
                    CrashReportBusiness.saveCrashReport("AccessPointBusiness -> reivindicarAccessPoints : " +
                            "  Message: " + t.getMessage() + "Cause: " + t.getCause(), "warning");
                else
                    CrashReportBusiness.saveCrashReport("AccessPointBusiness -> reivindicarAccessPoints ", "warning");


                Log.d("LOG_REIVINDICAR", "Erro ao reivindicar ponto de acesso: " + t.getMessage());

                MessageDialogUtils.showAlertDialog(context, "Erro", "Infelizmente ocorreu um erro não " +
                        "conseguimos reivindicar esse ponto de acesso. Tente novamente em alguns instantes.", null, null);
            }
        });
    }
}
