/*
 * Stand-in for the Facebook SDK's CallbackManager (com.facebook), a sign-in service: the login
 * stand-in answers at once, so no activity result ever carries a login.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Never handles a result, unlike Facebook's.
                    return false;
                }
            };
        }
    }
}
