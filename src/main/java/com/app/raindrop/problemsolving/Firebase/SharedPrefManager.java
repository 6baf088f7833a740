package com.app.raindrop.problemsolving.Firebase;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the push token the messaging service hands in, so sign-up can send it to the server.
 */
public class SharedPrefManager {
    /**
     * The file and key names are what locate the stored token; renaming either loses a token saved
     * earlier.
     */
    private static final String SHARED_PREF_NAME = "fcm_prefs";
    private static final String KEY_DEVICE_TOKEN = "device_token";

    private static SharedPrefManager mInstance;
    private final Context mCtx;

    private SharedPrefManager(Context context) {
        mCtx = context.getApplicationContext();
    }

    public static synchronized SharedPrefManager getInstance(Context context) {
        // A new instance is made only when none exists or the application context differs; only
        // the application context is held, never an activity.
        if (mInstance == null || mInstance.mCtx != context.getApplicationContext()) {
            mInstance = new SharedPrefManager(context);
        }
        return mInstance;
    }

    public boolean saveDeviceToken(String token) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // commit() writes at once and returns whether the write succeeded.
        return sharedPreferences.edit().putString(KEY_DEVICE_TOKEN, token).commit();
    }

    /** The last token saved, or null before the first one arrives. */
    public String getDeviceToken() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_DEVICE_TOKEN, null);
    }
}
