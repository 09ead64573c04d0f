/*
 * Wraps android.util.Log behind a global on/off switch. Each public method maps to a private
 * priority, and writeLog forwards to the matching platform call only while writing is enabled.
 */
package com.sysabex.sdk.tools;

public class Log {
    private enum Priority {Debug, Info, Warning, Error}

    /**
     * Starts false, so nothing is logged until setEnable(true) is called. The flag is static, so
     * it applies to every caller in the process.
     */
    private static boolean _canWrite = false;

    public static void setEnable(boolean enable) {
        _canWrite = enable;
    }

    public static void e(String tag, String msg) {
        writeLog(tag, msg, Priority.Error);
    }

    public static void i(String tag, String msg) {
        writeLog(tag, msg, Priority.Info);
    }

    public static void w(String tag, String msg) {
        writeLog(tag, msg, Priority.Warning);
    }

    public static void d(String tag, String msg) {
        writeLog(tag, msg, Priority.Debug);
    }

    private static void writeLog(String tag, String msg, Priority priority) {
        if (_canWrite) {
            switch (priority) {
                case Error:
                    android.util.Log.e(tag, msg);
                    break;
                case Info:
                    android.util.Log.i(tag, msg);
                    break;
                case Debug:
                    android.util.Log.d(tag, msg);
                    break;
                case Warning:
                    android.util.Log.w(tag, msg);
                    break;
            }
        }
    }
}
