/*
 * Robolectric tests feed pushes into MyFirebaseMessagingService by starting it with the intents
 * the messaging library delivers. They then check the posted notifications, the call screen and
 * the forms the stub server received. Before each test a moderator account is registered and
 * logged in, so the service acts for that moderator. push() wraps all of a message's fields in one
 * JSON "data" extra, and openedCall() takes the next started activity and runs it as an
 * AcceptRejectCall. MyApp keeps the open call screen, so the order of pushes within a test decides
 * what each new call push does.
 */
package com.app.raindrop.problemsolving.Firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.app.raindrop.problemsolving.Activity.AcceptRejectCall;
import com.app.raindrop.problemsolving.Activity.BottomNavigation;
import com.app.raindrop.problemsolving.Activity.Register;
import com.app.raindrop.problemsolving.Activity.XmppBinding;
import com.app.raindrop.problemsolving.CommonUtils.MyApp;
import com.app.raindrop.problemsolving.Model.RegisterUser.UserDetails;
import com.app.raindrop.problemsolving.R;
import com.app.raindrop.problemsolving.TestEnv;
import com.app.raindrop.problemsolving.stub.ApiServer;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

/** Pushes handed to MyFirebaseMessagingService as the push service would. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer api;
    /**
     * The logged-in moderator; its moderator id is the myId the app sends in reject forms.
     */
    private UserDetails me;

    @Before
    public void start() {
        api = TestEnv.startApi();
        // ugId "2" with category "1" makes a moderator, and the raw JSON is passed to login as it
        // is.
        String json = api.register("2", "mod@mail.example", "9000000001", "password1", "1", "ann", "lee", "PhD");
        me = new Gson().fromJson(json, UserDetails.class);
        TestEnv.login(json);
    }

    @After
    public void stop() {
        api.stop();
    }

    private void deliver(Intent intent) {
        // Setting the class explicitly routes the intent to this service, whatever action it
        // carries.
        intent.setClass(app, MyFirebaseMessagingService.class);
        // create() then startCommand (flags 0, start id 1) hands the intent to the service the way
        // Android would.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        // The condition holds at once; the call is used only to let pending work run before the
        // checks.
        TestEnv.await(() -> true);
    }

    /** A data message whose "data" holds the notification's fields as JSON. */
    private void push(int type, String sendurl, String message) {
        Map<String, String> d = new LinkedHashMap<>();
        d.put("type", String.valueOf(type));
        d.put("email", "sam@mail.example");
        d.put("firstName", "sam");
        d.put("lastName", "poe");
        // sendurl identifies a call: a reject or busy push with the same sendurl closes that
        // call's screen, and an accept opens it.
        d.put("sendurl", sendurl);
        d.put("user_image", "sam.png");
        d.put("mobileNumber", "9000000002");
        d.put("ugId", "1");
        // The caller's id; it comes back as otherId in the busy reply.
        d.put("userId", "7");
        d.put("username", "sam");
        // Used as the notification's title, "Sam Poe".
        d.put("unknownuser", "Sam Poe");
        d.put("message", message);
        deliver(new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("data", new Gson().toJson(d)));
    }

    private ActivityController<AcceptRejectCall> openedCall() {
        // getNextStartedActivity consumes the intent, so each started call screen can be taken
        // only once.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AcceptRejectCall.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(AcceptRejectCall.class, started).setup();
    }

    @Test
    public void newTokenIsSavedAndSentByRegister() {
        // The new token is stored before Register opens, and the later sign-up form must carry it
        // as deviceToken.
        deliver(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra(FirebaseMessagingService.EXTRA_TOKEN, "token-42"));
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        ((EditText) register.findViewById(R.id.edtuemail)).setText("new@mail.example");
        ((EditText) register.findViewById(R.id.edtumobilenumber)).setText("9000000009");
        ((EditText) register.findViewById(R.id.edtupassword)).setText("password1");
        ((EditText) register.findViewById(R.id.edtconfirmpassword)).setText("password1");
        register.findViewById(R.id.btnusignup).performClick();
        TestEnv.await(register::isFinishing);
        assertEquals("token-42", api.lastForm("register").get("deviceToken"));
    }

    @Test
    public void messagePushNotifiesAndItsTapOpensTheNotifications() throws Exception {
        push(MyNotificationManager.NOTI_SENDMESSAGE, "", "Can you help?");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Sam Poe", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Can you help?", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));

        // Sending the PendingIntent plays the tap; Robolectric records the activity it starts on
        // the application.
        n.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(BottomNavigation.class.getName(), tap.getComponent().getClassName());
        assertEquals("Can you help?", ((NotiModel) tap.getSerializableExtra(MyNotificationManager.NOTI_DATA)).getMessage());
    }

    @Test
    public void callScreenAnswersASecondCallBusyAndRejectTellsTheCaller() {
        push(MyNotificationManager.NOTI_TYPE_AUDIOCALL, "https://meet.example/a", "");
        ActivityController<AcceptRejectCall> call = openedCall();
        // The call screen shows "Sam poe", the first name capitalised and the last name as sent,
        // unlike the notification title.
        assertEquals("Sam poe", ((TextView) call.get().findViewById(R.id.txtcallername)).getText().toString());
        assertEquals("Incoming audio call", ((TextView) call.get().findViewById(R.id.txtcalltype)).getText().toString());
        // MyApp holds the open call screen; the second call push below is answered against it.
        assertSame(call.get(), MyApp.getMyApp().getCallActivity());

        // While the first screen is open, a second call gets a busy answer: a sendpushreject form
        // with type "5", otherId "7", this moderator as myId and the new sessionId. No screen is
        // started for it.
        push(MyNotificationManager.NOTI_TYPE_VIDEOCALL, "https://meet.example/b", "");
        TestEnv.await(() -> api.lastForm("sendpushreject") != null);
        assertEquals(Map.of("otherId", "7", "myId", me.getModeratorId(), "sessionId", "https://meet.example/b", "type", "5"), api.lastForm("sendpushreject"));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Rejecting posts the same form with type "3" and the first call's sessionId, then
        // finishes the screen.
        call.get().findViewById(R.id.btnrejectcall).performClick();
        TestEnv.await(() -> "3".equals(api.lastForm("sendpushreject").get("type")));
        assertEquals("https://meet.example/a", api.lastForm("sendpushreject").get("sessionId"));
        assertTrue(call.get().isFinishing());
        // The rest of the lifecycle is run so that the screen is gone, which lets the next call
        // ring.
        call.pause().stop().destroy();

        // Once the screen is gone, a call with another sendurl rings again.
        push(MyNotificationManager.NOTI_TYPE_AUDIOCALL, "https://meet.example/c", "");
        assertEquals("https://meet.example/c", openedCall().get().getcallid());
    }

    @Test
    public void acceptOpensTheCallsUrl() {
        push(MyNotificationManager.NOTI_TYPE_VIDEOCALL, "https://meet.example/v", "");
        AcceptRejectCall call = openedCall().get();
        assertEquals("Incoming video call", ((TextView) call.findViewById(R.id.txtcalltype)).getText().toString());
        call.findViewById(R.id.btnacceptcall).performClick();
        // Accepting starts an ACTION_VIEW intent on the call's sendurl and finishes the screen.
        Intent view = shadowOf(call).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://meet.example/v", view.getDataString());
        assertTrue(call.isFinishing());
    }

    @Test
    public void rejectAndBusyPushesCloseTheCallScreen() {
        // Only this test binds MyApp's XMPP service before pushing.
        XmppBinding.bind();
        push(MyNotificationManager.NOTI_TYPE_AUDIOCALL, "https://meet.example/r", "");
        AcceptRejectCall first = openedCall().get();
        // A reject push with the open call's sendurl finishes that screen.
        push(MyNotificationManager.NOTI_TYPE_REJECT, "https://meet.example/r", "");
        TestEnv.await(first::isFinishing);

        // The same sendurl rings again once the earlier screen has finished.
        push(MyNotificationManager.NOTI_TYPE_AUDIOCALL, "https://meet.example/r", "");
        AcceptRejectCall second = openedCall().get();
        // A busy push finishes the screen and shows the "busy" toast.
        push(MyNotificationManager.NOTI_BUSYCALL, "https://meet.example/r", "");
        TestEnv.await(second::isFinishing);
        assertEquals("busy", ShadowToast.getTextOfLatestToast());
    }
}
