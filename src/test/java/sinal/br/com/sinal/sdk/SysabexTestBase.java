package sinal.br.com.sinal.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

import com.sysabex.common.models.AppInfo;
import com.sysabex.identity.services.SysabexService;
import com.sysabex.sdk.Sysabex;
import com.sysabex.sdk.utility.ActivityTracker;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

import sinal.br.com.sinal.SinalTestBase;

/**
 * The SDK as a host app starts it, here the Sinal app: with its permissions, its project id in the manifest's meta-data
 * and, where a test installs it, the Hub stand-in. The SDK's process-wide state starts fresh, as in
 * a newly started process. Tests live outside com.sysabex, as an app's code does: the SDK passes on
 * the crashes of its own classes.
 */
public abstract class SysabexTestBase extends SinalTestBase {

    /**
     * Set only by initializeWithHub. Null in tests that run without the Hub.
     */
    protected SysabexService hub;
    private Thread.UncaughtExceptionHandler handlerBefore;

    @Before
    public void freshProcess() throws Exception {
        // Resets the SDK's static state so no test sees an earlier test's start, offset or app
        // info.
        ReflectionHelpers.setStaticField(Sysabex.class, "mIsStarted", false);
        ReflectionHelpers.setStaticField(Sysabex.class, "mInstance", null);
        ReflectionHelpers.setStaticField(Sysabex.class, "sTimeOffset", 0L);
        ReflectionHelpers.setStaticField(Sysabex.class, "mAppInfo", null);
        AppInfo.setInstance(null);
        ((List<?>) ReflectionHelpers.getStaticField(ActivityTracker.class, "sListeners")).clear();
        // The class is reached by name, since the test code does not refer to it directly.
        ReflectionHelpers.setStaticField(Class.forName("com.sysabex.sdk.UTActivityLifecycle"), "sInstance", null);
        // The SDK replaces the default crash handler, so the original is kept here and restored
        // after each test.
        handlerBefore = Thread.getDefaultUncaughtExceptionHandler();

        Bundle metaData = new Bundle();
        metaData.putString("sysabex_project_id", "sinal-app");
        // The SDK reads sysabex_project_id from here as the app's API key.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
    }

    @After
    public void restoreCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(handlerBefore);
    }

    protected void grantPermissions() {
        // Both permissions are needed for the SDK to start. Without storage it only shows a toast.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SYSTEM_ALERT_WINDOW);
    }

    /**
     * Installs the Hub, starts the SDK and waits until the Hub has the app's package info.
     */
    protected void initializeWithHub() throws Exception {
        grantPermissions();
        hub = SysabexService.install(app);
        Sysabex.initialize(app);
        // The Hub binding completes asynchronously, and package info is the first transaction.
        // Once it has arrived, the SDK is connected.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return hub.packageInfo != null;
            }
        });
    }

    /**
     * The device's task list shows the app on top.
     */
    protected void appOnTop() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app.getPackageName(), "sinal.br.com.sinal.activities.LoginActivity");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }
}
