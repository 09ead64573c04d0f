package sinal.br.com.sinal;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import retrofit.Response;
import sinal.br.com.sinal.apiservices.SinalRetrofit;
import sinal.br.com.sinal.apiservices.requestmodels.user.CreateApiKeyRequestModel;
import sinal.br.com.sinal.apiservices.responsemodels.LoginResponse;
import sinal.br.com.sinal.business.support.SharedPreferencesManager;
import sinal.br.com.sinal.persistence.SinalAppDatabaseHelper;
import sinal.server.SinalApiServer;

/**
 * Each test gets the API stand-in with the seed, the app's client pointed at it by sinal.api.url,
 * and the app's process-wide singletons fresh, as in a newly started process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SinalTestBase {

    protected SinalApiServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        useServer(SinalApiServer.startWithSeed());
        // Static singletons outlive a test. Nulling them makes the next use build fresh ones over
        // this test's application.
        ReflectionHelpers.setStaticField(SharedPreferencesManager.class, "sInstance", null);
        SharedPreferencesManager.initializeInstance(app);
        ReflectionHelpers.setStaticField(SinalAppDatabaseHelper.class, "helper", null);
        ReflectionHelpers.setStaticField(InternetConnectionBroadcastReceiver.class, "wifiState", null);
        // The Wi-Fi radio is Robolectric's: no network in range until a test sets some.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<ScanResult>());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Points the app's client at this server, as the setting sinal.api.url does at start.
     */
    protected void useServer(SinalApiServer apiServer) {
        // Stops the current server, so a test can switch to another one part way through. From
        // startServer, server is still null here.
        if (server != null) {
            server.stop();
        }
        server = apiServer;
        System.setProperty("sinal.api.url", server.url());
        // The client is rebuilt after the property changes, so it uses the new address.
        SinalRetrofit.setupRestClient(app);
    }

    /**
     * Runs the main looper, where Retrofit delivers its answers, until the condition holds.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // A 10 s limit. Each round idles the main looper, then sleeps 5 ms so Retrofit's
        // background thread has time to post its answer.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // One last idle, so work posted together with the answer also runs before the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Whether an alert other than a progress dialog is showing.
     */
    protected static boolean alertShown() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog is a subclass of AlertDialog, so it has to be excluded explicitly.
        return dialog != null && !(dialog instanceof ProgressDialog) && dialog.isShowing();
    }

    /**
     * Logs in as a seeded user the way LoginActivity stores it, and gives the token.
     */
    protected static String loginAs(String email, String password) throws Exception {
        // Runs synchronously on the calling thread. If the login fails, body() is null and the
        // lines below throw.
        Response<LoginResponse> response = SinalRetrofit.get().createApiKey(new CreateApiKeyRequestModel(email, password)).execute();
        SharedPreferencesManager.getInstance().setAccessToken(response.body().getAccessToken());
        SharedPreferencesManager.getInstance().setUserEmail(response.body().getUser().getEmail());
        SharedPreferencesManager.getInstance().setUserId(response.body().getUser().getId());
        return response.body().getAccessToken();
    }
}
