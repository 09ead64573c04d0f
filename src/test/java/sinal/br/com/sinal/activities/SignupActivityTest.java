/*
 * Exercises sign-up reached from the login screen: openFromLogin follows the signup button's
 * intent into SignupActivity, and fill types the three fields and presses its signup button. A
 * missing email or a mismatched confirmation must be refused with a toast while server.requests()
 * stays at zero. A valid form creates the user on the server, stores email and token, and starts
 * MainActivity in a fresh task, while a taken email shows the server's message in an alert.
 */
package sinal.br.com.sinal.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sinal.br.com.sinal.R;
import sinal.br.com.sinal.SinalTestBase;
import sinal.br.com.sinal.business.support.SharedPreferencesManager;

public class SignupActivityTest extends SinalTestBase {

    private SignupActivity openFromLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The intent must name SignupActivity, and building from it keeps any extras LoginActivity
        // put in it.
        login.findViewById(R.id.signup).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(SignupActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SignupActivity.class, intent).setup().get();
    }

    private void fill(SignupActivity activity, String email, String password, String confirmation) {
        ((TextView) activity.findViewById(R.id.email)).setText(email);
        ((TextView) activity.findViewById(R.id.password)).setText(password);
        ((TextView) activity.findViewById(R.id.password_confirmation)).setText(confirmation);
        activity.findViewById(R.id.signup).performClick();
    }

    @Test
    public void signupWithoutEmailAsksForItAndSendsNothing() {
        // Built without an intent, and every field is left empty.
        SignupActivity activity = Robolectric.buildActivity(SignupActivity.class).setup().get();
        activity.findViewById(R.id.signup).performClick();
        assertEquals("Por favor, informe o seu email.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests());
    }

    @Test
    public void newUserIsCreatedLoggedInAndReachesMainScreen() throws Exception {
        final SignupActivity activity = openFromLogin();
        fill(activity, "ana@sinal.com.br", "segredo1", "segredo1");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The activity finishing marks the end of the sign-up request and the login.
                return activity.isFinishing();
            }
        });

        assertEquals("ana@sinal.com.br", SharedPreferencesManager.getInstance().getUserEmail());
        assertNotNull(SharedPreferencesManager.getInstance().getAccessToken());
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Both flags must be set, so the new task replaces the login and sign-up screens.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // With the token stored, MainActivity stays open instead of finishing.
        assertTrue(!mainActivity.isFinishing());
    }

    @Test
    public void takenEmailShowsTheServersMessage() throws Exception {
        SignupActivity activity = openFromLogin();
        fill(activity, "maria@sinal.com.br", "segredo1", "segredo1");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return alertShown();
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The server's field error is shown as text: field name, a colon, the message and a
        // trailing newline.
        assertEquals("Email: has already been taken\n", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void mismatchedConfirmationIsRefusedWithoutRequest() {
        SignupActivity activity = openFromLogin();
        fill(activity, "ana@sinal.com.br", "segredo1", "segredo2");
        assertEquals("Senha e confirmação de senha não conferem.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests());
    }
}
