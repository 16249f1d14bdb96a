/*
 * Builds Retrofit implementations of API interfaces such as Api, all sharing one OkHttpClient
 * configured once in a static block when the class loads. Each createNetworkInterface call makes a
 * fresh Retrofit with that same client, a fixed base URL and a Gson converter. Every interface
 * therefore shares the client's dispatcher limit and timeouts.
 */
package com.dalvetro.ridaexleanback.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Creates the network interface.
 * The okhttpclient, dispatcher and executor instances are static and shared.
 * */
public class NetworkFactory {

    private static  Dispatcher dispatcher = new Dispatcher();
    private static OkHttpClient okHttpClient = null;
    private static ExecutorService executor = null;

    static {
        // Caps concurrent calls at 10 across every interface built here; further calls wait in the
        // dispatcher's queue.
        dispatcher.setMaxRequests(10);
        okHttpClient = new OkHttpClient.Builder()
                                .readTimeout(120, TimeUnit.SECONDS)
                                .connectTimeout(120, TimeUnit.SECONDS)
                                .dispatcher(dispatcher)
                                .build();
        executor = Executors.newCachedThreadPool();
    }

    public static <T> T createNetworkInterface(Class<T> interfacetype) {
        Retrofit retrofit = new Retrofit.Builder()
                                        .client(okHttpClient)
                                        .baseUrl("http://www.media-portal.example/")
                                        .addConverterFactory(GsonConverterFactory.create())
                                        .build();
        return  retrofit.create(interfacetype);
    }
}
