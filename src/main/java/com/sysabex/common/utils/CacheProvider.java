/*
 * Stores string values in a private SharedPreferences file owned by one package. Only that package
 * may write. Any package reads by opening a context for the owner package. A single lazily created
 * instance serialises puts and gets through its own lock.
 */
package com.sysabex.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

class CacheProvider {

    private CacheProvider() {
    }

    /**
     * Package names are compared case-insensitively against this value for both writing and
     * choosing the reader context.
     */
    private static final String _writablePackageName = "com.sysabex.identity";

    private static CacheProvider _instance;
    private static final String _filePath = "comubertesterscommon";

    /**
     * Double-checked creation: the second null test inside the lock keeps two racing threads from
     * each creating an instance.
     */
    public static CacheProvider getInstance() {
        if (_instance == null) {
            synchronized (CacheProvider.class) {
                if (_instance == null) {
                    _instance = new CacheProvider();
                }
            }
        }

        return _instance;
    }

    /**
     * Returns false without writing when called from any other package. Otherwise commit writes
     * synchronously and returns whether the write succeeded.
     */
    public synchronized boolean putString(Context context, String key, String value) {

        if (!context.getPackageName().equalsIgnoreCase(_writablePackageName)) {
            return false;
        }

        SharedPreferences sharedPref = context.getSharedPreferences(_filePath, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);

        return editor.commit();
    }

    /**
     * Returns null when the owner package is not installed or the key has never been stored.
     */
    public synchronized String getString(Context context, String key)
    {
        String value = null;

        Context readerContext;

        try {

            if (context.getPackageName().equalsIgnoreCase(_writablePackageName)) {
                readerContext = context;
            } else {
                // Flags 0 asks for a plain context of the owner package without loading its code.
                readerContext = context.createPackageContext(_writablePackageName, 0);
            }

        } catch (PackageManager.NameNotFoundException e) {

            return value;
        }

        SharedPreferences sharedPref = readerContext.getSharedPreferences(_filePath, Context.MODE_PRIVATE);
        return sharedPref.getString(key, null);
    }
}
