package com.app.raindrop.problemsolving.Xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.raindrop.problemsolving.Activity.ModeratorList;
import com.app.raindrop.problemsolving.Activity.XmppBinding;
import com.app.raindrop.problemsolving.CommonUtils.MyApp;
import com.app.raindrop.problemsolving.Model.CategoryModel.CategoryList;
import com.app.raindrop.problemsolving.R;
import com.app.raindrop.problemsolving.TestEnv;
import com.app.raindrop.problemsolving.Xmpp.Model.PresenceModel;
import com.app.raindrop.problemsolving.stub.ApiServer;
import com.google.gson.Gson;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 7: the XMPP session against prosody, online marks and their live change, network changes. */
@RunWith(RobolectricTestRunner.class)
public class PresenceTest {
    private static final String HOST = "problemsolver.example";
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer api;
    private XMPPTCPConnection elsewhere;

    @After
    public void tearDown() throws Exception {
        if (elsewhere != null) {
            elsewhere.disconnect();
        }
        if (api != null) {
            api.stop();
        }
        XmppBinding.serve(); // closes this test's connection
    }

    private static void saveLogin(String mobile) {
        TestEnv.login("{\"userId\":\"1\",\"ugId\":\"1\",\"mobileNumber\":\"" + mobile + "\"}");
    }

    private static boolean loggedInAs(String mobile) {
        return XMPPHandler.connection.isAuthenticated()
                && XMPPHandler.connection.getUser().startsWith(mobile + "@" + HOST + "/");
    }

    @Test
    public void appStartBindsTheServiceWhichLogsInAsTheSavedMobileNumber() {
        XmppBinding.register("9000000031");
        saveLogin("9000000031");
        XmppBinding.serve();
        // A process start: Android holds the sticky connectivity broadcast when MyApp registers.
        shadowOf(app).clearRegisteredReceivers();
        XmppBinding.connectivityChange();
        app.onCreate();
        boolean[] loggedIn = {false};
        MyApp.getMyApp().getEventReceiver().setListener(new XmppCustomEventListener() {
            @Override
            public void onLoggedIn() {
                loggedIn[0] = true;
            }
        });

        TestEnv.await(() -> loggedIn[0]);
        assertEquals("9000000031@" + HOST + "/xmppdemo", XMPPHandler.connection.getUser());
    }

    /** A user's ModeratorList in Mathematics with moderator 22 logged in elsewhere and 23 not. */
    private ModeratorList moderatorListWithOneOnline() throws Exception {
        api = TestEnv.startApi();
        Gson gson = new Gson();
        api.register("2", "ann@mail.example", "9000000022", "password1", "1", "ann", "on", "PhD");
        api.register("2", "bo@mail.example", "9000000023", "password1", "1", "bo", "off", "PhD");
        TestEnv.login(api.register("1", "me@mail.example", "9000000021", "password1", null, "", "", ""));
        XmppBinding.register("9000000021");
        XmppBinding.register("9000000022");

        elsewhere = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setServiceName(HOST).setHost(HOST)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required).build());
        elsewhere.connect();
        elsewhere.login("9000000022", "9000000022");

        // Open the list once every contact's first presence has come: ModeratorList's listener puts
        // all contacts in its online list when one arrives before the moderators do.
        int[] presences = {0};
        MyApp.getMyApp().getEventReceiver().setListener(new XmppCustomEventListener() {
            @Override
            public void onPresenceChanged(PresenceModel presence) {
                presences[0]++;
            }
        });
        XmppBinding.bind();
        TestEnv.await(() -> {
            Roster roster = Roster.getInstanceFor(XMPPHandler.connection);
            return roster.getEntries().size() > 0 && presences[0] >= roster.getEntries().size()
                    && roster.getPresence("9000000022@" + HOST).isAvailable();
        });
        Bundle args = new Bundle();
        args.putSerializable("mcId", "1");
        args.putSerializable("categoryLists", gson.fromJson("{\"mcId\":\"1\",\"mcName\":\"Mathematics\"}", CategoryList.class));
        ModeratorList list = Robolectric.buildActivity(ModeratorList.class, new Intent(app, ModeratorList.class).putExtras(args)).setup().get();
        TestEnv.await(() -> grid(list).getChildCount() >= 2);
        return list;
    }

    private static RecyclerView grid(ModeratorList list) {
        RecyclerView grid = list.findViewById(R.id.moderatorlistrecycler);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 2000);
        return grid;
    }

    /** The drawable id of the online mark in the row showing that name. */
    private static int mark(ModeratorList list, String name) {
        RecyclerView grid = grid(list);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.txtmoderatorname)).getText().toString())) {
                return shadowOf(((ImageView) row.findViewById(R.id.isonline)).getDrawable()).getCreatedFromResId();
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void moderatorLoggedInElsewhereIsMarkedOnline() throws Exception {
        ModeratorList list = moderatorListWithOneOnline();
        assertEquals(R.drawable.im_available, mark(list, "Ann on"));
        assertEquals(R.drawable.im_unavailable, mark(list, "Bo off"));
    }

    @Test
    public void moderatorGoingOfflineTurnsTheMarkOffline() throws Exception {
        ModeratorList list = moderatorListWithOneOnline();
        assertEquals(R.drawable.im_available, mark(list, "Ann on"));
        elsewhere.disconnect();
        TestEnv.await(() -> mark(list, "Ann on") == R.drawable.im_unavailable);
    }

    @Test
    public void connectivityChangeLogsInARunningServiceAndRebindsAStoppedOne() {
        // the app connects before anyone has signed up, then the user signs up
        XMPPService first = XmppBinding.bind();
        TestEnv.await(first.xmpp::isConnected);
        assertFalse(XMPPHandler.connection.isAuthenticated());
        String mobile = "9000000032";
        XmppBinding.register(mobile);
        saveLogin(mobile);

        XmppBinding.connectivityChange();
        TestEnv.await(() -> loggedInAs(mobile));
        assertSame(first, MyApp.getmService());

        AbstractXMPPConnection firstConnection = XMPPHandler.connection;
        XmppBinding.stop();
        assertNull(MyApp.getmService());
        TestEnv.await(() -> !firstConnection.isConnected());
        XmppBinding.connectivityChange();
        TestEnv.await(() -> MyApp.getmService() != null && loggedInAs(mobile));
        assertNotSame(first, MyApp.getmService());
    }
}
