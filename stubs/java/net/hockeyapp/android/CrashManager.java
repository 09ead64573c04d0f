/*
 * Stand-in for HockeyApp's CrashManager (net.hockeyapp.android), a crash service: register finds the
 * stack traces that ExceptionHandler saved, logs them and deletes them; no server is called.
 */
package net.hockeyapp.android;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.nio.file.Files;

public class CrashManager {

    public static void register(Context context) {
        ExceptionHandler.sFilesDir = context.getFilesDir();
        File[] files = ExceptionHandler.sFilesDir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().endsWith(ExceptionHandler.EXTENSION)) {
                try {
                    Log.w(ExceptionHandler.TAG, "Crash found: " + new String(Files.readAllBytes(file.toPath()), "UTF-8"));
                } catch (Exception e) {
                    Log.e(ExceptionHandler.TAG, "Can't read " + file, e);
                }
                file.delete();
            }
        }
    }
}
