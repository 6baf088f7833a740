/*
 * Android service that owns the XMPP handler: creating the service builds an XMPPHandler and
 * starts its connection, and destroying it closes that connection on a background thread. The
 * handler calls back into the public on… methods. Each one turns its event into a broadcast
 * limited to this app, with an action string and, for presence, subscription, chat state, message
 * and signup error, an extra holding the value. After a connection succeeds the service logs in
 * with the saved user's mobile number as both name and password. With no saved user it stays
 * connected but not logged in.
 */
package com.app.raindrop.problemsolving.Xmpp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.app.raindrop.problemsolving.CommonUtils.MyApp;
import com.app.raindrop.problemsolving.Model.RegisterUser.UserDetails;
import com.app.raindrop.problemsolving.Xmpp.Model.ChatItem;
import com.app.raindrop.problemsolving.Xmpp.Model.ChatStateModel;
import com.app.raindrop.problemsolving.Xmpp.Model.PresenceModel;

import org.jivesoftware.smack.AbstractXMPPConnection;

/**
 * Holds the app's XMPP connection while MyApp is bound to it, and turns each XMPPHandler callback
 * into the broadcast XMPPEventReceiver switches on.
 */
public class XMPPService extends Service {
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Static flag, true from onCreate until onDestroy, so it can be read without a reference to
     * the service instance.
     */
    public static boolean isServiceRunning = false;
    public XMPPHandler xmpp;
    /**
     * Returned from every onBind; it is built with this instance, so a client bound in the same
     * process can reach the service.
     */
    private final LocalBinder<XMPPService> binder = new LocalBinder<XMPPService>(this);

    @Override
    public void onCreate() {
        super.onCreate();
        isServiceRunning = true;
        xmpp = new XMPPHandler(this);
        xmpp.connect();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        isServiceRunning = false;
        // XMPPHandler.disconnect() reads the static connection, which a new service may already
        // have replaced by the time its thread runs: close this service's own one.
        final AbstractXMPPConnection connection = XMPPHandler.connection;
        // Disconnecting can do network I/O, which Android does not allow on the main thread where
        // onDestroy runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                connection.disconnect();
            }
        }).start();
        super.onDestroy();
    }

    private void broadcast(Intent intent) {
        // Setting the package keeps the broadcast inside this app, so receivers of other apps
        // never get chat events.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private void broadcast(String action) {
        broadcast(new Intent(action));
    }

    // XMPPHandler does not log in by itself: log in as the saved user, mobile number as name and password
    public void onConnected() {
        broadcast("xmpp_conn_success");
        UserDetails userDetails = MyApp.getUserDetail();
        if (userDetails == null) {
            Log.d(TAG, "connected, no saved user to log in");
            return;
        }
        // Both calls pass the mobile number as name and password, and the setter stores them on
        // the handler before login starts.
        xmpp.setUserPassword(userDetails.getMobileNumber(), userDetails.getMobileNumber());
        xmpp.login(userDetails.getMobileNumber(), userDetails.getMobileNumber());
    }

    public void onLoginFailed() {
        broadcast("xmpp_login_error");
    }

    public void onAuthenticated() {
        broadcast("xmpp_auth_success");
    }

    public void onLoggedIn() {
        broadcast("xmpp_logged_in");
    }

    public void onReConnection() {
        broadcast("xmpp_recon_wait");
    }

    public void onReConnected() {
        broadcast("xmpp_recon_success");
    }

    public void onReConnectionError() {
        broadcast("xmpp_recon_error");
    }

    public void onPresenceChange(PresenceModel presenceModel) {
        broadcast(new Intent("xmpp_presence_change").putExtra("presence", presenceModel));
    }

    public void onRequestSubscribe(String from) {
        broadcast(new Intent("xmpp_request_subscribe").putExtra("newrequest", from));
    }

    public void onChatStateChange(ChatStateModel chatStateModel) {
        broadcast(new Intent("xmpp_chatstate_change").putExtra("chatstate", chatStateModel));
    }

    public void onNewMessage(ChatItem chatItem) {
        broadcast(new Intent("xmpp_new_msg").putExtra("newmsg", chatItem));
    }

    public void onSignupSuccess() {
        broadcast("xmpp_signup_success");
    }

    public void onSignupFailed(String error) {
        broadcast(new Intent("xmpp_signup_error").putExtra("signuperror", error));
    }

    public void onRejectcall() {
        broadcast("xmpp_reject_call");
    }

    public void onBusyCall() {
        broadcast("xmpp_busy_call");
    }
}
