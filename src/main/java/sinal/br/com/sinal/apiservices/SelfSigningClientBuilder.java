/*
 * Returns an OkHttp client whose TLS layer runs on a trust manager whose checks return without
 * throwing, plus a host name verifier that answers true. The SSLContext is built first and its
 * socket factory set on the client. If getting or initializing it throws, the stack trace is
 * printed and the client comes back with OkHttp's default TLS settings.
 */
package sinal.br.com.sinal.apiservices;

import com.squareup.okhttp.OkHttpClient;

import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Builds the HTTP client for Retrofit. The API server's certificate is self-signed, so the client
 * trusts it without a certificate authority and without checking the host name.
 */
public class SelfSigningClientBuilder {

    public static OkHttpClient createClient() {
        OkHttpClient client = new OkHttpClient();
        try {
            TrustManager[] trustManagers = new TrustManager[]{new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }};
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers and a null random source make init fall back to the platform
            // defaults for both.
            sslContext.init(null, trustManagers, null);
            client.setSslSocketFactory(sslContext.getSocketFactory());
            client.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return client;
    }
}
