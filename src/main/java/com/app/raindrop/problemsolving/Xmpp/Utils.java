/*
 * Helpers for the chat code: a check for whether a string parses as JSON, and the current date and
 * time formatted in the device's default locale.
 */
package com.app.raindrop.problemsolving.Xmpp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    // true when the text is a JSON object or array (a chat item sent as JSON)
    public static boolean isJSONValid(String text) {
        // The object parse is tried first, and the array parse runs only if that one throws, so
        // either shape passes.
        try {
            new JSONObject(text);
        } catch (JSONException e) {
            try {
                new JSONArray(text);
            } catch (JSONException e1) {
                return false;
            }
        }
        return true;
    }

    public static String getCurrentDate() {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
    }

    public static String getCurrentTime() {
        // Uses a 12-hour clock with an AM/PM marker, for example 03:07 PM.
        return new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(new Date());
    }
}
