package com.app.raindrop.problemsolving;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.raindrop.problemsolving.CommonUtils.PrefKeys;
import com.app.raindrop.problemsolving.CommonUtils.Prefs;
import com.app.raindrop.problemsolving.Constants.VolleyConstants;
import com.app.raindrop.problemsolving.Model.RegisterUser.UserDetails;
import com.app.raindrop.problemsolving.stub.ApiServer;
import com.google.gson.Gson;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/** Shared test support: the API server stand-in, waiting on the main looper, a saved login. */
public final class TestEnv {

    private TestEnv() {
    }

    /**
     * Starts the API server stand-in on 127.0.0.1 (free port) with src/test/resources/categories.json
     * and points VolleyConstants and Config.uploadPic at it. Stop it with stop().
     */
    public static ApiServer startApi() {
        try {
            // Port 0 lets the system pick a free port, so parallel or repeated runs do not clash.
            ApiServer api = new ApiServer(0, Paths.get(TestEnv.class.getResource("/categories.json").toURI()));
            // The fields are set in dependency order: domain first, then apiurl, then the
            // endpoints built from it. They are static, so each start points the app at the newest
            // server.
            VolleyConstants.domain = api.domain();
            VolleyConstants.apiurl = VolleyConstants.domain + "problemrestapi2/public/api/";
            VolleyConstants.register = VolleyConstants.apiurl + "register";
            VolleyConstants.categories = VolleyConstants.apiurl + "categories";
            Config.uploadPic = VolleyConstants.apiurl + "uploadPic";
            return api;
        } catch (Exception e) {
            // Checked failures (resource URI, server start) become unchecked, so @Before methods
            // need not declare them.
            throw new IllegalStateException(e);
        }
    }

    /** Idles the main looper and sleeps in a loop until cond holds; fails after 10 s. */
    public static void await(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling before each check runs main-thread callbacks posted since the last pass;
            // background work gets the 20 ms sleeps.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition met right at the deadline still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Saves the user as logged in, as Register does on a successful sign-up. */
    public static void login(String userDetailsJson) {
        // The details are written before the flag, so anything that sees the flag set finds the
        // details.
        Prefs.putString(PrefKeys.PREF_USER_DETAIL, userDetailsJson);
        Prefs.putBoolean(PrefKeys.PREF_IS_LOGIN, true);
    }

    public static void login(UserDetails userDetails) {
        login(new Gson().toJson(userDetails));
    }
}
