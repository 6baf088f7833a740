/*
 * Wraps one Smack XMPP TCP connection for an Android service. It builds and configures the
 * connection, connects and logs in on background threads, and exposes roster, subscription,
 * presence, signup and chat helpers. It also forwards connection lifecycle, presence, subscription
 * request, message and chat state events to XMPPService callbacks. The connection and its
 * connected and isconnecting flags are static and shared. The per-instance chat_created_for map
 * and mChat track which peer the current Chat object belongs to. updateChatStatus must pick a peer
 * before sendMessage can send.
 */
package com.app.raindrop.problemsolving.Xmpp;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.app.raindrop.problemsolving.CommonUtils.C;
import com.app.raindrop.problemsolving.CommonUtils.MyApp;
import com.app.raindrop.problemsolving.Database.DBMODERATORMODEL;
import com.app.raindrop.problemsolving.Model.RegisterUser.UserDetails;
import com.app.raindrop.problemsolving.Xmpp.Model.ChatItem;
import com.app.raindrop.problemsolving.Xmpp.Model.ChatStateModel;
import com.app.raindrop.problemsolving.Xmpp.Model.PresenceModel;
import com.app.raindrop.problemsolving.Xmpp.Model.RoasterModel;
import com.app.raindrop.problemsolving.Xmpp.Model.SignupModel;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.roster.RosterListener;
import org.jivesoftware.smack.roster.packet.RosterPacket;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.ChatStateListener;
import org.jivesoftware.smackx.chatstates.ChatStateManager;
import org.jivesoftware.smackx.iqlast.LastActivityManager;
import org.jivesoftware.smackx.iqlast.packet.LastActivity;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.ping.android.ServerPingWithAlarmManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jxmpp.util.XmppStringUtils;

/**
 * Only the first instance constructed is kept in the static instance field, but every construction
 * runs init and replaces the static connection.
 */
public class XMPPHandler {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Shared by every instance and replaced each time initialiseConnection runs, so listeners
     * registered on an older connection stay on that older object.
     */
    public static AbstractXMPPConnection connection;
    /**
     * Set true only in the authenticated callback and cleared by every close and reconnect
     * callback; checkauthentication requires it together with an authenticated connection.
     */
    public boolean loggedin = false;
    /**
     * Set true after a successful connect or by the connected and reconnectionSuccessful
     * callbacks, and false on close or failed reconnection; isConnected returns this flag without
     * querying the connection.
     */
    public static boolean connected = false;
    /**
     * True only while connect's background task is attempting to connect; login reads it so it
     * does not start a second attempt.
     */
    public static boolean isconnecting = false;
    /**
     * When true, connection progress and errors are also shown as toasts, posted to the main
     * looper because toasts must be created on the UI thread.
     */
    public static boolean isToasted = false;
    private final boolean debug = true;
    public String userId;
    public String userPassword;
    public static XMPPHandler instance = null;
    public static boolean instanceCreated = false;
    private MyRosterListener mRoasterListener;
    private MyStanzaListener mStanzaListener;
    private MyMessageListener mMessageListener;
    private MyChatManagerListener mChatManagerListener;
    public Chat mChat;
    Roster roster;
    Gson gson;
    /**
     * Maps a peer JID to whether mChat currently belongs to that peer; after updateChatEntryMap at
     * most one key is true. All values are reset to false on close and authentication events, so
     * the next updateChatStatus builds a fresh Chat.
     */
    private HashMap<String, Boolean> chat_created_for = new HashMap<>();
    public XMPPService service;
    /**
     * The constructor sets this to false, so the auto-login branch in
     * XMPPConnectionListener.connected is skipped for instances built through it.
     */
    private boolean autoLogin = true;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private XMPPConnectionListener mConnectionListener = new XMPPConnectionListener();
    private PingManager pingManager;

    /**
     * The service must be assigned before init, because the listeners created there call back into
     * it.
     */
    public XMPPHandler(XMPPService service) {
        this.service = service;
        autoLogin = false;
        if (instance == null) {
            instance = this;
            instanceCreated = true;
        }
        init();
    }

