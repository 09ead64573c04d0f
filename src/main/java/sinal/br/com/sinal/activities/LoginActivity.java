package sinal.br.com.sinal.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.inject.Inject;
import com.sysabex.common.utils.MessageDialogUtils;

import java.util.Arrays;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.ExceptionHandler;
import net.hockeyapp.android.UpdateManager;

import roboguice.activity.RoboActivity;
import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

import sinal.br.com.sinal.R;
import sinal.br.com.sinal.apiservices.ApiKeyServices;
import sinal.br.com.sinal.apiservices.responsemodels.LoginResponse;
import sinal.br.com.sinal.business.support.SharedPreferencesManager;

/**
 * Login screen: email and password, Facebook or a Google account of the device. Every login goes
 * through ApiKeyServices, which calls back into this activity. It also leads to the signup screen.
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends RoboActivity implements ApiKeyServices.Callbacks {

    @Inject
    private ApiKeyServices apiKeyServices;

    @InjectView(R.id.email)
    private TextView email;

    @InjectView(R.id.password)
    private TextView password;

    @InjectView(R.id.login)
    private Button login;

    @InjectView(R.id.signup)
    private Button signupButton;

    @InjectView(R.id.login_facebook)
    private Button loginFacebook;

    @InjectView(R.id.login_google)
    private Button loginGoogle;

    private ProgressDialog progress;

    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        email.getBackground().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
        password.getBackground().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);

        setLoginButtonBehavior();
        setSignupButtonBehavior();
        setLoginFacebookBehavior();
        setLoginGoogleBehavior();
    }

    private void setLoginButtonBehavior() {
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String emailString = email.getText().toString().trim();
                String passwordString = password.getText().toString().trim();

                if (emailString.isEmpty()) {
                    Toast.makeText(LoginActivity.this, "Por favor, informe o seu email.", Toast.LENGTH_SHORT).show();
                } else if (passwordString.isEmpty()) {
                    Toast.makeText(LoginActivity.this, "Por favor, informe a sua senha.", Toast.LENGTH_SHORT).show();
                } else {
                    showProgress();
                    apiKeyServices.createApiKey(emailString, passwordString, LoginActivity.this);
                }
            }
        });
    }

    private void setSignupButtonBehavior() {
        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, SignupActivity.class));
            }
        });
    }

    private void setLoginFacebookBehavior() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                showProgress();
                apiKeyServices.facebookAuthentication(loginResult.getAccessToken().getToken(), LoginActivity.this);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                ExceptionHandler.saveException(error, null, null);
                MessageDialogUtils.showAlertDialog(LoginActivity.this, "Erro", "Não conseguimos fazer o seu login com o Facebook.", null, null);
            }
        });

        loginFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, Arrays.asList("public_profile", "email"));
            }
        });
    }

    /**
     * Logs in with the first Google account of the device; its token is fetched off the main
     * thread.
     */
    private void setLoginGoogleBehavior() {
        loginGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Account[] accounts = AccountManager.get(LoginActivity.this).getAccountsByType(GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE);
                if (accounts.length == 0) {
                    MessageDialogUtils.showAlertDialog(LoginActivity.this, "Erro", "Nenhuma conta Google foi encontrada neste aparelho.", null, null);
                    return;
                }

                showProgress();
                new AsyncTask<Account, Void, String>() {
                    @Override
                    protected String doInBackground(Account... params) {
                        try {
                            return GoogleAuthUtil.getToken(LoginActivity.this, params[0], "oauth2:profile email");
                        } catch (Exception e) {
                            ExceptionHandler.saveException(e, null, null);
                            return null;
                        }
                    }

                    @Override
                    protected void onPostExecute(String token) {
                        if (token == null) {
                            onCreateApiKeyResponseWithError("Não conseguimos fazer o seu login com o Google.");
                        } else {
                            apiKeyServices.googleAuthentication(token, LoginActivity.this);
                        }
                    }
                }.execute(accounts[0]);
            }
        });
    }

    private void showProgress() {
        progress = new ProgressDialog(this);
        progress.setTitle("Carregando");
        progress.setMessage("Espere enquanto fazemos o seu login...");
        progress.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Stores the token, email and id before leaving, as SignupActivity does.
     */
    @Override
    public void onCreateApiKeyResponseWithSuccess(LoginResponse loginResponse) {
        progress.dismiss();

        SharedPreferencesManager.getInstance().setAccessToken(loginResponse.getAccessToken());
        SharedPreferencesManager.getInstance().setUserEmail(loginResponse.getUser().getEmail());
        SharedPreferencesManager.getInstance().setUserId(loginResponse.getUser().getId());

        Intent intent = new Intent(this, MainActivity.class);
        // Drops the login screens, so Back from the main screen leaves the app.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        finish();
        startActivity(intent);
    }

    @Override
    public void onCreateApiKeyResponseWithError(String errorMsg) {
        progress.dismiss();

        MessageDialogUtils.showAlertDialog(LoginActivity.this, "Erro", errorMsg, null, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CrashManager.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UpdateManager.unregister();
    }
}
