/*
 * Stand-in for AppCompatActivity of the Android support library (appcompat-v7), which no reachable
 * registry serves: an Activity whose support action bar hands on to the platform action bar.
 */
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {

    public ActionBar getSupportActionBar() {
        android.app.ActionBar actionBar = getActionBar();
        return actionBar == null ? null : new ActionBar(actionBar);
    }
}
