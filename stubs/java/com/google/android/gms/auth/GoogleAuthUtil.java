/*
 * Stand-in for Google Play services' sign-in (com.google.android.gms.auth), a sign-in service: it
 * gives a token for the account asked for, the same one each time, and talks to no server.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public final class GoogleAuthUtil {

    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    public static String getToken(Context context, Account account, String scope) throws IOException {
        // Never fails here; Google's can throw.
        return UUID.nameUUIDFromBytes((account.name + " " + scope).getBytes("UTF-8")).toString();
    }

    private GoogleAuthUtil() {
    }
}
