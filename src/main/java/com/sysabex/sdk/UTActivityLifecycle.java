/*
 * Wraps the window callback of each resumed app activity in a UTCallBack so its input can be
 * reported, and puts the original callback back when that activity stops. Each resume also records
 * the activity as current, reports an "activate" action for it and registers a receiver for
 * configuration changes, which reports "activate" again for the current activity. The receiver
 * registered on resume is unregistered on pause, so these two callbacks must stay paired for every
 * activity.
 */
package com.sysabex.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;

import com.sysabex.common.utils.DeviceState;
import com.sysabex.sdk.actions.ActivityActionReader;

import java.util.HashMap;
import java.util.Map;

class UTActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    private static final String LIBRARY_PACKAGE_NAME = "com.sysabex";

    private static UTActivityLifecycle sInstance = null;
    /**
     * Maps each wrapped activity to the callback it had before wrapping; an entry lives from
     * resume until stop.
     */
    private Map<Activity, Window.Callback> callbacks = new HashMap<Activity, Window.Callback>();

    /**
     * Holds the most recently replaced callback; only onActivityResumed writes and reads it.
     */
    private Window.Callback oldActivityCallBack;

    /**
     * Target of configuration-change reports; it is replaced on each resume and not cleared on
     * pause or stop.
     */
    private Activity mCurrentActivity;

    /**
     * Creates the shared instance on the first call and returns that same one afterwards.
     */
    public static UTActivityLifecycle instance() {
        if (sInstance == null) {
            sInstance = new UTActivityLifecycle();
        }

        return sInstance;
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

        // Skips activities whose local class name contains the library package, so the library's
        // own screens are not wrapped.
        // A window that still holds a UTCallBack (a resume after a pause without a stop) is not
        // wrapped again.
        if(!activity.getLocalClassName().contains(LIBRARY_PACKAGE_NAME)
                && !(activity.getWindow().getCallback() instanceof UTCallBack)) {
            // The original callback is kept per activity so onActivityStopped can put it back.
            oldActivityCallBack = activity.getWindow().getCallback();
            callbacks.put(activity, oldActivityCallBack);
            activity.getWindow().setCallback(new UTCallBack(activity, oldActivityCallBack));
        }

        mCurrentActivity = activity;

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        // Registering again on every resume works because onActivityPaused unregisters the same
        // receiver from the same activity first.
        activity.registerReceiver(mBroadcastReceiver, filter);

        trackActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        activity.unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Each activity gets its own original callback back, even beside another instance of its
        // class.
        if(!activity.getLocalClassName().contains(LIBRARY_PACKAGE_NAME)) {
            Window.Callback oldCallback = callbacks.remove(activity);
            if (oldCallback != null) {
                activity.getWindow().setCallback(oldCallback);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    private void trackActivity(Activity activity) {
        try {
            // Orientation is read at call time, so a report after a rotation carries the new
            // orientation; any failure is printed and swallowed so lifecycle handling continues.
            ActivityActionReader activityActionReader = new ActivityActionReader(DeviceState.getOrientation(activity));
            activityActionReader.setParent(activity);
            activityActionReader.performAction("activate");
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private BroadcastReceiver mBroadcastReceiver =  new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
                trackActivity(mCurrentActivity);
            }
        }
    };
}
