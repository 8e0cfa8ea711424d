/*
 * Volley HTTP stack that opens every connection through the com.squareup.okhttp client, giving
 * HTTPS connections to configured hosts their own socket factory. RequestManager builds it with a
 * map from host name to factory. createConnection looks up the URL's exact host in that map on
 * each call. Plain HTTP, and hosts missing from the map, get a connection with the client's
 * default settings.
 */
package com.velvavio.babylisten.utils.image;

import com.android.volley.toolbox.HurlStack;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

/**
 * 基于okhttp的HurlStack，按域名使用对应的SSLSocketFactory
 */
public class SslHurlStack extends HurlStack{
    private OkHttpClient okHttpClient;
    private Map<String, SSLSocketFactory> sslSocketFactories;

    /**
     *
     * @param sslSocketFactories map<域名, sslSocketFactory>
     */
    public SslHurlStack(Map<String, SSLSocketFactory> sslSocketFactories) {
        this(new OkHttpClient(), sslSocketFactories);
    }

    /**
     *
     * @param okHttpClient
     * @param sslSocketFactories map<域名, sslSocketFactory>
     */
    public SslHurlStack(OkHttpClient okHttpClient, Map<String, SSLSocketFactory> sslSocketFactories) {
        this.okHttpClient = okHttpClient;
        // The map is kept by reference, not copied. Later changes to it affect the choice of
        // factory.
        this.sslSocketFactories = sslSocketFactories;
        // Hostname checking goes to the platform default for every host, so a custom trust store
        // does not loosen name matching.
        okHttpClient.setHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // 所有域名（包括配置了证书的域名）都使用默认的主机名校验
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });
    }

    /**
     * @param url URL
     * @return HttpURLConnection
     * @throws IOException
     */
    @Override
    public HttpURLConnection createConnection(URL url) throws IOException {
        if ("https".equals(url.getProtocol()) && sslSocketFactories.containsKey(url.getHost())) {
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) new OkUrlFactory(okHttpClient)
                    .open(url);
            httpsURLConnection.setSSLSocketFactory(sslSocketFactories.get(url.getHost()));
            return httpsURLConnection;
        }

        // Wraps the same client, so these connections share its settings, including the hostname
        // verifier set in the constructor.
        return new OkUrlFactory(okHttpClient).open(url);
    }
}
