/*
 * Stand-in for HockeyApp's UpdateManager (net.hockeyapp.android), an update service: there is no
 * update server here, so no update is ever found.
 */
package net.hockeyapp.android;

import android.app.Activity;
import android.util.Log;

public class UpdateManager {

    public static void register(Activity activity) {
        Log.i(ExceptionHandler.TAG, "No update server; " + activity.getLocalClassName() + " is up to date");
    }

    public static void unregister() {
    }
}
