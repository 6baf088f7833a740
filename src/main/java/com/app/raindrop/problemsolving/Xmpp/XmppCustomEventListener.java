/*
 * Empty implementation of XMPPEventReceiver.XmppCustomEventListenerBase. Most callbacks take no
 * argument. The message, subscription request, chat state, presence and signup-failure callbacks
 * receive the value belonging to that event.
 */
package com.app.raindrop.problemsolving.Xmpp;

import com.app.raindrop.problemsolving.Xmpp.Model.ChatItem;
import com.app.raindrop.problemsolving.Xmpp.Model.ChatStateModel;
import com.app.raindrop.problemsolving.Xmpp.Model.PresenceModel;

/**
 * What XMPPEventReceiver.setListener takes: every event is ignored here, so a screen overrides only
 * the ones it follows.
 */
public class XmppCustomEventListener implements XMPPEventReceiver.XmppCustomEventListenerBase {

    @Override
    public void onLoggedIn() {
    }

    @Override
    public void onAuthenticated() {
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onReConnection() {
    }

    @Override
    public void onReConnected() {
    }

    @Override
    public void onReConnectionError() {
    }

    @Override
    public void onConnectionClosed() {
    }

    @Override
    public void onLoginFailed() {
    }

    @Override
    public void onNewMessageReceived(ChatItem chatItem) {
    }

    @Override
    public void onSubscriptionRequest(String from) {
    }

    @Override
    public void onChatStateChanged(ChatStateModel chatstate) {
    }

    @Override
    public void onPresenceChanged(PresenceModel presence) {
    }

    @Override
    public void onSignupSuccess() {
    }

    @Override
    public void onSignupFailed(String error) {
    }

    @Override
    public void onrejectcall() {
    }

    @Override
    public void onbusycall() {
    }
}
