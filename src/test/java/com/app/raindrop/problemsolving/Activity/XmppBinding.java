package com.app.raindrop.problemsolving.Activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.app.raindrop.problemsolving.CommonUtils.MyApp;
import com.app.raindrop.problemsolving.TestEnv;
import com.app.raindrop.problemsolving.Xmpp.LocalBinder;
import com.app.raindrop.problemsolving.Xmpp.XMPPHandler;
import com.app.raindrop.problemsolving.Xmpp.XMPPService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Android's and the host's part around XMPPService for a run: creating the service when MyApp binds
 * it, the connectivity broadcast, stopping it, and the prosody accounts the app's server makes.
 */
public final class XmppBinding {
    /**
     * Static, so it outlives a test. serve() closes what an earlier test left here.
     */
    private static ServiceController<XMPPService> running;

    private XmppBinding() {
    }

    /**
     * Serves XMPPService to bindService as Android does with BIND_AUTO_CREATE (a new service when
     * none runs), after closing what an earlier test in this JVM left: a process starts without one.
     */
    public static void serve() {
        // Destroys only a service still running, never one already destroyed.
        if (running != null && XMPPService.isServiceRunning) {
            running.destroy();
        }
        if (XMPPHandler.connection != null) {
            XMPPHandler.connection.disconnect();
        }
        // Clears the statics the app keeps, so the next bind starts as in a fresh process.
        running = null;
        XMPPService.isServiceRunning = false;
        XMPPHandler.instance = null;
        XMPPHandler.connected = false;
        XMPPHandler.isconnecting = false;
        ReflectionHelpers.setStaticField(MyApp.class, "mService", null);

        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's bindService for XMPPService's component now hands back this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, XMPPService.class),
                new LocalBinder<XMPPService>(null) {
                    @Override
                    @SuppressWarnings("unchecked")
                    public XMPPService getService() {
                        // A new service only when none runs or the last one stopped.
                        if (running == null || !XMPPService.isServiceRunning) {
                            Intent intent = new Intent(app, XMPPService.class);
                            // set before create(), which idles the looper: a second bind's callback
                            // then gets this same service
                            running = Robolectric.buildService(XMPPService.class, intent);
                            running.create();
                            // Returns the service through its own onBind binder, as a bound client
                            // would get it.
                            return ((LocalBinder<XMPPService>) running.get().onBind(intent)).getService();
                        }
                        // Later binds share the running service.
                        return running.get();
                    }
                });
    }

    /** serve(), then the connectivity broadcast that makes the app bind it; returns MyApp's service. */
    public static XMPPService bind() {
        serve();
        connectivityChange();
        // MyApp binds only after the connectivity broadcast, and asynchronously.
        TestEnv.await(() -> MyApp.getmService() != null);
        return MyApp.getmService();
    }

    /** Android's sticky broadcast for a connected network. */
    public static void connectivityChange() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
        TestEnv.await(() -> true);
    }

    /** The app unbinds and Android destroys the service, as it does when its last client leaves. */
    public static void stop() {
        // Unbind first, then destroy, in Android's order.
        MyApp.getMyApp().UnbindService();
        // Needs a service created by an earlier bind(). running is null otherwise.
        running.destroy();
    }

    /** Creates the XMPP account for a mobile number, as the app's server does at sign-up. */
    public static void register(String mobile) {
        // prosody.cfg.lua must sit beside the file named by jdk.net.hosts.file. That property must
        // be set.
        String config = new File(new File(System.getProperty("jdk.net.hosts.file")).getParent(), "prosody.cfg.lua").getPath();
        try {
            // prosodyctl must be on the PATH. The account's user and password are both the mobile
            // number.
            Process p = new ProcessBuilder("prosodyctl", "--config", config, "register", mobile, "problemsolver.example", mobile)
                    .redirectErrorStream(true).start();
            // Read all output before waiting, so the process cannot block on a full pipe. stderr
            // is merged in.
            String out = new String(p.getInputStream().readAllBytes());
            // Waits at most 30 s. A timeout or a nonzero exit fails with prosodyctl's output.
            if (!p.waitFor(30, TimeUnit.SECONDS) || p.exitValue() != 0) {
                throw new IllegalStateException("prosodyctl register " + mobile + ": " + out);
            }
        } catch (Exception e) {
            // Every failure, the one above included, surfaces as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
