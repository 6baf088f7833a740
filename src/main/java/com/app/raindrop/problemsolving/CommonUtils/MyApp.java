package com.app.raindrop.problemsolving.CommonUtils;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.app.raindrop.problemsolving.Activity.AcceptRejectCall;
import com.app.raindrop.problemsolving.Activity.BottomNavigation;
import com.app.raindrop.problemsolving.Firebase.MyNotificationManager;
import com.app.raindrop.problemsolving.Fragment.NotificationFragment;
import com.app.raindrop.problemsolving.Model.RegisterUser.UserDetails;
import com.app.raindrop.problemsolving.Xmpp.LocalBinder;
import com.app.raindrop.problemsolving.Xmpp.NetworkStateReceiver;
import com.app.raindrop.problemsolving.Xmpp.XMPPEventReceiver;
import com.app.raindrop.problemsolving.Xmpp.XMPPService;
import com.google.gson.Gson;

/**
 * The application: the saved user, the bound XMPPService and the receiver of its events, and the
 * screens a push message or call has to reach.
 */
public class MyApp extends Application {

    // every action XMPPEventReceiver switches on
    private static final String[] XMPP_ACTIONS = {"xmpp_signup_success", "xmpp_signup_error",
            "xmpp_logged_in", "xmpp_auth_success", "xmpp_recon_error", "xmpp_recon_wait",
            "xmpp_recon_success", "xmpp_conn_success", "xmpp_conn_close", "xmpp_login_error",
            "xmpp_new_msg", "xmpp_presence_change", "xmpp_chatstate_change",
            "xmpp_request_subscribe", "xmpp_reject_call", "xmpp_busy_call"};

    private static MyApp instance;
    private static XMPPService mService;
    private boolean mBound;
    private XMPPEventReceiver eventReceiver;
    private BottomNavigation mainActivity;
    private AcceptRejectCall callActivity;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        @SuppressWarnings("unchecked")
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = ((LocalBinder<XMPPService>) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        eventReceiver = new XMPPEventReceiver();
        IntentFilter filter = new IntentFilter();
        for (String action : XMPP_ACTIONS) {
            filter.addAction(action);
        }
        // XMPPService sends these to this package only
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(eventReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(eventReceiver, filter);
        }

        // A manifest receiver gets no connectivity broadcasts from Android 7 on; registered here it
        // also gets the sticky one at once, which binds XMPPService.
        registerReceiver(new NetworkStateReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static MyApp getInstance() {
        return instance;
    }

    public static MyApp getMyApp() {
        return instance;
    }

    // the logged in user saved by Register or ModeratorSignup, null when none
    public static UserDetails getUserDetail() {
        String json = Prefs.getString(PrefKeys.PREF_USER_DETAIL, null);
        return json == null ? null : new Gson().fromJson(json, UserDetails.class);
    }

    public static XMPPService getmService() {
        return mService;
    }

    public void BindService(Intent intent) {
        mBound = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    public void UnbindService() {
        if (mBound) {
            unbindService(mConnection);
            mBound = false;
            mService = null;
        }
    }

    public XMPPEventReceiver getEventReceiver() {
        return eventReceiver;
    }

    // A message push makes an open notifications tab load its list again.
    public static void notifyOnGetNotification(int type) {
        if (type != MyNotificationManager.NOTI_SENDMESSAGE) {
            return;
        }
        final BottomNavigation main = getMyApp().mainActivity;
        if (main == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NotificationFragment fragment = main.getNotificationFragment();
                if (fragment != null) {
                    fragment.onViewClicked();
                }
            }
        });
    }

    // the screen in front with the bottom tabs, null while none is
    public void setMainActivity(BottomNavigation mainActivity) {
        this.mainActivity = mainActivity;
    }

    public AcceptRejectCall getCallActivity() {
        return callActivity;
    }

    public void setCallActivity(AcceptRejectCall callActivity) {
        this.callActivity = callActivity;
    }
}
