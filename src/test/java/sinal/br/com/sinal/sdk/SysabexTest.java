/*
 * Exercises the SDK's public entry points as the host app calls them. The cases are a lock screen
 * when no Hub is installed, a missing manifest permission, the package info and menu calls sent to
 * the Hub, crashes passed to the Hub and back to the app's own handler, screenshots saved as JPEG
 * files, and the Hub's issue and time broadcasts. Most tests start through initializeWithHub,
 * which waits until the Hub holds the package info. Each test then reads what the Hub recorded.
 * Two helpers find the lock screen among the window decor views and join its texts.
 */
package sinal.br.com.sinal.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sysabex.common.containers.ExtraDataMap;
import com.sysabex.common.models.ActivationMode;
import com.sysabex.common.models.Crash;
import com.sysabex.common.models.LockingMode;
import com.sysabex.common.utils.TransactCode;
import com.sysabex.sdk.Sysabex;
import com.sysabex.sdk.utility.LockScreen;
import com.sysabex.sdk.utility.ViewHelper;
import com.sysabex.sdk.utility.screenshot.DefaultScreenshotProvider;
import com.sysabex.sdk.utility.screenshot.IScreenshotListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import sinal.br.com.sinal.activities.LoginActivity;

public class SysabexTest extends SysabexTestBase {

    /**
     * Returns null when no lock screen is attached, and tests read that null as the screen not
     * shown or already removed.
     */
    private static LockScreen lockScreen() {
        for (View view : new ViewHelper().getWindowDecorViews()) {
            if (view instanceof LockScreen) {
                return (LockScreen) view;
            }
        }
        return null;
    }

