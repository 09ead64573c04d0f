/*
 * Formats activity events as separator-delimited log lines and pushes each line to every
 * registered listener. The listener list is static and shared by all callers through the single
 * instance.
 */
package com.sysabex.sdk.utility;

import com.sysabex.common.Device;
import com.sysabex.common.utils.FileUtility;
import com.sysabex.sdk.Sysabex;

import java.util.ArrayList;
import java.util.List;

public class ActivityTracker {

    private volatile static ActivityTracker _tracker = new ActivityTracker();

    private static final String ACTIVITY_LEVEL = "activity";

    private static List<Logger.OnLogUpdated> sListeners = new ArrayList<Logger.OnLogUpdated>();

    public static void setOnLogUpdatedListener(Logger.OnLogUpdated listener) {
        if (sListeners == null) {
            sListeners = new ArrayList<Logger.OnLogUpdated>();
        }

        sListeners.add(listener);
    }

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        if (_tracker == null) {
            synchronized (Logger.class) {
                if (_tracker == null) {
                    _tracker = new ActivityTracker();
                }
            }
        }
        return _tracker;
    }

    public synchronized void track(String body) {
        long ts = Device.currentGMTTimeInMilliseconds();
        // ts is GMT time in milliseconds, and ats is whole seconds with Sysabex.getTimeOffset()
        // added. For example, ts 1,700,000,123,456 with an offset of 0 gives ats 1,700,000,123.
        long ats = ts / 1000 + Sysabex.getTimeOffset();

        // The line layout is the offset seconds, the body, the fixed level "activity" and the raw
        // milliseconds, ending with the newline separator.
        String message = ats
                + FileUtility.SEPARATOR
                + body
                + FileUtility.SEPARATOR
                + ACTIVITY_LEVEL
                + FileUtility.SEPARATOR
                + ts
                + FileUtility.SEPARATOR_NEW_LINE;
        // Listeners run synchronously, in registration order, while the tracker's lock is held.
        for (Logger.OnLogUpdated listener : sListeners) {
            listener.onNewLogsGot(message);
        }
    }

}
