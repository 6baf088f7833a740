/*
 * Holds one Volley RequestQueue, made from the application context so the queue keeps no Activity
 * alive.
 */
package com.app.raindrop.problemsolving.Volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue for the whole app.
 */
public class MySingleton {
    private static MySingleton mInstance;
    private final Context mCtx;
    private final RequestQueue requestQueue;

    private MySingleton(Context context) {
        mCtx = context.getApplicationContext();
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized MySingleton getInstance(Context context) {
        // A different application context replaces the instance and with it the queue; requests
        // already added stay on the old queue.
        if (mInstance == null || mInstance.mCtx != context.getApplicationContext()) {
            mInstance = new MySingleton(context);
        }
        return mInstance;
    }

    /**
     * Only adds the request; Volley runs it on its own threads and delivers to the request's
     * listeners.
     */
    public <T> void addToRequestQue(Request<T> request) {
        requestQueue.add(request);
    }
}
