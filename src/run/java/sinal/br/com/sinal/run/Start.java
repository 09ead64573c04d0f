/*
 * Runs the app off-device: main starts the seeded local API server, publishes its address in
 * sinal.api.url, runs the one test through JUnit, stops the server and exits. launch loads scan
 * results from a CSV into Robolectric's Wi-Fi manager, resolves and starts the manifest's launcher
 * activity, then prints its visible texts and draws its window to a PNG.
 */
package sinal.br.com.sinal.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowScanResult;

import sinal.server.SinalApiServer;

/**
 * Starts the app as its host would: the API stand-in on loopback, the Wi-Fi radio with the networks
 * of stubs/radio/scan_results.csv, and the manifest's launcher activity under Robolectric. Prints
 * the texts on the screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) throws Exception {
        SinalApiServer server = SinalApiServer.startWithSeed();
        // Set before JUnit starts, so the app reads this address when it sets up its client.
        System.setProperty("sinal.api.url", server.url());
        System.out.println("API stand-in at " + server.url());
        Result result = JUnitCore.runClasses(Start.class);
        server.stop();
        if (!result.wasSuccessful()) {
            System.err.println(result.getFailures());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        List<ScanResult> scanResults = new ArrayList<>();
        // Each line not starting with # is SSID, BSSID, capabilities, level, frequency; for
        // example, a line ending in ",-55,2412" gives level -55 at 2412 MHz. A blank line or one
        // with fewer than five fields throws, and parseInt rejects a number with spaces around it.
        for (String line : Files.readAllLines(new File("stubs/radio/scan_results.csv").toPath(), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#")) {
                String[] field = line.split(",");
                scanResults.add(ShadowScanResult.newInstance(field[0], field[1], field[2],
                        Integer.parseInt(field[3]), Integer.parseInt(field[4])));
            }
        }
        // Set before the activity is built, so anything it reads from the Wi-Fi manager already
        // sees these networks.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(scanResults);

        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first match; a manifest with no launcher activity makes get(0) throw.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
        intent.setClassName(app, launcher.activityInfo.name);
        Activity activity = launch(intent);

        System.out.println("Screen: " + activity.getClass().getSimpleName());
        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        // Sized after visible() has laid the window out; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or opening the stream throws.
        FileOutputStream png = new FileOutputStream("target/screen.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        png.close();
        System.out.println("Wrote target/screen.png");
    }

    /**
     * As the platform does, an activity that finishes while being created is not shown; the one it
     * started is.
     */
    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, intent).create();
        // A chain A to B to C ends on C. An activity that finishes without starting another gives
        // a null intent here, and the recursive call then throws.
        if (controller.get().isFinishing()) {
            return launch(shadowOf(controller.get()).getNextStartedActivity());
        }
        return controller.start().postCreate(null).resume().visible().get();
    }

    private static void printTexts(View view) {
        // Hidden containers are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Buttons and fields are TextViews too; an empty one prints its hint in brackets, or
            // "[null]" if it has no hint.
            System.out.println("  " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
