/*
 * Drives the bundled SDK inside Robolectric: run sets up what a host provides, initializes the
 * SDK, taps the login button, sends a crash and asks the Hub for a screenshot, then prints what
 * the Hub recorded. The Hub object is both receiver and record, and its packageInfo, logs, crashes
 * and screenshots fields are read once the main looper has been pumped. main runs this one test
 * through JUnit and exits with 0 or 1.
 */
package sinal.br.com.sinal.run;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sysabex.common.models.PackageInfo;
import com.sysabex.identity.services.SysabexService;
import com.sysabex.sdk.Sysabex;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import sinal.br.com.sinal.R;
import sinal.br.com.sinal.activities.LoginActivity;

/**
 * The SDK bundled with the app, started as a host app starts it, with the Hub stand-in installed.
 * Prints what the Hub received.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SysabexExample {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(SysabexExample.class);
        if (!result.wasSuccessful()) {
            System.err.println(result.getFailures());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // The host's part: the Hub installed, the SDK's permissions granted, the project id in the
        // app's meta-data, and the app on top of the device's tasks.
        Application app = RuntimeEnvironment.getApplication();
        SysabexService hub = SysabexService.install(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SYSTEM_ALERT_WINDOW);
        Bundle metaData = new Bundle();
        metaData.putString("sysabex_project_id", "sinal-app");
        // Writes into Robolectric's package record, replacing any meta-data the app already had
        // with a Bundle that holds only the project id.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Makes LoginActivity the base of the only running task the activity manager reports.
        task.baseActivity = new ComponentName(app, LoginActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        Sysabex.initialize(app);
        // setup() runs the lifecycle through resume and visible, so the button has a size and
        // position.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View button = login.findViewById(R.id.login);
        int[] location = new int[2];
        // Window coordinates, because the events go to the decor view, whose origin is the
        // window's.
        button.getLocationInWindow(location);
        long now = SystemClock.uptimeMillis();
        // A DOWN and then an UP at the button's center, both stamped with the same time, travel
        // from the decor view down as a real tap does, rather than calling performClick on the
        // button.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            login.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                    location[0] + button.getWidth() / 2f, location[1] + button.getHeight() / 2f, 0));
        }
        Sysabex.sendCrash("Falha de exemplo");
        hub.askForScreenshot();
        // Pumps the main looper in 5 ms steps until a screenshot arrives, for at most 2000 rounds;
        // if none comes, get(0) below throws.
        for (int i = 0; i < 2000 && hub.screenshots.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }

        PackageInfo info = hub.packageInfo;
        System.out.println("Hub got the package info: " + info.getAppInfo().getPackageName() + " "
                + info.getAppInfo().getVersionName() + ", app id " + info.getAppInfo().getAppId()
                + ", library " + info.getLibraryInfo().getVersion() + " build " + info.getLibraryInfo().getBuild()
                + " api " + info.getLibraryInfo().getApi() + " type " + info.getLibraryInfo().getType());
        for (String record : hub.logs) {
            // print rather than println, so any line breaks come from each record itself.
            System.out.print("Hub got a log record: " + record);
        }
        System.out.println("Hub got a crash: " + hub.crashes.get(0).getExceptionMessage());
        System.out.println("Hub got a screenshot: " + hub.screenshots.get(0));
    }
}
