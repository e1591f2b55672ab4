/*
 * Builds the Retrofit client behind HttpService and hands out its service proxies. The first call
 * to getService lazily creates one shared Retrofit instance. Its base URL comes from the
 * backend.url system property or a built-in default, so the property must be set before that first
 * call to have any effect. The instance wraps an OkHttp client that logs full request and response
 * bodies and uses TLS with the platform's default trust store.
 */
package com.galtetec.googleplaysdk.network;

import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkInit {
    private static Retrofit retrofit;
    private static OkHttpClient.Builder builder;

    private static OkHttpClient getHttpClient() {
        //日志显示级别
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BODY;
        //新建log拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(level);
        OkHttpClient okHttpClient = null;
        builder = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor);
        //设置SSLContext实例作为SSLSocketFactory实例
        try {
            // Initialising with a null KeyStore loads the system's default trust anchors. The
            // first manager is cast to X509 because OkHttp's sslSocketFactory takes the matching
            // trust manager alongside the factory.
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            X509TrustManager trustManager = (X509TrustManager) trustManagers[0];
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new SecureRandom());
            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            builder.sslSocketFactory(sslSocketFactory, trustManager);
            okHttpClient = builder.build();
        } catch (Exception e) {
            // Any setup failure, such as an unavailable algorithm, is rethrown unchecked, so this
            // method never returns null.
            throw new RuntimeException(e);
        }
        return okHttpClient;
    }

    private static Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("backend.url", "https://sdk-backend.example/"))
                    .client(getHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public static HttpService getService() {
        // Each call asks the cached Retrofit for a new HttpService proxy; the client and base URL
        // are shared.
        return getRetrofit().create(HttpService.class);
    }
}
