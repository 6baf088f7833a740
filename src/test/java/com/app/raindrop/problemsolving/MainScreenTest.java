/*
 * Robolectric tests cover BottomNavigation as the launcher, logout, and the categories tab, each
 * against a fresh stub API server. With no login the launcher finishes and starts Register; with a
 * login it shows CategoryFragment, and an intent with NOTI_DATA also gives it a notification
 * fragment. Logout clears the login flag and MyApp's user, then returns to Register. The
 * categories tab shows an offline view and toast without a network and loads four categories on
 * retry, and a row opens ModeratorList with its mcId. Screens supplies launching, tapping, row
 * lookup and the network switch.
 */
package com.app.raindrop.problemsolving;

import static com.app.raindrop.problemsolving.Screens.next;
import static com.app.raindrop.problemsolving.Screens.row;
import static com.app.raindrop.problemsolving.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.raindrop.problemsolving.Activity.BottomNavigation;
import com.app.raindrop.problemsolving.Activity.ModeratorList;
import com.app.raindrop.problemsolving.Activity.Register;
import com.app.raindrop.problemsolving.CommonUtils.MyApp;
import com.app.raindrop.problemsolving.CommonUtils.PrefKeys;
import com.app.raindrop.problemsolving.CommonUtils.Prefs;
import com.app.raindrop.problemsolving.Firebase.MyNotificationManager;
import com.app.raindrop.problemsolving.Firebase.NotiModel;
import com.app.raindrop.problemsolving.Fragment.CategoryFragment;
import com.app.raindrop.problemsolving.stub.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The launcher, logout and the categories tab. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private ApiServer api;

    @Before
    public void startApi() {
        api = TestEnv.startApi();
    }

    @After
    public void stopApi() {
        api.stop();
    }

    private void loginUser() {
        // A plain user (ugId "1", no category or qualification), logged in straight from the
        // registration reply.
        TestEnv.login(api.register("1", "ann@example.com", "9000000001", "password1", null, "Ann", "Lee", null));
    }

    @Test
    public void launcherOpensRegisterWithoutLoginElseCategoriesOrNotifications() {
        BottomNavigation main = Screens.launch();
        // Without a login the launcher finishes at once and starts Register.
        assertTrue(main.isFinishing());
        assertEquals(Register.class.getName(), next().getComponent().getClassName());

        loginUser();
        main = Screens.launch();
        assertFalse(main.isFinishing());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CategoryFragment);
        // A plain launch has no notification fragment; only an intent carrying NOTI_DATA creates
        // one.
        assertNull(main.getNotificationFragment());

        // Built like a notification's tap intent; an empty NotiModel is enough for the extra to be
        // present.
        Intent fromNotification = new Intent(main, BottomNavigation.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(MyNotificationManager.NOTI_DATA, new NotiModel());
        main = Robolectric.buildActivity(BottomNavigation.class, fromNotification).setup().get();
        assertNotNull(main.getNotificationFragment());
    }

    @Test
    public void logoutForgetsTheUserAndOpensRegister() {
        loginUser();
        BottomNavigation main = Screens.launch();
        // clickMenuItem returns true only when the item was found and its selection handled.
        assertTrue(shadowOf(main).clickMenuItem(R.id.logout));
        assertFalse(Prefs.getBoolean(PrefKeys.PREF_IS_LOGIN, false));
        assertNull(MyApp.getUserDetail());
        assertEquals(Register.class.getName(), next().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void categoriesTabRetriesWhenBackOnlineAndOpensTheModeratorList() {
        loginUser();
        // Starting offline makes the tab show its offline view and toast instead of loading.
        Screens.online(false);
        BottomNavigation main = Screens.launch();
        View offline = main.findViewById(R.id.offmess);
        assertEquals(View.VISIBLE, offline.getVisibility());
        assertEquals("Please Connect to Internet", ShadowToast.getTextOfLatestToast());

        Screens.online(true);
        Screens.tap(main.findViewById(R.id.failed_retry));
        RecyclerView list = main.findViewById(R.id.catrecyclerview);
        // The stub serves four categories; row 1 is Physics, whose mcId is "2".
        TestEnv.await(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(View.GONE, offline.getVisibility());
        assertEquals("Physics", text(row(list, 1), R.id.txtcatname));

        row(list, 1).performClick();
        Intent opened = next();
        assertEquals(ModeratorList.class.getName(), opened.getComponent().getClassName());
        // The mcId extra is put as a Serializable String, so it is read back as one.
        assertEquals("2", opened.getSerializableExtra("mcId"));
    }
}
