/*
 * Tests the app's XMPP side against a real server at HOST. XmppBinding helpers register accounts,
 * bind or stop the service and send connectivity changes; a second XMPPTCPConnection acts as
 * another client. Tests hear login, presence, signup and subscription events through listeners set
 * on the app's event receiver, and poll with TestEnv.await. The cases cover login from the saved
 * mobile number at app start, ModeratorList online marks and their live change, reconnects on
 * connectivity change, when a login counts as failed, signup while disconnected, message sending,
 * and refusing a subscription. tearDown drops the second client, the ApiServer and the app's
 * connection before the next test.
 */
package com.app.raindrop.problemsolving.Xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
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
import com.app.raindrop.problemsolving.Xmpp.Model.ChatItem;
import com.app.raindrop.problemsolving.Xmpp.Model.PresenceModel;
import com.app.raindrop.problemsolving.Xmpp.Model.SignupModel;
import com.app.raindrop.problemsolving.stub.ApiServer;
import com.google.gson.Gson;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The XMPP session against prosody, online marks and their live change, network changes. */
@RunWith(RobolectricTestRunner.class)
public class PresenceTest {
    /**
     * Logins are checked against full addresses of the form mobile@HOST/resource.
     */
    private static final String HOST = "problemsolver.example";
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer api;
    /**
     * Set only by loginElsewhere; tearDown disconnects it only when it was set.
     */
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
        // The saved detail holds only userId, ugId and mobileNumber, which is enough for the
        // service to log in with that mobile number, as loggedInAs checks.
        TestEnv.login("{\"userId\":\"1\",\"ugId\":\"1\",\"mobileNumber\":\"" + mobile + "\"}");
    }

    private static boolean loggedInAs(String mobile) {
        // Needs both authentication and an address starting with mobile@HOST/, so a connected but
        // unauthenticated session counts as not logged in.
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
        // The connectivity change is sent before onCreate, so the service must be bound and logged
        // in from that sticky broadcast alone.
        app.onCreate();
        boolean[] loggedIn = {false};
        MyApp.getMyApp().getEventReceiver().setListener(new XmppCustomEventListener() {
            @Override
            public void onLoggedIn() {
                loggedIn[0] = true;
            }
        });

        TestEnv.await(() -> loggedIn[0]);
        // The full address shows that the login used the saved mobile number with the resource
        // xmppdemo.
        assertEquals("9000000031@" + HOST + "/xmppdemo", XMPPHandler.connection.getUser());
    }

    private void loginElsewhere(String mobile) throws Exception {
        // The second client requires TLS and logs in with the mobile number as both user name and
        // password, the same pair the app's service uses below.
        elsewhere = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setServiceName(HOST).setHost(HOST)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required).build());
        elsewhere.connect();
        elsewhere.login(mobile, mobile);
    }

    /** A user's ModeratorList in Mathematics with moderator 22 logged in elsewhere and 23 not. */
    private ModeratorList moderatorListWithOneOnline() throws Exception {
        api = TestEnv.startApi();
        Gson gson = new Gson();
        // The first two registrations share group 2 and category 1; their names show in rows as
        // "Ann on" and "Bo off", the first name capitalised and followed by the last name.
        api.register("2", "ann@mail.example", "9000000022", "password1", "1", "ann", "on", "PhD");
        api.register("2", "bo@mail.example", "9000000023", "password1", "1", "bo", "off", "PhD");
        TestEnv.login(api.register("1", "me@mail.example", "9000000021", "password1", null, "", "", ""));
        XmppBinding.register("9000000021");
        // Only 9000000021 and 9000000022 get XMPP accounts, so moderator 23 can never come online.
        XmppBinding.register("9000000022");

        // Moderator 22 comes online from the second client before the app binds, so its presence
        // is already there when the app logs in.
        loginElsewhere("9000000022");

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
        // The wait needs a non-empty roster, at least one presence event per roster entry and 22
        // available, so ModeratorList opens with presence already known.
        TestEnv.await(() -> {
            Roster roster = Roster.getInstanceFor(XMPPHandler.connection);
            return roster.getEntries().size() > 0 && presences[0] >= roster.getEntries().size()
                    && roster.getPresence("9000000022@" + HOST).isAvailable();
        });
        Bundle args = new Bundle();
        // The list is opened for category 1, the one both moderators registered in, with the
        // category passed as a CategoryList parsed from JSON.
        args.putSerializable("mcId", "1");
        args.putSerializable("categoryLists", gson.fromJson("{\"mcId\":\"1\",\"mcName\":\"Mathematics\"}", CategoryList.class));
        ModeratorList list = Robolectric.buildActivity(ModeratorList.class, new Intent(app, ModeratorList.class).putExtras(args)).setup().get();
        // Two rows mean both moderators have been fetched and bound into the grid.
        TestEnv.await(() -> grid(list).getChildCount() >= 2);
        return list;
    }

    /**
     * Measures and lays out the grid at a fixed size so the RecyclerView creates row views that
     * getChildCount and getChildAt can reach.
     */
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
                // Compares the resource id the drawable was created from, so the test checks which
                // mark is shown without comparing bitmaps.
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
        // Disconnecting the second client makes 22 unavailable; the mark must change live, without
        // reopening the list.
        elsewhere.disconnect();
        TestEnv.await(() -> mark(list, "Ann on") == R.drawable.im_unavailable);
    }

    @Test
    public void connectivityChangeLogsInARunningServiceAndRebindsAStoppedOne() {
        // the app connects before anyone has signed up, then the user signs up
        XMPPService first = XmppBinding.bind();
        // The service is bound before any login is saved, so it connects but stays
        // unauthenticated.
        TestEnv.await(first.xmpp::isConnected);
        assertFalse(XMPPHandler.connection.isAuthenticated());
        String mobile = "9000000032";
        XmppBinding.register(mobile);
        saveLogin(mobile);

        // With the service running, the connectivity change logs in that same service, which the
        // assertSame checks.
        XmppBinding.connectivityChange();
        TestEnv.await(() -> loggedInAs(mobile));
        assertSame(first, MyApp.getmService());

        AbstractXMPPConnection firstConnection = XMPPHandler.connection;
        // After stop there is no service and its connection closes; the next connectivity change
        // must bind a new service instance that logs in again.
        XmppBinding.stop();
        assertNull(MyApp.getmService());
        TestEnv.await(() -> !firstConnection.isConnected());
        XmppBinding.connectivityChange();
        TestEnv.await(() -> MyApp.getmService() != null && loggedInAs(mobile));
        assertNotSame(first, MyApp.getmService());
    }

    @Test
    public void loginIsReportedFailedOnlyWhenTheServerRefusesIt() {
        boolean[] failed = {false};
        MyApp.getMyApp().getEventReceiver().setListener(new XmppCustomEventListener() {
            @Override
            public void onLoginFailed() {
                failed[0] = true;
            }
        });
        saveLogin("9000000036"); // no XMPP account
        XmppBinding.bind();
        // Logging in with a number that has no account must raise onLoginFailed.
        TestEnv.await(() -> failed[0]);

        failed[0] = false;
        XmppBinding.register("9000000035");
        saveLogin("9000000035");
        XMPPService service = XmppBinding.bind();
        TestEnv.await(() -> loggedInAs("9000000035"));
        // The connection is dropped by hand, so the next login call has to reconnect first; that
        // path must not raise onLoginFailed.
        XMPPHandler.connection.disconnect();
        service.xmpp.login("9000000035", "9000000035"); // connects first, then logs in
        TestEnv.await(() -> loggedInAs("9000000035"));
        assertFalse(failed[0]);
    }

    @Test
    public void signupWhileDisconnectedReachesTheServer() {
        String[] error = {null};
        MyApp.getMyApp().getEventReceiver().setListener(new XmppCustomEventListener() {
            @Override
            public void onSignupFailed(String e) {
                error[0] = e;
            }
        });
        XMPPService service = XmppBinding.bind();
        TestEnv.await(service.xmpp::isConnected);
        // The connection is closed before Signup, so the request can only reach the server if
        // Signup reconnects; the error string shows it did.
        XMPPHandler.connection.disconnect();
        service.xmpp.Signup(new SignupModel("9000000037", "password1", "password1"));
        TestEnv.await(() -> error[0] != null);
        assertEquals("service-unavailable", error[0]); // prosody takes no in-band registration (build/prosody)
    }

    @Test
    public void sendMessageFailsWithoutAChatAndSendsTheChatItemAsItsJson() throws Exception {
        XmppBinding.register("9000000033");
        XmppBinding.register("9000000034");
        saveLogin("9000000033");
        XMPPService service = XmppBinding.bind();
        TestEnv.await(() -> loggedInAs("9000000033"));
        loginElsewhere("9000000034");
        List<String> bodies = new CopyOnWriteArrayList<>();
        elsewhere.addAsyncStanzaListener(p -> bodies.add(String.valueOf(((Message) p).getBody())), new StanzaTypeFilter(Message.class));
        try {
            // No chat has been opened yet, so sendMessage must throw a SmackException.
            service.xmpp.sendMessage("hi");
            fail("sent with no chat open");
        } catch (SmackException expected) {
        }

        // Setting the chat state toward 34 opens the chat that the next sendMessage uses.
        service.xmpp.updateChatStatus("9000000034@" + HOST, ChatState.active);
        // The ChatItem is serialised with Gson, and the other client must receive exactly that
        // JSON as the message body.
        String item = new Gson().toJson(new ChatItem("hi", "13-12-2026", "10:00 AM", "9000000033@" + HOST, "9000000034@" + HOST, true));
        service.xmpp.sendMessage(item);
        TestEnv.await(() -> bodies.contains(item));
    }

    @Test
    public void refusingASubscriptionRequestTellsTheRequester() throws Exception {
        XmppBinding.register("9000000051"); // outside build/prosody/groups.txt: not yet contacts
        XmppBinding.register("9000000052");
        String[] from = {null};
        MyApp.getMyApp().getEventReceiver().setListener(new XmppCustomEventListener() {
            @Override
            public void onSubscriptionRequest(String f) {
                from[0] = f;
            }
        });
        saveLogin("9000000051");
        XMPPService service = XmppBinding.bind();
        TestEnv.await(() -> loggedInAs("9000000051"));
        loginElsewhere("9000000052");
        List<Presence.Type> answers = new CopyOnWriteArrayList<>();
        // Records every presence type the second client receives, so the refusal can be seen
        // there.
        elsewhere.addAsyncStanzaListener(p -> answers.add(((Presence) p).getType()), new StanzaTypeFilter(Presence.class));
        Presence subscribe = new Presence(Presence.Type.subscribe);
        subscribe.setTo("9000000051@" + HOST);
        elsewhere.sendStanza(subscribe);
        TestEnv.await(() -> from[0] != null);

        // Passing false refuses the request, which must reach the requester as an unsubscribed
        // presence.
        service.xmpp.confirmSubscription(from[0], false);
        TestEnv.await(() -> answers.contains(Presence.Type.unsubscribed));
    }
}
