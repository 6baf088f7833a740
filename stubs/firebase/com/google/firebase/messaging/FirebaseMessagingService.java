// Stand-in for com.google.firebase:firebase-messaging's FirebaseMessagingService, which no
// reachable repository serves. It keeps only what the app's MyFirebaseMessagingService extends and
// overrides. The push service hands a message to the app by starting this service: a run does the
// same with startService / Robolectric.buildService(...).startCommand(...) and an intent of
// ACTION_MESSAGING_EVENT, whose string extras become the message's data map, or of
// ACTION_NEW_TOKEN with the token under EXTRA_TOKEN. Delivery happens on the thread that starts
// the command (the main thread), not on a worker thread as the real library does.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    public static final String EXTRA_TOKEN = "token";

    /**
     * Abstract here; the real class gives both callbacks empty default bodies, so overriding is
     * optional.
     */
    public abstract void onMessageReceived(RemoteMessage remoteMessage);

    public abstract void onNewToken(String token);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
                onMessageReceived(new RemoteMessage(intent.getExtras()));
            } else if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
                onNewToken(intent.getStringExtra(EXTRA_TOKEN));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Like the real service, it is started, never bound.
        return null;
    }
}
