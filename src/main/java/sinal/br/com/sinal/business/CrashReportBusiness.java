/*
 * Sends a log message with a level to the server's "user_logs.json" endpoint, using the stored
 * access token. The request is queued, and its outcome is only written to the Android log. It is
 * never retried and never reports its own failure, so a failed report cannot trigger another
 * report.
 */
package sinal.br.com.sinal.business;

import android.util.Log;

import com.squareup.okhttp.ResponseBody;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import sinal.br.com.sinal.apiservices.SinalRetrofit;
import sinal.br.com.sinal.apiservices.requestmodels.crashs.CreateCrashReportRequestModel;
import sinal.br.com.sinal.business.support.SharedPreferencesManager;

public class CrashReportBusiness {

    /**
     * Returns at once. The level is passed through unchanged, and the callers in this document
     * pass "warning".
     */
    public static void saveCrashReport(String message, String level){
        String accessToken = SharedPreferencesManager.getInstance().getAccessToken();
        String url = "user_logs.json";

        Call<ResponseBody> call = SinalRetrofit.get().saveCrashReport(url, "Token token=" + accessToken,
                new CreateCrashReportRequestModel(message, level));

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Response<ResponseBody> response, Retrofit retrofit) {

                if (response.isSuccess()) {
                    Log.d("LOG_CRASH_REPORT_SER", "report de erro  salvo com sucesso!");

                } else {
                    Log.d("LOG_CRASH_REPORT_SER", "Erro ao salvar report de erro.");
                }
            }

            @Override
            public void onFailure(Throwable t) {

                Log.d("LOG_CRASH_REPORT_SER", "Erro ao salvar report de erro.");
            }
        });
    }
}
