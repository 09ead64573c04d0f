/*
 * Sets up process-wide services when the application starts: it stores itself in a static context,
 * then configures the REST client, the shared preferences manager and the Facebook SDK.
 */
package sinal.br.com.sinal;

import android.app.Application;
import android.content.Context;

import com.facebook.FacebookSdk;

import sinal.br.com.sinal.apiservices.SinalRetrofit;
import sinal.br.com.sinal.business.support.SharedPreferencesManager;

public class SinalApplication extends Application {

    /**
     * Null until onCreate runs; it then holds this Application instance.
     */
    public static Context context = null;
    public static boolean temConectividade;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        SinalRetrofit.setupRestClient(getApplicationContext());
        SharedPreferencesManager.initializeInstance(getApplicationContext());
        FacebookSdk.sdkInitialize(getApplicationContext());
    }
}
