/*
 * Stand-in for the Facebook SDK (com.facebook), a sign-in service: it keeps the application context
 * for the login stand-in and talks to no server.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context sApplicationContext;

    public static synchronized void sdkInitialize(Context applicationContext) {
        sApplicationContext = applicationContext.getApplicationContext();
    }

    public static synchronized Context getApplicationContext() {
        // Null before sdkInitialize; Facebook's throws.
        return sApplicationContext;
    }

    private FacebookSdk() {
    }
}
