/*
 * Runs the signup screen: it validates the email and two password fields, posts a create-user
 * request through Retrofit, and on success immediately requests an API key with the same
 * credentials. ApiKeyServices reports that result back through this activity's Callbacks methods.
 * On success the token, email and user id are saved and MainActivity is opened in a fresh task.
 * The progress field is shared across these asynchronous steps: it is replaced between the two
 * requests, and whichever callback ends the flow dismisses the dialog then held.
 */
package sinal.br.com.sinal.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.squareup.okhttp.ResponseBody;
import com.sysabex.common.utils.JSONSerializeHelper;
import com.sysabex.common.utils.MessageDialogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.ExceptionHandler;
import net.hockeyapp.android.UpdateManager;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import roboguice.activity.RoboActivity;
import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

import sinal.br.com.sinal.R;
import sinal.br.com.sinal.apiservices.ApiKeyServices;
import sinal.br.com.sinal.apiservices.SinalRetrofit;
import sinal.br.com.sinal.apiservices.requestmodels.user.CreateUserRequestModel;
import sinal.br.com.sinal.apiservices.requestmodels.user.UserServicesModel;
import sinal.br.com.sinal.apiservices.responsemodels.LoginResponse;
import sinal.br.com.sinal.business.CrashReportBusiness;
import sinal.br.com.sinal.business.support.SharedPreferencesManager;

@ContentView(R.layout.activity_signup)
public class SignupActivity extends RoboActivity implements ApiKeyServices.Callbacks {

    @Inject
    private ApiKeyServices apiKeyServices;

    @InjectView(R.id.email)
    private TextView email;

    @InjectView(R.id.password)
    private TextView password;

    @InjectView(R.id.password_confirmation)
    private TextView passwordConfirmation;

    @InjectView(R.id.signup)
    private Button signuplButton;

    @InjectView(R.id.cancel)
    private Button cancelButton;

    /**
     * Holds the dialog currently on screen; every callback after createUser dismisses it, so it
     * must already be set by the time any of them runs.
     */
    private ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: RoboActivity applies the @ContentView layout and fills the @InjectView
        // fields here, so the views used below would be null before it.
        super.onCreate(savedInstanceState);

