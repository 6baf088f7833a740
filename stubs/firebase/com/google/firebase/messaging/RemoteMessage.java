// Stand-in for com.google.firebase:firebase-messaging's RemoteMessage, which no reachable
// repository serves. It keeps only getData(): the data payload of a push message, built from the
// string extras of the intent FirebaseMessagingService (stand-in) was started with.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Bundle extras) {
        Map<String, String> map = new LinkedHashMap<>();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                // Reserved keys like from stay here; the library drops them.
                if (value instanceof String) {
                    map.put(key, (String) value);
                }
            }
        }
        data = Collections.unmodifiableMap(map);
    }

    public Map<String, String> getData() {
        return data;
    }
}
