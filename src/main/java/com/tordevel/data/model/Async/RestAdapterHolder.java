/*
 * Lazily creates a single Retrofit RestAdapter and shares it with every async task that needs it.
 * The adapter targets the API URL from MyApplication, runs asynchronous work on a cached thread
 * pool with callbacks on the main thread, logs errors through ErrorHandler, and adds a bearer
 * token from shared preferences to each request. Tasks call getInstance().getRestAdapter() and
 * create their API interfaces from it.
 */
package com.tordevel.data.model.Async;

import android.content.SharedPreferences;

import com.tordevel.MyApplication;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.android.MainThreadExecutor;
import retrofit.client.OkClient;

public class RestAdapterHolder {
    private static RestAdapterHolder instance;
    private RestAdapter restAdapter;
    private ExecutorService executorService;

    private RestAdapterHolder() {
        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(MyApplication.getApiUrl());

        // Kept in a field so cancelRequests can reach the same pool that the adapter uses.
        executorService = Executors.newCachedThreadPool();
        builder.setExecutors(executorService, new MainThreadExecutor());
        builder.setClient(new OkClient());
        builder.setErrorHandler(new ErrorHandler());
        builder.setRequestInterceptor(getInterceptor());

        this.restAdapter = builder.build();
    }

    // Adds the stored API access token to every request.
    private RequestInterceptor getInterceptor() {
        return new RequestInterceptor() {
            @Override
            public void intercept(RequestInterceptor.RequestFacade request) {
                request.addHeader("Authorization", "Bearer " + getAuthToken());
            }
        };
    }

    /**
     * Read on every request, so a token saved later is used without rebuilding the adapter; mode 0
     * is the private preferences mode.
     */
    private String getAuthToken() {
        SharedPreferences prefs = MyApplication.getContext().getSharedPreferences("SavedCardPrefsFile", 0);
        String mAPI_access_token = prefs.getString("api_access_token", "");

        return mAPI_access_token;
    }

    public void cancelRequests() {
        // Interrupts running work on the pool, and a pool that has been shut down accepts no new
        // tasks; the holder goes on keeping this same adapter and pool.
        executorService.shutdownNow();
    }

    public RestAdapter getRestAdapter() {
        return restAdapter;
    }

    public static RestAdapterHolder getInstance() {
        // Built on the first call and the same instance returned on every later call.
        if (instance == null) {
            instance = new RestAdapterHolder();
        }

        return instance;
    }
}