        // SRC_IN with opaque white replaces the colors of each field's background drawable while
        // keeping its shape.
        email.getBackground().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
        password.getBackground().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
        passwordConfirmation.getBackground().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);

        setCancelButtonBehavior();
        setSignupButtonBehavior();
    }

    private void setCancelButtonBehavior() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setSignupButtonBehavior() {
        signuplButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created only after validation passes, so a rejected form leaves
                // nothing to dismiss.
                if (isUserDataValid()) {
                    progress = new ProgressDialog(SignupActivity.this);
                    progress.setTitle("Carregando");
                    progress.setMessage("Espere enquanto fazemos o seu cadastro...");
                    progress.show();
                    createUser();
                }
            }
        });
    }
    private boolean isUserDataValid() {
        boolean valid = false;

        String emailString = email.getText().toString().trim();
        String passwordString = password.getText().toString().trim();
        String passwordConfirmationString = passwordConfirmation.getText().toString().trim();

        if (emailString.isEmpty()) {
            Toast.makeText(this, "Por favor, informe o seu email.", Toast.LENGTH_SHORT).show();
        } else if (passwordString.isEmpty()) {
            Toast.makeText(this, "Por favor, informe a sua senha.", Toast.LENGTH_SHORT).show();
        } else if (passwordConfirmationString.isEmpty()) {
            Toast.makeText(this, "Por favor, informe a sua confirmação de senha.", Toast.LENGTH_SHORT).show();
        } else if (!passwordString.equals(passwordConfirmationString)) {
            Toast.makeText(this, "Senha e confirmação de senha não conferem.", Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }

        return valid;
    }

    private void createUser() {
        // Uses the same trimmed values that were validated, and sends the confirmation to the
        // server as well.
        final CreateUserRequestModel createUserServicesModel = new CreateUserRequestModel(
                new UserServicesModel(
                        email.getText().toString().trim(),
                        password.getText().toString().trim(),
                        passwordConfirmation.getText().toString().trim())
        );

        Call<ResponseBody> call = SinalRetrofit.get().createUser(createUserServicesModel);
        // The request runs asynchronously. Transport errors arrive in onFailure, while any HTTP
        // reply, including error statuses, arrives in onResponse.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Response<ResponseBody> response, Retrofit retrofit) {
                // isSuccess covers 2xx statuses; any other status takes the else branch and is
                // parsed as field errors.
                if (response.isSuccess()) {
                    // Dismiss progress modal
                    progress.dismiss();

                    // Setup progress modal again
                    progress = new ProgressDialog(SignupActivity.this);
                    progress.setTitle("Quase lá!");
                    progress.setMessage("Cadastro realizado com sucesso! Estamos agora tentando fazer o seu login...");
                    progress.show();

                    // This activity is passed as the callback, so the outcome arrives in
                    // onCreateApiKeyResponseWithSuccess or onCreateApiKeyResponseWithError.
                    apiKeyServices.createApiKey(email.getText().toString(), password.getText().toString(), SignupActivity.this);
                } else {
                    // Stays null when the error body cannot be read or is not a JSON object, which
                    // leads to the generic message below.
                    Map<String, Object> errors = null;

                    try {
                        String responseJSON = response.errorBody().string();
                        errors = JSONSerializeHelper.toMap(new JSONObject(responseJSON));
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    StringBuilder sb = new StringBuilder();
                    if (errors != null) {
                        // Each field is expected to map to a list of messages. Example:
                        // {"email":["is invalid"]} appends "Email: is invalid" plus a newline.
                        // This local hides the email view field inside the block.
                        ArrayList<String> email = (ArrayList<String>) errors.get("email");

                        if (email != null) {
                            for (String error : email) {
                                sb.append("Email: " + error);
                                sb.append("\n");
                            }
                        }

                        ArrayList<String> password = (ArrayList<String>) errors.get("password");

                        if (password != null) {
                            for (String error : password) {
                                sb.append("Password: " + error);
                                sb.append("\n");
                            }
                        }
                    }

                    progress.dismiss();

                    // Falls back to the generic text when no email or password messages were
                    // collected, for example when the errors sit only under other keys.
                    MessageDialogUtils.showAlertDialog(SignupActivity.this,
                            "Erro",
                            sb.toString().isEmpty() ? "Infelizmente ocorreu um erro não conseguimos fazer o seu cadastro. Tente novamente em alguns instantes." : sb.toString(), null, null);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // The dialog is dismissed before the alert is shown. The exception is stored for
                // HockeyApp, and its message is also saved through CrashReportBusiness at
                // "warning" level.
                progress.dismiss();
                ExceptionHandler.saveException(t, null, null);
                CrashReportBusiness.saveCrashReport(t.getMessage(), "warning");
                MessageDialogUtils.showAlertDialog(SignupActivity.this, "Erro", "Infelizmente ocorreu um erro não conseguimos fazer o seu cadastro. Tente novamente em alguns instantes.", null, null);
            }
        });
    }

    @Override
    public void onCreateApiKeyResponseWithSuccess(LoginResponse loginResponse) {
        // Dismissing progress modal
        progress.dismiss();

        // Setting access token to use in the API
        SharedPreferencesManager.getInstance().setAccessToken(loginResponse.getAccessToken());
        // Setting current user email
        SharedPreferencesManager.getInstance().setUserEmail(loginResponse.getUser().getEmail());
        // Setting current user id
        SharedPreferencesManager.getInstance().setUserId(loginResponse.getUser().getId());

        // The preferences are written before the Intent is built, so they are already in place
        // when MainActivity starts.
        Intent intent = new Intent(this, MainActivity.class);
        // Clear activity stack before returning to MainActivity
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // CLEAR_TASK takes effect only with NEW_TASK; together they drop earlier screens so Back
        // doesn't return to signup.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        finish();
        startActivity(intent);
    }

    @Override
    public void onCreateApiKeyResponseWithError(String errorMsg) {
        // Dismiss progress modal before opening alert dialog
        progress.dismiss();

        // The message from ApiKeyServices is shown unchanged.
        MessageDialogUtils.showAlertDialog(SignupActivity.this, "Erro", errorMsg, null, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering the HockeyApp CrashManager on each resume lets it look for crash reports
        // stored by earlier runs.
        checkForCrashes();
    }

    private void checkForCrashes() {
        CrashManager.register(this);
    }

    private void checkForUpdates() {
        UpdateManager.register(this);
    }

    private void unregisterManagers() {
        UpdateManager.unregister();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // unregisterManagers only unregisters UpdateManager; it is called from both onPause and
        // onDestroy.
        unregisterManagers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterManagers();
    }

}
