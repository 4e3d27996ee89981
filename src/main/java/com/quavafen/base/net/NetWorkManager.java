/*
 * Keeps one Retrofit for the whole app, set up with RxJava2 call adapters and Gson conversion. Its
 * base is whatever NetDataUtil.getServerAddress returns at each call. getRetrofit is synchronized,
 * so threads calling at the same moment share one rebuild and get the same instance.
 */
package com.quavafen.base.net;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's Retrofit on its server.
 */
public class NetWorkManager {

    private static final NetWorkManager INSTANCE = new NetWorkManager();

    private Retrofit mRetrofit;

    public static NetWorkManager getInstance() {
        return INSTANCE;
    }

    /**
     * Built again when the server's address has changed.
     */
    public synchronized Retrofit getRetrofit() {
        String address = NetDataUtil.getServerAddress();
        // The current base URL is compared as a string with the address. For example, changing the
        // server system property makes the next call build a fresh Retrofit, while services made
        // from the old one keep the old address.
        if (mRetrofit == null || !mRetrofit.baseUrl().toString().equals(address)) {
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(address)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return mRetrofit;
    }
}
