/*
 * Reacts to connectivity broadcasts by restoring the XMPP link once a network reports CONNECTED.
 * If the XMPP service is not flagged as running, it rebinds the service through the application
 * object. Otherwise it reconnects a disconnected handler, or, if the handler is still connected,
 * sets the credentials again and logs in again. Losing connectivity is detected but triggers
 * nothing.
 */
package com.app.raindrop.problemsolving.Xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.app.raindrop.problemsolving.CommonUtils.MyApp;
import com.app.raindrop.problemsolving.Model.RegisterUser.UserDetails;

public class NetworkStateReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, final Intent intent) {

		Log.d("app", "Network connectivity change");
		if (intent.getExtras() != null) {
			NetworkInfo ni = (NetworkInfo) intent.getExtras().get(
					ConnectivityManager.EXTRA_NETWORK_INFO);
			if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
				// Any exception thrown while rebinding or logging in is caught and logged, so a
				// failed reconnect does not crash the receiver.
				try {
                    MyApp myApp =   MyApp.getInstance();
                    if(!XMPPService.isServiceRunning) {
                        Intent startIntent = new Intent(context, XMPPService.class);
                        myApp.UnbindService();
                        myApp.BindService(startIntent);
                    }

                    else {
                        XMPPHandler xmppHandler = MyApp.getmService().xmpp;
                        if(!xmppHandler.isConnected())
                            xmppHandler.connect();
                        else {
                            UserDetails userDetails =  MyApp.getUserDetail();
                            // The mobile number serves as both the username and the password.
                            xmppHandler.setUserPassword(userDetails.getMobileNumber(), userDetails.getMobileNumber());
                            xmppHandler.login(userDetails.getMobileNumber(), userDetails.getMobileNumber());
                        }
                    }
				} catch (Exception e) {
					Log.e("app", "reconnect after the network change failed", e);
				}
				// This is logged whether or not the reconnect succeeded.
				Log.i("app", "Network " + ni.getTypeName() + " connected");
			} else if (intent.getBooleanExtra(
					ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {

			}
		}
	}

}
