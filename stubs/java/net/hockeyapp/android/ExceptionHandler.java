/*
 * Stand-in for HockeyApp's crash reporting (net.hockeyapp.android), a crash and update service: an
 * exception is saved as a stack trace file in the app's files folder, and nothing is sent.
 */
package net.hockeyapp.android;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.UUID;

public class ExceptionHandler {

    static final String TAG = "HockeyApp";

    static final String EXTENSION = ".stacktrace";

    /**
     * The files folder that CrashManager.register gives; exceptions saved before it are only logged.
     */
    static File sFilesDir;

    /**
     * The thread and the listener are accepted as HockeyApp's callers pass them, and not used.
     */
    public static void saveException(Throwable exception, Thread thread, Object listener) {
        if (sFilesDir == null) {
            Log.w(TAG, "Not registered, exception not saved", exception);
            return;
        }
        File file = new File(sFilesDir, UUID.randomUUID() + EXTENSION);
        try {
            PrintWriter writer = new PrintWriter(new FileWriter(file));
            exception.printStackTrace(writer);
            writer.close();
        } catch (Exception e) {
            Log.e(TAG, "Can't save the exception", e);
        }
    }
}
