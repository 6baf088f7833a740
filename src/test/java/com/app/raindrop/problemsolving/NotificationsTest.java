/*
 * Robolectric tests cover the notifications tab, once for a user and once for a moderator. Before
 * each test a stub API server starts and a user and a moderator in category 1 are registered.
 * send() posts a message from the user to the moderator straight through the app's REST API. The
 * tests log one of them in, open BottomNavigation on the notifications tab and wait for the list
 * to load.
 */
package com.app.raindrop.problemsolving;

import static com.app.raindrop.problemsolving.Screens.row;
import static com.app.raindrop.problemsolving.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.raindrop.problemsolving.Activity.BottomNavigation;
import com.app.raindrop.problemsolving.Activity.ModeratorDetail;
import com.app.raindrop.problemsolving.Model.ModDetail.GetModeratorDetail;
import com.app.raindrop.problemsolving.Model.RegisterUser.UserDetails;
import com.app.raindrop.problemsolving.Retrofit.RestAdapter;
import com.app.raindrop.problemsolving.stub.ApiServer;
import com.google.gson.Gson;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The notifications tab for a user and for a moderator. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private ApiServer api;
    /**
     * The raw registration reply, kept as JSON so both TestEnv.login and Gson can use it.
     */
    private String user;
    private String moderator;

    @Before
    public void startApi() {
        api = TestEnv.startApi();
        user = api.register("1", "ann@example.com", "9000000001", "password1", null, "Ann", "Lee", null);
        moderator = api.register("2", "mo@example.com", "9000000002", "password1", "1", "Mo", "Ray", "PhD");
    }

    @After
    public void stopApi() {
        api.stop();
    }

    /** The user sends the moderator a message, as SendMessageActivity does. */
    private void send(String message) throws Exception {
        // Parsed again on each call from the stored JSON, to get the two ids.
        UserDetails u = new Gson().fromJson(user, UserDetails.class);
        UserDetails m = new Gson().fromJson(moderator, UserDetails.class);
        // A status of 1 is the accepted answer, so a refused send stops the test here.
        assertEquals(1, (int) RestAdapter.createAPI()
                .sendpushmsg(u.getUserId(), m.getModeratorId(), "", message, "4").execute().body().getStatus());
    }

    private static BottomNavigation openNotifications() {
        BottomNavigation main = Screens.launch();
        Screens.tab(main, R.id.navigation_notifications);
        return main;
    }

    @Test
    public void userSeesNewestFirstAndATapOpensTheModerator() throws Exception {
        send("first");
        send("second");
        TestEnv.login(user);
        BottomNavigation main = openNotifications();
        RecyclerView list = main.findViewById(R.id.notificationrecycler);
        // After two sends the newest comes first: "second" is in row 0.
        TestEnv.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("second", text(row(list, 0), R.id.notimessage));
        // The user's rows show the moderator's name.
        assertEquals("Mo Ray", text(row(list, 0), R.id.notiname));
        assertEquals("first", text(row(list, 1), R.id.notimessage));

        row(list, 0).performClick();
        // The detail opens asynchronously, so the test waits for a started activity, peeking so
        // the intent is not consumed.
        TestEnv.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent opened = Screens.next();
        assertEquals(ModeratorDetail.class.getName(), opened.getComponent().getClassName());
        List<?> details = (List<?>) opened.getSerializableExtra("allmoderatorLists");
        assertEquals("Mo", ((GetModeratorDetail) details.get(0)).getFirstName());
    }

    @Test
    public void moderatorOfflineThenEmptyThenReloadedWithTheSender() throws Exception {
        TestEnv.login(moderator);
        // Being offline at launch shows the offline view on the tab.
        Screens.online(false);
        BottomNavigation main = openNotifications();
        View offline = main.findViewById(R.id.offmess);
        View empty = main.findViewById(R.id.notificationsmessage);
        assertEquals(View.VISIBLE, offline.getVisibility());

        Screens.online(true);
        Screens.tap(main.findViewById(R.id.failed_retry));
        // Once online, with no messages yet, the empty message shows.
        TestEnv.await(() -> offline.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, empty.getVisibility());

        // A message sent after the tab has loaded shows up only after a refresh.
        send("hello");
        main.getNotificationFragment().onViewClicked(); // as MyApp.notifyOnGetNotification does
        RecyclerView list = main.findViewById(R.id.notificationrecycler);
        TestEnv.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, empty.getVisibility());
        // The moderator's rows show the sender, Ann Lee.
        assertEquals("Ann Lee", text(row(list, 0), R.id.notiname));
        assertEquals("hello", text(row(list, 0), R.id.notimessage));
    }
}
