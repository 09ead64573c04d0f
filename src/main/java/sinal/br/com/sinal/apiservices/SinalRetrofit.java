package sinal.br.com.sinal.apiservices;

import android.content.Context;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

public class SinalRetrofit {
    private static SinalApi sinalApi;

    private SinalRetrofit() {
    }

    public static SinalApi get() {
        return sinalApi;
    }

    public static void setupRestClient(Context context) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api-host.example/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(SelfSigningClientBuilder.createClient())
                .build();
        sinalApi = retrofit.create(SinalApi.class);
    }
}