    /**
     * Only direct children are read, and a Button is a TextView, so a message and a button give
     * "message|Install|".
     */
    private static String texts(ViewGroup group) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView) {
                texts.append(((TextView) group.getChildAt(i)).getText()).append('|');
            }
        }
        return texts.toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void withoutTheHubTheLockScreenLeadsToItsInstall() {
        // Permissions are granted but no Hub is installed, which is the case that shows the lock
        // screen.
        grantPermissions();
        Sysabex.initialize(app);

        LockScreen lockScreen = lockScreen();
        assertEquals("Please, install the latest Sysabex Hub version.|Install|", texts(lockScreen));
        // The install button is taken as the lock screen's last child.
        Button install = (Button) lockScreen.getChildAt(lockScreen.getChildCount() - 1);
        install.performClick();
        // Runs what the click posted on the main looper before the outcome is checked.
        shadowOf(Looper.getMainLooper()).idle();

        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://beta.sysabex.com/m", browser.getDataString());
        // After the click the lock screen is gone and the process is marked as killed.
        assertNull(lockScreen());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void withoutAPermissionNothingStarts() {
        // Only the overlay permission is granted, leaving the external storage one missing.
        shadowOf(app).grantPermissions(android.Manifest.permission.SYSTEM_ALERT_WINDOW);
        Sysabex.initialize(app);
        Sysabex.setScreenshotProvider(new DefaultScreenshotProvider());

        // The toast names exactly the one permission still missing.
        assertEquals("Please specify next permissions in your manifest file: android.permission.WRITE_EXTERNAL_STORAGE",
                ShadowToast.getTextOfLatestToast());
        assertNull(lockScreen());
        // With a permission missing, no lock screen is shown and no Hub service gets bound.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void anAppWithoutMetaDataIsStillNamedToTheHub() throws Exception {
        // With the meta-data Bundle removed, startup still sends the package name and an empty API
        // key.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        initializeWithHub();
        assertEquals("sinal.br.com.sinal", hub.packageInfo.getAppInfo().getPackageName());
        assertEquals("", hub.packageInfo.getAppInfo().getApiKey());
    }

    @Test
    public void theHubGetsThePackageInfoModesAndMenuCalls() throws Exception {
        initializeWithHub();
        assertEquals("sinal.br.com.sinal", hub.packageInfo.getAppInfo().getPackageName());
        assertEquals("1.0", hub.packageInfo.getAppInfo().getVersionName());
        assertEquals("sinal-app", hub.packageInfo.getAppInfo().getApiKey());
        // The app id is compared as the exact string the SDK derives, so any change in how it is
        // built breaks this check.
        assertEquals("Ml9zaW5hbC5ici5jb20uc2luYWxfXzEuMF9fMQ", hub.packageInfo.getAppInfo().getAppId());
        assertEquals(Arrays.asList("2.0.6", "2.0.6", "1.0", "Beta"), Arrays.asList(hub.packageInfo.getLibraryInfo().getVersion(),
                hub.packageInfo.getLibraryInfo().getBuild(), hub.packageInfo.getLibraryInfo().getApi(), hub.packageInfo.getLibraryInfo().getType()));

        // A second initialize with explicit modes sends an init change rather than a second
        // package info.
        Sysabex.initialize(app, LockingMode.LockApplication, ActivationMode.Shake);
        Sysabex.showMenu();
        Sysabex.hideMenu();
        assertEquals(LockingMode.LockApplication, hub.initData.getLockingMode());
        assertEquals(ActivationMode.Shake, hub.initData.getActivationMode());
        // The Hub gets exactly these four codes in this order: package info from startup, the mode
        // change, then the menu opened and hidden.
        assertEquals(Arrays.asList(TransactCode.PACKAGE_INFO_V2, TransactCode.INIT_CHANGED_V2, TransactCode.OPEN_UT_PAGE,
                TransactCode.HIDE_UT_PAGE), hub.received);
    }

    @Test
    public void crashesReachTheHubWithTheAppsExtras() throws Exception {
        // A one-slot array lets the anonymous handler hand back the error it got.
        final Throwable[] passedOn = new Throwable[1];
        Thread.UncaughtExceptionHandler appHandler = new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread thread, Throwable error) {
                passedOn[0] = error;
            }
        };
        // The app's handler is set before initialize, so the SDK finds it and passes crashes on to
        // it.
        Thread.setDefaultUncaughtExceptionHandler(appHandler);
        initializeWithHub();
        Sysabex.setBeforeSendCrashListener(new Sysabex.IBeforeSendCrashListener() {
            public void addExtraIssueParameter(ExtraDataMap extra) {
                extra.add("tela", "login");
            }
        });

        Sysabex.sendCrash("Falha ao salvar");
        RuntimeException uncaught = new IllegalStateException("Sem conexão");
        // Calling the default handler directly acts as an uncaught crash on this thread without
        // ending the test.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), uncaught);

        assertEquals(2, hub.crashes.size());
        Crash sent = hub.crashes.get(0);
        assertEquals("Falha ao salvar", sent.getExceptionMessage());
        // The reported trace leaves out the SDK's own sendCrash frame.
        assertFalse(sent.getExceptionStackTrace().contains("Sysabex.sendCrash"));
        // The listener's extra survives a full write and read of the crash.
        assertEquals("login", Crash.desiarialize(sent.serialize()).serialize().getJSONObject("extra").getString("tela"));
        assertEquals("Sem conexão", hub.crashes.get(1).getExceptionMessage());
        // The same throwable object reaches the app's handler once the Hub has the crash.
        assertSame(uncaught, passedOn[0]);

        Sysabex.disableCrashHandler();
        // Turning the crash handler off puts the app's own handler back as the default.
        assertSame(appHandler, Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theHubsScreenBroadcastSavesAJpegOfTheTopWindow() throws Exception {
        initializeWithHub();
        // This path goes through the Hub, unlike the direct provider call in the next test, and
        // the app is first put on top of the task list.
        appOnTop();
        Robolectric.buildActivity(LoginActivity.class).setup();

        Sysabex.takeScreenshot();
        // The saved path reaches the Hub asynchronously, so the test polls until one arrives.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !hub.screenshots.isEmpty();
            }
        });

        File screenshot = new File(hub.screenshots.get(0));
        // Files go into the UT-Screenshots folder of the external cache directory.
        assertEquals(new File(app.getExternalCacheDir(), "UT-Screenshots"), screenshot.getParentFile());
        assertTrue(screenshot.getName().endsWith(".jpg"));
        assertTrue(screenshot.length() > 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aBitmapListenerThatRecyclesItsBitmapLeavesTheSavedJpegWhole() throws Exception {
        initializeWithHub();
        Robolectric.buildActivity(LoginActivity.class).setup();
        DefaultScreenshotProvider provider = new DefaultScreenshotProvider();
        // As the video recorder does: the bitmap is scaled down and recycled at once.
        provider.setIBitmapCreatedListener(new DefaultScreenshotProvider.IBitmapCreatedListener() {
            public void onBitmap(Bitmap bitmap) {
                // The listener recycles the bitmap as soon as it gets it.
                bitmap.recycle();
            }
        });
        final List<String> saved = new ArrayList<String>();
        provider.setListener(new IScreenshotListener() {
            public void onScreenshotSaved(String path) {
                saved.add(path);
            }
        });

        provider.takeScreenshot("video", 75);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !saved.isEmpty();
            }
        });
        assertNotNull(saved.get(0));
        // A non-empty file shows the listener's recycle did not spoil the saved image.
        assertTrue(new File(saved.get(0)).length() > 0);
    }

    @Test
    public void theHubsIssueAndTimeBroadcastsAreAnswered() throws Exception {
        initializeWithHub();
        Sysabex.setBeforeSendIssueListener(new Sysabex.IBeforeSendIssueListener() {
            public void addExtraIssueParameter(ExtraDataMap extra) {
                extra.add("usuario", "maria@sinal.com.br");
            }
        });
        // The Hub sends the issue and time broadcasts, and idling the main looper delivers them.
        hub.reportIssue();
        hub.changeTime(3600);
        shadowOf(Looper.getMainLooper()).idle();

        // The issue's extras carry what the before-send listener added.
        assertEquals("maria@sinal.com.br", hub.issues.get(0).getHashMap().get("usuario"));
        assertEquals(3600, Sysabex.getTimeOffset());
        Robolectric.buildActivity(LoginActivity.class).setup();
        String record = hub.logs.get(hub.logs.size() - 1);
        String[] fields = record.split("\t");
        // Field 0 is seconds and field 3 is milliseconds, so 5000000 ms gives 5000 s plus the 3600
        // offset, or 8600.
        assertEquals(Long.parseLong(fields[3].trim()) / 1000 + 3600, Long.parseLong(fields[0]));
    }
}
