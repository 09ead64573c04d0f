/*
 * Installs itself as the process-wide default uncaught-exception handler and keeps the handler it
 * replaced. On a crash, the replaced handler receives the error when its stack trace contains a
 * com.sysabex class or when no listener is set. Otherwise the listener receives the error together
 * with the replaced handler. disableCrashLogging clears the listener and reinstalls the replaced
 * handler.
 */
package com.sysabex.sdk.utility;

import com.sysabex.sdk.tools.Log;

import java.lang.Thread.UncaughtExceptionHandler;

public class CrashLogger implements UncaughtExceptionHandler
{

    public interface IListener
    {
        void onCrash(UncaughtExceptionHandler oldHandler, Thread thread, Throwable ex, String log);
    }

    private static CrashLogger _instance = null;

    private UncaughtExceptionHandler _defaultHandler;

    private IListener _listener;

    public static void enableCrashLogging(IListener listener, boolean canReadLogs)
    {
        // The constructor captures whatever handler is the default at this moment. A second call
        // would therefore record the earlier CrashLogger as its replaced handler.
        _instance = new CrashLogger(listener, canReadLogs);
        Thread.setDefaultUncaughtExceptionHandler(_instance);
    }

    public static void disableCrashLogging()
    {
        if (_instance != null)
        {
            _instance._listener = null;
            Thread.setDefaultUncaughtExceptionHandler(_instance._defaultHandler);
        }
    }

    private CrashLogger()
    {

    }
    public static CrashLogger getInstance()
    {
        return _instance;
    }

    private CrashLogger(IListener listener, boolean canReadLogs)
    {
        _listener = listener;
        _defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error)
    {
        Log.i("CrashLogger", "crash!!!!!!!!!");
        if (error != null)
        {
            if (isSysabexError(error) || _listener == null)
            {
                setUncaughtException(thread, error);
            } else
            {
                // The replaced handler is passed along with the crash, and the log argument is
                // always null here.
                _listener.onCrash(_defaultHandler, thread, error, null);
            }
        }
    }

    private boolean isSysabexError(Throwable error)
    {
        // Only the error's own frames are checked, not those of its causes. A crash whose
        // com.sysabex frames appear only in a cause still goes to the listener.
        StackTraceElement[] causeStackTrace = error.getStackTrace();
        if (causeStackTrace != null)
        {
            for (StackTraceElement element : causeStackTrace)
            {
                if (element.getClassName().contains("com.sysabex"))
                {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    private void setUncaughtException(Thread thread, Throwable error)
    {
        // With no previous default handler, the crash is dropped here without further handling.
        if (_defaultHandler != null)
        {
            _defaultHandler.uncaughtException(thread, error);
        }
    }

}
