/*
 * Stand-in for the Facebook SDK's LoginManager (com.facebook.login), a sign-in service. There is no
 * Facebook app or server here: a login succeeds at once with this device's Facebook token, made on
 * the first login and kept in the app's preferences.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.SharedPreferences;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {

    private static final LoginManager sInstance = new LoginManager();

    private FacebookCallback<LoginResult> mCallback;

    public static LoginManager getInstance() {
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        mCallback = callback;
    }

    /**
     * Ignores activity and permissions; the callback fires at once, not through onActivityResult.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        SharedPreferences preferences = FacebookSdk.getApplicationContext()
                .getSharedPreferences("com.facebook.login.LoginManager", Activity.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString("token", token).apply();
        }
        if (mCallback != null) {
            mCallback.onSuccess(new LoginResult(new AccessToken(token)));
        }
    }
}