    public static XMPPHandler getInstance() {
        return instance;
    }

    /**
     * Listeners are created before initialiseConnection because that method registers them on the
     * new connection; a null listener there would fail. mConnectionListener is already set by its
     * field initializer.
     */
    public void init() {
        Log.e(TAG, "starting XMPPHandler");
        gson = new Gson();

        this.mMessageListener = new MyMessageListener();
        this.mChatManagerListener = new MyChatManagerListener();
        this.mStanzaListener = new MyStanzaListener();
        this.mRoasterListener = new MyRosterListener();
        initialiseConnection();
    }

    private void initialiseConnection() {

        XMPPTCPConnectionConfiguration.Builder config = XMPPTCPConnectionConfiguration.builder();
        // The service name is the XMPP domain used in JIDs, and the host is where the TCP socket
        // connects; both are the same server here.
        config.setServiceName("problemsolver.example");
        config.setHost("problemsolver.example");
        // 5222 is the standard XMPP client-to-server port.
        config.setPort(5222);

        config.setSendPresence(true);

        config.setCompressionEnabled(false).build();
        config.setDebuggerEnabled(true);
        config.setResource("xmppdemo");
        // In required mode, Smack refuses to continue unless TLS is negotiated, so connect fails
        // against a server without TLS.
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);

        // Stream management and resumption are turned off, so a dropped stream is never resumed.
        // After a reconnect the session is new, and the authenticated callback resets the chat
        // map.
        XMPPTCPConnection.setUseStreamManagementResumptiodDefault(false);
        XMPPTCPConnection.setUseStreamManagementDefault(false);

        connection = new XMPPTCPConnection(config.build());

        connection.addConnectionListener(mConnectionListener);
        // The filter accepts every stanza; MyStanzaListener itself picks out subscribe presences.
        // Async listeners run off the connection's reader thread.
        connection.addAsyncStanzaListener(mStanzaListener, new StanzaFilter() {
            @Override
            public boolean accept(Stanza stanza) {
                return true;
            }
        });
        // Automatic reconnection restarts the connection after connectionClosedOnError. It drives
        // the reconnectingIn, reconnectionSuccessful and reconnectionFailed callbacks below.
        ReconnectionManager reconnectionManager = ReconnectionManager.getInstanceFor(connection);
        reconnectionManager.enableAutomaticReconnection();

