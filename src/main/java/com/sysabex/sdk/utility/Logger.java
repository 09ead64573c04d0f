package com.sysabex.sdk.utility;

/**
 * The SDK's logger; the listener set here receives the log records that are ready to be sent.
 */
public class Logger {

    public interface OnLogUpdated {
        void onNewLogsGot(String logs);
    }

    private volatile static Logger _logger = new Logger();

    private static OnLogUpdated sListener;

    private Logger() {
    }

    public static Logger getInstance() {
        return _logger;
    }

    public static void setOnLogUpdatedListener(OnLogUpdated listener) {
        sListener = listener;
    }
}
