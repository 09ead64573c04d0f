package sinal.br.com.sinal.apiservices;

import android.content.Context;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

import sinal.br.com.sinal.utils.Consts;

public class SinalRetrofit {
    private static SinalApi sinalApi;

    private SinalRetrofit() {
    }

    /**
     * Returns null until setupRestClient has run, so calls made before setup fail.
     */
    public static SinalApi get() {
        return sinalApi;
    }

    /**
     * The API address comes from the system property sinal.api.url, with Consts.WEB_API_URL as
     * the default; the calls' relative URLs resolve against it.
     */
    public static void setupRestClient(Context context) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("sinal.api.url", Consts.WEB_API_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .client(SelfSigningClientBuilder.createClient())
                .build();
        // Each setup call replaces the shared instance used by every later get().
        sinalApi = retrofit.create(SinalApi.class);
    }
}