        // setting up the Roster
        Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.manual);
        // With the manual mode set just above, incoming subscription requests are not answered
        // automatically; they reach MyStanzaListener and must be answered through
        // confirmSubscription.
        this.roster = Roster.getInstanceFor(connection);
        this.roster.addRosterListener(mRoasterListener);
        // The alarm-based pinger keeps pinging while the device sleeps, and the PingManager
        // interval is set to 10 seconds, so a dead link is noticed quickly.
        ServerPingWithAlarmManager.getInstanceFor(connection).setEnabled(true);
        this.pingManager = PingManager.getInstanceFor(connection);
        this.pingManager.setPingInterval(10);
    }

    /**
     * Stores the credentials in public fields; login takes its own arguments rather than reading
     * these.
     */
    public void setUserPassword(String username, String password) {
        this.userId = username;
        this.userPassword = password;
        MyApp.getUserDetail();
    }

    /**
     * Sets every value to false but keeps the keys, so each known peer gets a new Chat the next
     * time updateChatStatus is called for it. An empty map is left as is.
     */
    public static void chatInstanceIterator(Map<String, Boolean> map) {
        Iterator<Map.Entry<String, Boolean>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Boolean> pair = it.next();
            pair.setValue(false);
        }
    }

    /**
     * Reports the static flag, which the connection callbacks maintain, rather than asking the
     * connection.
     */
    public boolean isConnected() {
        return connected;
    }

    /**
     * Runs the blocking connect on an AsyncTask thread because network I/O is not allowed on the
     * main thread. The Boolean result is false on every path. Success is signalled through the
     * connected flag and XMPPConnectionListener.connected.
     */
    public void connect() {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected synchronized Boolean doInBackground(Void... params) {

                // Returns early without touching isconnecting, so an already open connection is
                // left alone.
                if (connection.isConnected()) {
                    return false;
                }

                // Set before the attempt so that login, which checks this flag, does not start a
                // parallel connect.
                isconnecting = true;
                if (isToasted)
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(service, "connecting....", Toast.LENGTH_LONG).show();
                        }
                    });
                Log.d(TAG, "connecting....");

                try {
                    // Opens the socket and negotiates TLS only; logging in is a separate step.
                    connection.connect();
                    connected = true;
                } catch (IOException e) {
                    if (isToasted)
                        new Handler(Looper.getMainLooper()).post(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(service, "IOException: ", Toast.LENGTH_SHORT).show();
                            }
                        });
                    Log.e(TAG, "IOException: " + e.getMessage());
                } catch (SmackException e) {
                    if (isToasted)
                        new Handler(Looper.getMainLooper()).post(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(service, "SMACKException: ", Toast.LENGTH_SHORT).show();
                            }
                        });
                    Log.e(TAG, "SMACKException: " + e.getMessage());
                } catch (XMPPException e) {
                    if (isToasted)
                        new Handler(Looper.getMainLooper()).post(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(service, "XMPPException: ", Toast.LENGTH_SHORT).show();
                            }
                        });
                    Log.e(TAG, "XMPPException: " + e.getMessage());
                }
                // Reached after success and after each of the three caught failures, so the flag
                // is cleared in those cases.
                isconnecting = false;
                return false;
            }
        }.execute();
    }

    /**
     * Disconnects on a new thread to keep network work off the caller's thread; the
     * connectionClosed callback then clears the flags and the chat map.
     */
    public void disconnect() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                connection.disconnect();
            }
        }).start();
    }

    /**
     * Loads the user's own vCard from the server and returns its to attribute. This is a blocking
     * network call that returns null on any of the three caught errors. processMessage calls it
     * for plain text messages.
     */
    public String getCurrentUserDetails() {
        VCardManager vCardManager = VCardManager.getInstanceFor(connection);

        try {
            return vCardManager.loadVCard().getTo();
        } catch (XMPPException.XMPPErrorException e) {
            e.printStackTrace();
        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
        return null;

    }

    // sender name
    public Boolean checkSender(RoasterModel roasterModel, String username) {
        // Substring match between the presence sender and the model's sender: a full JID such as
        // alice@host/res contains the bare alice@host. An empty model value would match any
        // sender.
        return roster.getPresence(username).getFrom().contains(roasterModel.getRoasterPresenceFrom());
    }

    // send subscription request
    public void sendRequestTo(String to) {
        // A bare user name gets the service domain appended, so alice becomes alice@ followed by
        // the domain.
        if (!to.contains("@"))
            to = to + "@problemsolver.example";

        RosterEntry e = roster.getEntry(to);
        // The local part serves as the roster nickname; for example alice@host gives alice.
        String ch_name = XmppStringUtils.parseLocalpart(to);
        // The entry is created when it is missing or belongs to no group; an existing entry with
        // groups is left untouched.
        boolean addRosterItem = e == null || e.getGroups().size() == 0;
        if (addRosterItem) {
            try {
                // Creating a roster entry with null groups adds the contact and also sends a
                // subscribe request to it.
                roster.createEntry(to, ch_name, null);
            } catch (XMPPException | SmackException e1) {
                Log.e(TAG, "Unable to add new entry " + to, e1);
                e1.printStackTrace();
            }
            roster.getEntry(to);
        }
    }

    // pending contact requests
    public ArrayList<String> getPendingRequests() {
        // Collects contacts whose roster item type is from: they receive our presence but we do
        // not receive theirs. The result holds the sender of each one's current roster presence.
        Collection<RosterEntry> entries = roster.getEntries();
        ArrayList<String> pendingRequests = new ArrayList<>();
        for (RosterEntry entry : entries) {

            Presence entryPresence = roster.getPresence(entry.getUser());

            if (entry.getType() == RosterPacket.ItemType.from) {
                pendingRequests.add(entryPresence.getFrom());
            }
        }
        return pendingRequests;
    }

    // online contacts
    public ArrayList<RoasterModel> getOnlineUsers() {
        // Only mutual (both) subscriptions whose current presence type is available are returned.
        // The state code from retreiveState goes with the contact's mode and status.
        Collection<RosterEntry> entries = roster.getEntries();
        ArrayList<RoasterModel> onlineUsers = new ArrayList<>();
        for (RosterEntry entry : entries) {
            Presence entryPresence = roster.getPresence(entry.getUser());
            if (entryPresence != null && entry.getType() == RosterPacket.ItemType.both) {
                Presence.Mode mode = entryPresence.getMode();
                int state = retreiveState(mode, entryPresence.isAvailable());
                if (entryPresence.getType() == Presence.Type.available) {
                    Log.e("available", ">>>>>" + entry.getUser());
                    RoasterModel roasterModel = new RoasterModel(entry.getUser(), entryPresence.getFrom(),
                            entryPresence.getStatus(), mode, state);

                    onlineUsers.add(roasterModel);
                }
            }
            if (entryPresence.getType().name() == "unavailable") {
                Log.e("foko", ">>>" + entryPresence.getType().name());
                String show = entry.getType() == RosterPacket.ItemType.both ? "Yes" : "No";
                Log.e(TAG, "sub: " + show);
            }
        }
        return onlineUsers;
    }

    // all subscribed contacts
    public ArrayList<RoasterModel> getSubscribedUsers() {
        // Returns every mutual (both) subscription regardless of availability. An unavailable
        // contact gets state 0 unless its mode is dnd, away or xa. Each entry is also logged field
        // by field.
        Collection<RosterEntry> entries = roster.getEntries();
        ArrayList<RoasterModel> onlineUsers = new ArrayList<>();
        for (RosterEntry entry : entries) {
            Presence entryPresence = roster.getPresence(entry.getUser());
            if (entryPresence != null && entry.getType() == RosterPacket.ItemType.both) {
                Presence.Mode mode = entryPresence.getMode();
                int state = retreiveState(mode, entryPresence.isAvailable());
                RoasterModel roasterModel = new RoasterModel(entry.getUser(), entryPresence.getFrom(),
                        entryPresence.getStatus(), mode, state);
                onlineUsers.add(roasterModel);
            }

            Log.e(TAG, "" + entry.getUser());
            Log.e(TAG, "" + entry.getName());
            Log.e(TAG, "" + entryPresence.getType().name());
            Log.e(TAG, "" + entryPresence.getStatus());
            Log.e(TAG, "" + entryPresence.getMode());
            Log.e(TAG, "" + entry.getType());

            String show = entry.getType() == RosterPacket.ItemType.both ? "Yes" : "No";
            Log.e(TAG, "sub: " + show);
        }
        return onlineUsers;
    }

    /**
     * Maps presence to a numeric code with this priority: dnd gives 3, away or xa gives 2,
     * otherwise available gives 1 and unavailable gives 0. For example, mode away while available
     * gives 2, and a null mode while unavailable gives 0.
     */
    private int retreiveState(Presence.Mode agentMode, boolean availableMode) {
        return (agentMode == Presence.Mode.dnd) ? 3 : ((agentMode == Presence.Mode.away || agentMode == Presence.Mode.xa) ? 2 : ((availableMode) ? 1 : 0));
    }

    /**
     * Validates locally before touching the network, then connects if needed and creates the
     * account on the calling thread, so it must not run on the main thread. Success or a readable
     * error is reported through the service callbacks.
     */
    public void Signup(SignupModel signupModel) {
        String username = signupModel.getUsername();
        String password = signupModel.getPassword();
        boolean is_signup_error = false;
        String errMsg = "";
        if (!signupModel.checkPassword()) {
            is_signup_error = true;
            errMsg = "Password invalid";
        }
        // When both checks fail, this second assignment decides the message, so the empty-fields
        // text wins over the password text.
        if (!signupModel.validateFields()) {
            errMsg = "Some Fields are empty";
            is_signup_error = true;
        }

        if (is_signup_error) {
            this.service.onSignupFailed(errMsg);
            return;
        }
        XMPPError.Condition errCondition = null;
        try {
            // A blocking connect, separate from the AsyncTask path, so the isconnecting flag is
            // not set here.
            if (!connection.isConnected())
                connection.connect();
            AccountManager accountManager = AccountManager.getInstance(XMPPHandler.connection);
            accountManager.createAccount(username, password);
        } catch (XMPPException | SmackException | IOException e1) {
            e1.printStackTrace();
            Log.e(TAG, "Username: " + username);
            if (e1 instanceof XMPPException.XMPPErrorException) {
                XMPPError error = ((XMPPException.XMPPErrorException) e1).getXMPPError();
                errCondition = error.getCondition();
            }
            // IO and Smack failures carry no XMPP error condition, so they are reported as an
            // internal server error.
            if (errCondition == null) errCondition = XMPPError.Condition.internal_server_error;
        }
        // A null condition means createAccount returned without throwing.
        if (errCondition == null)
            this.service.onSignupSuccess();
        else {
            String msg = "";
            switch (errCondition) {
                case conflict:
                    msg = "User already exist";
                    break;
                case internal_server_error:
                    msg = "Internal server error";
                    break;
                default:
                    // Any other condition is reported by its enum name.
                    msg = errCondition.toString();
            }
            this.service.onSignupFailed(msg);
        }
    }

    /**
     * Starts connect on another thread when neither connected nor connecting. It then returns at
     * once unless the connection is already open. When open, it logs in synchronously and reports
     * onLoggedIn or onLoginFailed. A successful login also triggers the authenticated callback.
     */
    public void login(final String username, final String password) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (!connected && !isconnecting)
                        connect();
                }
            }).start();
            if (!connection.isConnected())
                return; // the service logs the saved user in once connect() has connected

            Log.i(TAG, "User " + username);
            connection.login(username, password);
            Log.i(TAG, "Yey! We're logged in to the Xmpp server!");
            this.service.onLoggedIn();
        } catch (XMPPException | SmackException | IOException e) {
            e.printStackTrace();
            this.service.onLoginFailed();
        }
    }

    /**
     * Sets true for the given user and false for every other key; a user not yet in the map is not
     * added. For example, {a:false, b:true} with user a becomes {a:true, b:false}.
     */
    public void updateChatEntryMap(String user) {
        for (Map.Entry<String, Boolean> entry : chat_created_for.entrySet()) {
            entry.setValue(entry.getKey().equals(user));
        }
    }

    /**
     * Sends through mChat, so the recipient is whichever peer updateChatStatus last opened a chat
     * for; mChat must be set first. When the connection is not open, nothing is sent and no
     * exception is thrown.
     */
    public void sendMessage(String body) throws SmackException {
        Message msg = new Message();
        msg.setBody(body);
        // Adds a delivery receipt request to the stanza and returns the stanza id, which a later
        // receipt will reference.
        String deliveryReceiptId = DeliveryReceiptRequest.addTo(msg);

        // The chat type is what MyMessageListener.processMessage requires on the receiving side
        // before it handles a body.
        msg.setType(Message.Type.chat);

        Log.d(TAG, "sendMessage: deliveryReceiptId for this message is: " + deliveryReceiptId);

        if (connection.isConnected()) {
            try {
                if (connection.isAuthenticated()) {
                    mChat.sendMessage(msg);

                } else {
                    // Connected but not authenticated: it logs in again with the saved user's
                    // mobile number as both arguments, then sends.
                    UserDetails userDetail = MyApp.getUserDetail();
                    this.login(userDetail.getMobileNumber(), userDetail.getMobileNumber());
                    mChat.sendMessage(msg);
                }
            } catch (SmackException.NotConnectedException e) {
                Log.e(TAG, "msg Not sent!-Not Connected!");
                // Not-connected failures and any other failure are both wrapped in SmackException,
                // so callers handle a single checked type.
                throw new SmackException(e);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "msg Not sent!" + e.getMessage());
                throw new SmackException(e);
            }
        }
    }


    /**
     * True only when a connection exists, is open, is authenticated, and the authenticated
     * callback has set loggedin.
     */
    public boolean checkauthentication() {
        if (connection != null && connection.isConnected()) {
            if (connection.isAuthenticated() && loggedin == true) {
                Log.e("check", ">>>>>>true");
                return true;
            }

        } else
            return false;

        return false;

    }

    /**
     * Sends an available presence; returns true only when the stanza was handed to an open
     * connection, and false on a missing connection or any exception.
     */
    public boolean available() {
        try {
            if (connection != null && connection.isConnected()) {

                Presence available = new Presence(Presence.Type.available);
                connection.sendStanza(available);
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }
    /**
     * Mirror of available: announces the user as unavailable without closing the connection.
     */
    public boolean unavailable() {
        try {
            if (connection != null && connection.isConnected()) {

                Presence unavailable = new Presence(Presence.Type.unavailable);
                connection.sendStanza(unavailable);
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Queries the contact's last activity and records online or offline under C.getJabberId(user).
     * An idle time of 0 marks online and returns true. Any positive or negative idle time, for
     * example 120 seconds, marks offline and returns false. On the caught errors the database is
     * not touched and false is returned.
     */
    public boolean lastseen( String user, Context context) {
        LastActivityManager manager = LastActivityManager.getInstanceFor(connection);
        try {
            LastActivity lastActivity = manager.getLastActivity(user);
            long seconds = lastActivity.getIdleTime();
            if (seconds==0) {
                new DBMODERATORMODEL(context).updateOnline(C.getJabberId(user), DBMODERATORMODEL.isOnline);
                return true;
            }
            else if (seconds>0) {
                new DBMODERATORMODEL(context).updateOnline(C.getJabberId(user), DBMODERATORMODEL.isOffline);
                return false;
            }
            else if (seconds< 0) {
                new DBMODERATORMODEL(context).updateOnline(C.getJabberId(user), DBMODERATORMODEL.isOffline);
                return false;

            }

        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
        } catch (XMPPException.XMPPErrorException e) {
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Answers a subscription request from jid; the three presences are built up front and only the
     * ones needed are sent.
     */
    public void confirmSubscription(String jid, boolean confirm) {
        RosterEntry e = roster.getEntry(jid);


        // subscribe and subscribed presences
        Presence subscribe = new Presence(Presence.Type.subscribe);
        subscribe.setTo(jid);
        Presence subscribed = new Presence(Presence.Type.subscribed);
        subscribed.setTo(jid);
        // reject the subscription request
        Presence unsubscribed = new Presence(Presence.Type.unsubscribed);
        unsubscribed.setTo(jid);

        // send these presences
        try {
            if (confirm) {
                // also subscribe back when there is no mutual subscription yet
                if (e == null || e.getType() == RosterPacket.ItemType.from) {
                    connection.sendStanza(subscribed);
                    connection.sendStanza(subscribe);

                } else {
                    connection.sendStanza(subscribed);
                }
            } else
                connection.sendStanza(unsubscribed);
        } catch (SmackException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Makes mChat belong to peer to, creating a new Chat when the peer is unknown or marked false.
     * It then sends the chat state only if authenticated. Calling this for a different peer
     * switches the target of later sendMessage calls; returning to a peer marked false creates
     * another Chat.
     */
    public void updateChatStatus(String to, ChatState chatState) {
        // Seeding false keeps the following get from returning null, which would fail when unboxed
        // in the if.
        if (chat_created_for.get(to) == null)
            this.chat_created_for.put(to, false);
        if (!chat_created_for.get(to)) {

            ChatManager chatManager = ChatManager.getInstanceFor(connection);
            // The chat is created with mMessageListener, so replies and chat states in this chat
            // reach processMessage and stateChanged.
            mChat = chatManager.createChat(to, mMessageListener);
            updateChatEntryMap(to);
            chat_created_for.put(to, true);
        }

        try {
            if (connection.isAuthenticated()) {
                ChatStateManager.getInstance(connection).setCurrentState(chatState, mChat);
            }
        } catch (SmackException.NotConnectedException e) {
            Log.e(TAG, "status Not sent!-Not Connected!");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "status Not sent!" + e.getMessage());
        }
    }


    public void rejectcall() {

        this.service.onRejectcall();

    }

    public void busycall() {
        this.service.onBusyCall();
    }



    /**
     * Only notifies the service; the connection itself is reconnected by ReconnectionManager or by
     * calling connect.
     */
    public void Reconnect() {
        this.service.onReConnection();
    }


    /**
     * Entry callbacks only log. Presence changes are converted to a PresenceModel using the same
     * state codes as the contact lists.
     */
    private class MyRosterListener implements RosterListener {

        @Override
        public void entriesDeleted(Collection<String> addresses) {
            Log.e(TAG, "Entry deleted! ");
            for (String s : addresses) {
                Log.e(TAG, "Entry deleted: " + s);
            }
        }

        @Override
        public void entriesUpdated(Collection<String> addresses) {
            Log.e(TAG, "Entry updated! ");
            for (String s : addresses) {
                Log.e(TAG, "Entry updated: " + s);
            }

        }

        @Override
        public void entriesAdded(Collection<String> addresses) {
            Log.e(TAG, "Entry added! ");
            for (String s : addresses) {
                Log.e(TAG, "Entry added: " + s);
            }
        }

        @Override
        public void presenceChanged(Presence presence) {
            Log.e(TAG, "Presence changed: " + presence.getFrom() + " " + presence.getStatus());
            // create a presence model and notify the application.
            Presence.Mode agentMode = presence.getMode();
            int status = retreiveState(agentMode, presence.isAvailable());
            // constructing and passing presence object
            service.onPresenceChange(new PresenceModel(presence.getFrom(), presence.getStatus(), agentMode, status));
        }

    }

    /**
     * Implementation of stanza listener
     */
    private class MyStanzaListener implements StanzaListener {

        /**
         * Runs for every stanza because of the accept-all filter, but forwards only presences of
         * type subscribe. With manual subscription mode these await confirmSubscription.
         */
        @Override
        public void processPacket(Stanza packet) {

            if (packet instanceof Presence) {
                Presence presence = (Presence) packet;
                String from = presence.getFrom();
                if (presence.getType() == Presence.Type.subscribe) {
                    Log.e(TAG, "subscription request from - " + from);
                    service.onRequestSubscribe(from);
                }
            }

        }
    }

    /**
     * Serves as both the message listener and the chat state listener. It is attached to chats
     * created here in updateChatStatus and to chats opened by others through
     * MyChatManagerListener.
     */
    private class MyMessageListener implements MessageListener, ChatStateListener {
        private String TAG = getClass().getSimpleName();

        public MyMessageListener() {
        }

        // notify the service on chat state change
        @Override
        public void stateChanged(Chat chat, ChatState state) {

            Log.e(TAG, "Chat State local: " + chat.getParticipant() + ": " + state.name());

            // States are compared by name and each branch only logs; every state, including
            // unknown ones, is forwarded to the service below.
            if (state.toString().equals(ChatState.composing.toString())) {

                Log.e(TAG, "User is typing");

            } else if (state.toString().equals(ChatState.paused.toString())) {

                Log.e(TAG, "User is paused");

            } else if (state.toString().equals(ChatState.active.toString())) {

                Log.e(TAG, "User is active");

            } else if (state.toString().equals(ChatState.gone.toString())) {
                Log.e(TAG, "User is away");

            } else if (state.toString().equals(ChatState.inactive.toString())) {
                Log.e(TAG, "User is inactive");
            } else {
                Log.e(TAG, "User is nothing");
            }
            service.onChatStateChange(new ChatStateModel(chat.getParticipant(), state));
        }

        @Override
        public void processMessage(Chat chat, Message message) {

            // Non-chat types and messages without a body, such as pure chat-state notifications,
            // are ignored here.
            if (message.getType() == Message.Type.chat && message.getBody() != null) {
                Log.d(TAG, "New Message received: " + message.getBody());
                // build the chat item, plain text bodies get the current date and time
                ChatItem msg;
                // A body that Utils.isJSONValid accepts is parsed into a ChatItem by Gson.
                // Otherwise the body is wrapped with the local date and time and the sender, and
                // the receiver comes from a blocking vCard lookup.
                if (Utils.isJSONValid(message.getBody()))
                    msg = gson.fromJson(message.getBody(), ChatItem.class);
                else {
                    String date = Utils.getCurrentDate();
                    String time = Utils.getCurrentTime();
                    msg = new ChatItem(message.getBody(), date, time,
                            message.getFrom(), getCurrentUserDetails(), false);
                }
                addMessage(msg);
            }
        }

        /**
         * Messages arrive through the Chat overload above, so this one does nothing.
         */
        @Override
        public void processMessage(Message message) {
        }

        /*
        * Pass the received message on to the service
        */
        private void addMessage(ChatItem msg) {
            service.onNewMessage(msg);

        }
    }

    /**
     * Implementation of chat listener
     */

    private class MyChatManagerListener implements ChatManagerListener {

        /**
         * Chats created locally already receive mMessageListener through createChat in
         * updateChatStatus; only chats started by the other side need it added here.
         */
        @Override
        public void chatCreated(Chat chat, boolean createdLocally) {
            // listen to chats created by the other side
            if (!createdLocally) {
                chat.addMessageListener(mMessageListener);
            }
        }

    }

    /**
     * Keeps the static connected flag, loggedin and the chat map in step with the connection's
     * lifecycle and relays each event to the service.
     */
    public class XMPPConnectionListener implements ConnectionListener {
        @Override
        public void connected(final XMPPConnection connection) {

            Log.d(TAG, "Connected!");
            service.onConnected();
            connected = true;

            // Logs in automatically only when autoLogin is true and the connection is not yet
            // authenticated.
            if (!connection.isAuthenticated() && autoLogin) {
                UserDetails userDetail = MyApp.getUserDetail();
                login(userDetail.getMobileNumber(), userDetail.getMobileNumber());
            }


        }

        @Override
        public void connectionClosed() {
            if (isToasted)
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(service, "ConnectionCLosed!", Toast.LENGTH_SHORT).show();
                    }
                });

            Log.d(TAG, "ConnectionCLosed!");
            connected = false;
            // Clearing the chat map makes the next updateChatStatus create a new Chat on the next
            // session.
            chatInstanceIterator(chat_created_for);
            loggedin = false;
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            if (isToasted)
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override

                    public void run() {
                        Toast.makeText(service, "ConnectionClosedOn Error!!", Toast.LENGTH_SHORT)
                                .show();
                    }
                });

            Log.d(TAG, "ConnectionClosedOn Error!");
            connected = false;
            chatInstanceIterator(chat_created_for);
            loggedin = false;
        }

        @Override
        public void reconnectingIn(int seconds) {
            // Called during the reconnection countdown with the remaining seconds; the service is
            // notified on each call.
            service.onReConnection();
            Log.d(TAG, "Reconnectingin " + seconds);
            loggedin = false;
        }

        @Override
        public void reconnectionFailed(Exception e) {
            service.onReConnectionError();
            Log.d(TAG, "ReconnectionFailed!");
            connected = false;
            chatInstanceIterator(chat_created_for);
            loggedin = false;
        }

        /**
         * The socket is back, so connected becomes true, but loggedin stays false until the
         * authenticated callback runs.
         */
        @Override
        public void reconnectionSuccessful() {
            service.onReConnected();

            Log.d(TAG, "ReconnectionSuccessful");
            connected = true;
            chatInstanceIterator(chat_created_for);

            loggedin = false;

        }

        @Override
        public void authenticated(XMPPConnection connection, boolean resumed) {

            // Each authentication resets the chat map and sets loggedin. It then registers
            // MyChatManagerListener with this connection's ChatManager, so chats opened by others
            // get the message listener.
            chatInstanceIterator(chat_created_for);
            loggedin = true;
            ChatManager.getInstanceFor(connection).addChatListener(
                    mChatManagerListener);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            Log.d(TAG, "Yay!! We are now authenticated!!");

            service.onAuthenticated();
        }

    }

}
