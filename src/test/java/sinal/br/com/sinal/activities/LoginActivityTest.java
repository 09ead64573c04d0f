/*
 * Drives LoginActivity against the seeded local API: each test types into or taps the real
 * widgets, pumps the main looper until the activity finishes or an alert shows, then checks what
 * SharedPreferencesManager stored and which intent was started. Success means finishing with a
 * token and starting MainActivity in a new task; failure means an alert and no token.
 */
package sinal.br.com.sinal.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import sinal.br.com.sinal.R;
import sinal.br.com.sinal.SinalTestBase;
import sinal.br.com.sinal.business.support.SharedPreferencesManager;

/**
 * SinalTestBase gives each test a fresh server, preferences and database helper, so no login
 * carries over from one test to the next.
 */
public class LoginActivityTest extends SinalTestBase {

    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void waitUntilFinished(final LoginActivity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Stops on either outcome, so a refused login ends the wait instead of running
                // into the ten-second timeout.
                return activity.isFinishing() || alertShown();
            }
        });
    }

    private String alertMessage() {
        // After waitUntilFinished, the latest dialog is the alert that ended the wait, since
        // alertShown skips progress dialogs.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private void assertLoggedInAndOnMainScreen(LoginActivity activity) {
        assertTrue(activity.isFinishing());
        assertNotNull(SharedPreferencesManager.getInstance().getAccessToken());
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // A mask test: nonzero means NEW_TASK is among the flags, whatever others are set.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void seededUserLogsInAndReachesMainScreen() throws Exception {
        LoginActivity activity = open();
        ((TextView) activity.findViewById(R.id.email)).setText("maria@sinal.com.br");
        ((TextView) activity.findViewById(R.id.password)).setText("senha123");
        activity.findViewById(R.id.login).performClick();
        waitUntilFinished(activity);

        assertLoggedInAndOnMainScreen(activity);
        assertEquals("maria@sinal.com.br", SharedPreferencesManager.getInstance().getUserEmail());
        // 1 is the id the seed gives this user; the cast picks the assertEquals overload for
        // longs.
        assertEquals(1L, (long) SharedPreferencesManager.getInstance().getUserId());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        LoginActivity activity = open();
        ((TextView) activity.findViewById(R.id.email)).setText("maria@sinal.com.br");
        ((TextView) activity.findViewById(R.id.password)).setText("errada");
        activity.findViewById(R.id.login).performClick();
        waitUntilFinished(activity);

        assertEquals("Email ou Senha inválidos.", alertMessage());
        assertNull(SharedPreferencesManager.getInstance().getAccessToken());
    }

    @Test
    public void facebookLoginGoesThroughOmniauth() throws Exception {
        LoginActivity activity = open();
        // Nothing is typed, so this path alone must produce a stored token from the local server.
        activity.findViewById(R.id.login_facebook).performClick();
        waitUntilFinished(activity);

        assertLoggedInAndOnMainScreen(activity);
    }

    @Test
    public void googleLoginUsesTheDevicesAccount() throws Exception {
        // Robolectric's AccountManager starts empty, so this is the only account the activity can
        // find.
        shadowOf(AccountManager.get(app)).addAccount(new Account("maria@gmail.com", "com.google"));
        LoginActivity activity = open();
        activity.findViewById(R.id.login_google).performClick();
        waitUntilFinished(activity);

        assertLoggedInAndOnMainScreen(activity);
    }

    @Test
    public void googleLoginWithoutAccountSendsNothing() throws Exception {
        LoginActivity activity = open();
        activity.findViewById(R.id.login_google).performClick();

        // There is no wait here: the alert is already up when performClick returns.
        assertEquals("Nenhuma conta Google foi encontrada neste aparelho.", alertMessage());
        // The server is fresh for each test, so 0 shows that the click sent it no request at all.
        assertEquals(0, server.requests());
    }

    @Test
    public void logoutClearsTheLoginAndShowsLoginScreen() throws Exception {
        // Logged in through the API, not the screen, so MainActivity opens with a token already
        // stored.
        loginAs("maria@sinal.com.br", "senha123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_sair);

        assertNull(SharedPreferencesManager.getInstance().getAccessToken());
        assertNull(SharedPreferencesManager.getInstance().getUserEmail());
        // -1 is what getUserId gives once the id is cleared.
        assertEquals(-1L, (long) SharedPreferencesManager.getInstance().getUserId());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
