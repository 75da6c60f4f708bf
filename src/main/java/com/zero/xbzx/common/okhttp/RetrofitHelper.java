/*
 * Retrofit and its OkHttp client are built once and reused until AppConfig reports a different
 * base URL, when both are rebuilt. Bodies are converted with the shared GsonCreator instance and
 * calls are adapted for RxJava 2, so service methods return Observable. create is synchronized, so
 * concurrent first calls build only one client.
 */
package com.zero.xbzx.common.okhttp;

import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.module.account.LoginSettings;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the app's Retrofit services against the configured base URL; each request carries the
 * login token (or the client's Basic header before login) as Authorization.
 */
public final class RetrofitHelper {
    /**
     * Shared by all services; the base URL it was built with is kept in retrofitBaseUrl to notice
     * a change.
     */
    private static Retrofit retrofit;
    private static String retrofitBaseUrl;

    private RetrofitHelper() {
    }

    public static synchronized <T> T create(Class<T> service) {
        String baseUrl = AppConfig.getBaseUrl();
        // E.g. once the configured URL switches to another server, the next create builds a fresh
        // client; service objects made earlier stay bound to the old one.
        if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                            .header("Authorization", LoginSettings.getAuthToken())
                            .build()))
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(GsonCreator.getGson()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            retrofitBaseUrl = baseUrl;
        }
        return retrofit.create(service);
    }
}
