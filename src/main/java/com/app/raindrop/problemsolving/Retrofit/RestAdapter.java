/*
 * Builds the Retrofit client for API. One OkHttpClient with 30-second connect and read timeouts is
 * shared by every client createAPI returns. Callbacks are handed to the main thread through a
 * Handler-backed executor.
 */
package com.app.raindrop.problemsolving.Retrofit;

import android.os.Handler;
import android.os.Looper;

import com.app.raindrop.problemsolving.Constants.VolleyConstants;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestAdapter {

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    // Callbacks run on the main thread, where the screens touch their views.
    private static final Executor mainThread = new Executor() {
        // Bound to the main Looper, so each enqueued Call's onResponse and onFailure run on the UI
        // thread.
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    /**
     * Built on each call from VolleyConstants.apiurl, so a changed server address takes effect.
     */
    public static API createAPI() {
        // Retrofit requires baseUrl to end in a slash, otherwise this builder throws an
        // IllegalArgumentException.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(VolleyConstants.apiurl)
                .client(client)
                .callbackExecutor(mainThread)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(API.class);
    }
}
