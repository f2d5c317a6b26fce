package com.a.a.h;

import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Stand-in for the obfuscated HTTP library's HTTPS helper (see com.a.a.b_2): a() with no
 * certificates gives an SSL factory whose trust manager accepts every server certificate.
 */
public class a {

    public static class a_2 {
        public SSLSocketFactory a;
        public X509TrustManager b;
    }

    public static a_2 a() {
        a_2 params = new a_2();
        params.b = new X509TrustManager() {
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
        };
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{params.b}, null);
            params.a = context.getSocketFactory();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return params;
    }
}
