/*
 * Turns XMPP broadcast intents into calls on one registered listener, choosing the callback by the
 * intent's action string. Actions that carry data first pull their payload from the extras: a
 * parcelable chat item, presence or chat state, or a string. They then forward it, while the rest
 * call a no-argument callback. With no listener set, each event is dropped, and unrecognised
 * actions are ignored.
 */
package com.app.raindrop.problemsolving.Xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.raindrop.problemsolving.Xmpp.Model.ChatItem;
import com.app.raindrop.problemsolving.Xmpp.Model.ChatStateModel;
import com.app.raindrop.problemsolving.Xmpp.Model.PresenceModel;

public class XMPPEventReceiver  extends BroadcastReceiver {

    /**
     * The only target for dispatched events; it stays null until setListener is called, which is
     * why every case checks it before calling.
     */
    XmppCustomEventListenerBase xmppCustomEventListener;


    /**
     * Callbacks a consumer implements to hear about connection, login, signup, messaging,
     * presence, subscription and call events; each is triggered by one action string below.
     */
    public interface XmppCustomEventListenerBase {

        void onLoggedIn();

        void onAuthenticated();

        void onConnected();

        void onReConnection();

        void onReConnected();

        void onReConnectionError();

        void onConnectionClosed();

        void onLoginFailed();

        void onNewMessageReceived(ChatItem chatItem);

        void onSubscriptionRequest(String from);

        void onChatStateChanged(ChatStateModel chatstate);

        void onPresenceChanged(PresenceModel presence);

        void onSignupSuccess();

        void onSignupFailed(String error);

        void onrejectcall();

        void onbusycall();
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // Switching on a String compares with equals, so a null action would throw
        // NullPointerException, and action names must match the literals exactly.
        switch(intent.getAction())
        {
            case "xmpp_signup_success":
                if(xmppCustomEventListener!=null)
                    xmppCustomEventListener.onSignupSuccess();
                break;
            case "xmpp_signup_error":
                // Extras are read before the listener check, so this action needs extras even when
                // no listener is set; a missing key yields a null message, which is passed on as
                // is.
                String errorMsg = intent.getExtras().getString("signuperror");
                if(xmppCustomEventListener!=null)
                    xmppCustomEventListener.onSignupFailed(errorMsg);
                break;
            case "xmpp_logged_in":
                if(xmppCustomEventListener!=null)
                    xmppCustomEventListener.onLoggedIn();
                break;
            case "xmpp_auth_success":
                if(xmppCustomEventListener!=null)
                    xmppCustomEventListener.onAuthenticated();
                break;
            case "xmpp_recon_error":
                if(xmppCustomEventListener!=null)
                    xmppCustomEventListener.onReConnectionError();
                break;
            case "xmpp_recon_wait":
                if(xmppCustomEventListener!=null)
                    xmppCustomEventListener.onReConnection();
                break;
            case "xmpp_recon_success":
                if(xmppCustomEventListener!=null)
                    xmppCustomEventListener.onReConnected();
                break;
            case "xmpp_conn_success":
                if(xmppCustomEventListener!=null)
                    xmppCustomEventListener.onConnected();
                break;
            case "xmpp_conn_close":
                if(xmppCustomEventListener!=null)
                    xmppCustomEventListener.onConnectionClosed();
                break;
            case "xmpp_login_error":
                if(xmppCustomEventListener!=null)
                    xmppCustomEventListener.onLoginFailed();
                break;
            case "xmpp_new_msg":
                // The new message arrives as a ChatItem parcelable under the newmsg key; the
                // presence and chat state cases below follow the same pattern with their own keys.
                ChatItem chatItem = intent.getExtras().getParcelable("newmsg");
                if(xmppCustomEventListener!=null)
                    xmppCustomEventListener.onNewMessageReceived(chatItem);
                break;
            case "xmpp_presence_change":
                PresenceModel presence = intent.getExtras().getParcelable("presence");
                if(xmppCustomEventListener!=null)
                    xmppCustomEventListener.onPresenceChanged(presence);
                break;
            case "xmpp_chatstate_change":
                ChatStateModel chatState  = intent.getExtras().getParcelable("chatstate");
                if(xmppCustomEventListener!=null)
                    xmppCustomEventListener.onChatStateChanged(chatState);
                break;
            case "xmpp_request_subscribe":
                // The newrequest extra holds the sender of the subscription request, forwarded as
                // a plain string.
                String from  = intent.getExtras().getString("newrequest");
                if(xmppCustomEventListener!=null)
                    xmppCustomEventListener.onSubscriptionRequest(from);
                break;
            case "xmpp_reject_call":
                if(xmppCustomEventListener!=null)
                    xmppCustomEventListener.onrejectcall();
                break;
            case "xmpp_busy_call":
                if(xmppCustomEventListener!=null)
                    xmppCustomEventListener.onbusycall();
                break;

            // Any other action is ignored without calling the listener.
            default:

                break;
        }
    }

    /**
     * Replaces any earlier listener, so only the most recently set one gets events; passing null
     * turns dispatch off without unregistering the receiver.
     */
    public void setListener(XmppCustomEventListener xmppCustomEventListener)
    {
        this.xmppCustomEventListener=xmppCustomEventListener;
    }

}
