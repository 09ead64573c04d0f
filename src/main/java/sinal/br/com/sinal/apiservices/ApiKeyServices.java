/*
 * Sends login requests (email and password, or a Facebook or Google access token) to the API and
 * reports the outcome to the calling activity. Each public method builds its request model, gets a
 * Call from the shared SinalApi held by SinalRetrofit, and passes it to enqueue. enqueue stores
 * the activity as the listener before starting the asynchronous call.
 * SinalRetrofit.setupRestClient must have run first, since get() returns null until then.
 */
package sinal.br.com.sinal.apiservices;

import android.app.Activity;

import net.hockeyapp.android.ExceptionHandler;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import sinal.br.com.sinal.apiservices.requestmodels.user.CreateApiKeyRequestModel;
import sinal.br.com.sinal.apiservices.requestmodels.user.FacebookAuthentication;
import sinal.br.com.sinal.apiservices.requestmodels.user.GoogleAuthentication;
import sinal.br.com.sinal.apiservices.responsemodels.LoginResponse;
import sinal.br.com.sinal.business.CrashReportBusiness;

public class ApiKeyServices {

    private Callbacks mListener;

    /**
     * Email and password are trimmed before sending, so surrounding spaces typed by the user are
     * dropped; a null email or password throws NullPointerException here.
     */
    public void createApiKey(String email, String password, final Activity activity) {
        CreateApiKeyRequestModel createApiKey =
                new CreateApiKeyRequestModel(email.trim(), password.trim());

        Call<LoginResponse> call = SinalRetrofit.get().createApiKey(createApiKey);
        enqueue(call, activity);
    }

    public void facebookAuthentication(String facebookAccessToken, Activity activity) {
        enqueue(SinalRetrofit.get().facebookAuthentication(new FacebookAuthentication(facebookAccessToken)), activity);
    }

    public void googleAuthentication(String googleAccessToken, Activity activity) {
        enqueue(SinalRetrofit.get().googleAuthentication(new GoogleAuthentication(googleAccessToken)), activity);
    }

    /**
     * Every login answer, whichever way the user logged in, reaches the activity's Callbacks.
     */
    private void enqueue(Call<LoginResponse> call, Activity activity) {
        // The activity must implement Callbacks or this cast throws ClassCastException before any
        // request is sent. The field is shared by every call on this instance, so a later login
        // call redirects answers still pending from an earlier one.
        mListener = (Callbacks) activity;
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Response<LoginResponse> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    mListener.onCreateApiKeyResponseWithSuccess(response.body());
                } else {
                    String errorMsg;
                    // A 422 status is shown as invalid email or password; any other unsuccessful
                    // status, such as 500, gets the generic try-again message.
                    if (response.code() == 422) {
                        errorMsg = "Email ou Senha inválidos.";
                    } else {
                        errorMsg = "Infelizmente ocorreu um erro não " +
                                "conseguimos fazer o seu login. Tente novamente em alguns instantes.";
                    }
                    mListener.onCreateApiKeyResponseWithError(errorMsg);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Transport or conversion failures are saved with HockeyApp's ExceptionHandler and
                // sent through CrashReportBusiness at warning level before the user sees the
                // generic message.
                ExceptionHandler.saveException(t, null, null);
                CrashReportBusiness.saveCrashReport(t.getMessage(), "warning");
                mListener.onCreateApiKeyResponseWithError("Infelizmente ocorreu um erro não " +
                        "conseguimos fazer o seu login. Tente novamente em alguns instantes.");
            }
        });
    }

    /**
     * Exactly one of these methods runs per request: success with the parsed LoginResponse, or
     * error with a message ready to show.
     */
    public interface Callbacks {
        void onCreateApiKeyResponseWithSuccess(LoginResponse apiKey);
        void onCreateApiKeyResponseWithError(String errorMsg);
    }
}
