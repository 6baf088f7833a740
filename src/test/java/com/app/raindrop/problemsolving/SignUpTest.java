/*
 * Exercises the user and moderator sign-up screens with a fresh ApiServer for each test. The user
 * test steps through each validation message, one fault at a time, before a valid form logs in and
 * opens the main screen. Another test sees a duplicate email refused with the server's message,
 * then an offline tap answered with a request for internet, with no screen started. The moderator
 * test shows sign-up blocked while the category spinner is empty and succeeding once categories
 * load from the server and one is chosen.
 */
package com.app.raindrop.problemsolving;

import static com.app.raindrop.problemsolving.Screens.next;
import static com.app.raindrop.problemsolving.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.app.raindrop.problemsolving.Activity.BottomNavigation;
import com.app.raindrop.problemsolving.Activity.ModeratorSignup;
import com.app.raindrop.problemsolving.Activity.Register;
import com.app.raindrop.problemsolving.CommonUtils.MyApp;
import com.app.raindrop.problemsolving.CommonUtils.PrefKeys;
import com.app.raindrop.problemsolving.CommonUtils.Prefs;
import com.app.raindrop.problemsolving.stub.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** User and moderator sign-up. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    private ApiServer api;

    @Before
    public void startApi() {
        api = TestEnv.startApi();
    }

    @After
    public void stopApi() {
        api.stop();
    }

    /**
     * Returns null when the field shows no error, so a test can assert that a check was not
     * reached.
     */
    private static String error(EditText field) {
        return field.getError() == null ? null : field.getError().toString();
    }

    @Test
    public void userSignUpChecksInOrderThenLogsInAndOpensMainScreen() {
        Register screen = Robolectric.setupActivity(Register.class);
        EditText email = screen.findViewById(R.id.edtuemail);
        EditText mobile = screen.findViewById(R.id.edtumobilenumber);
        EditText password = screen.findViewById(R.id.edtupassword);
        EditText confirm = screen.findViewById(R.id.edtconfirmpassword);

        // An empty form flags only the email, which shows the checks stop at the first failure.
        tap(screen.findViewById(R.id.btnusignup));
        assertEquals("Email should not be blank", error(email));
        assertNull("only the first failing check shows", error(mobile));
        email.setText("ann@example");
        tap(screen.findViewById(R.id.btnusignup));
        assertEquals("Enter Valid Email", error(email));
        // The spaces around an otherwise valid address pass the email check, and the saved email
        // below has none, so the screen trims the value.
        email.setText(" ann@example.com ");
        tap(screen.findViewById(R.id.btnusignup));
        assertEquals("Mobile should not be blank", error(mobile));
        mobile.setText("9000000001");
        tap(screen.findViewById(R.id.btnusignup));
        assertEquals("Password should not be blank", error(password));
        password.setText("short");
        tap(screen.findViewById(R.id.btnusignup));
        assertEquals("Password should not be less than 8 ", error(password));
        password.setText("password1");
        confirm.setText("password2");
        tap(screen.findViewById(R.id.btnusignup));
        // A mismatched confirmation shows as a toast rather than a field error, and no register
        // form has reached the server yet.
        assertEquals("Password not confirmed", ShadowToast.getTextOfLatestToast());
        assertNull("nothing was sent", api.lastForm("register"));

        confirm.setText("password1");
        tap(screen.findViewById(R.id.btnusignup));
        // Login is saved only after the server answers, so the test waits on the saved flag before
        // reading the user detail.
        TestEnv.await(() -> Prefs.getBoolean(PrefKeys.PREF_IS_LOGIN, false));
        assertEquals("ann@example.com", MyApp.getUserDetail().getEmail());
        // A user sign-up is saved with ugId 1, while the moderator test below expects 2.
        assertEquals("1", MyApp.getUserDetail().getUgId());
        assertEquals(BottomNavigation.class.getName(), next().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusedSignUpShowsServerMessageAndOfflineAsksForInternet() {
        // Registering the same email on the server first makes the screen's request collide with
        // it.
        api.register("1", "ann@example.com", "9000000001", "password1", null, "", "", null);
        Register screen = Robolectric.setupActivity(Register.class);
        ((EditText) screen.findViewById(R.id.edtuemail)).setText("ann@example.com");
        ((EditText) screen.findViewById(R.id.edtumobilenumber)).setText("9000000002");
        ((EditText) screen.findViewById(R.id.edtupassword)).setText("password1");
        ((EditText) screen.findViewById(R.id.edtconfirmpassword)).setText("password1");

        tap(screen.findViewById(R.id.btnusignup));
        TestEnv.await(() -> "Email already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Prefs.getBoolean(PrefKeys.PREF_IS_LOGIN, false));
        // next() is null, so the refusal started no screen.
        assertNull(next());

        // With no active network the screen refuses before sending, so the toast is there right
        // after the tap without waiting.
        Screens.online(false);
        tap(screen.findViewById(R.id.btnusignup));
        assertEquals("Please Connect to Internet", ShadowToast.getTextOfLatestToast());
        assertNull(next());
    }

    /**
     * Fills every moderator field except the category; the first name is a parameter so one call
     * can trip the first-name check.
     */
    private static void fillModerator(ModeratorSignup screen, String firstName) {
        ((EditText) screen.findViewById(R.id.modedtuemail)).setText("mo@example.com");
        ((EditText) screen.findViewById(R.id.modedtumobilenumber)).setText("9000000005");
        ((EditText) screen.findViewById(R.id.modedtupassword)).setText("password1");
        ((EditText) screen.findViewById(R.id.modedtufirstname)).setText(firstName);
        ((EditText) screen.findViewById(R.id.modedtulastname)).setText("Ray");
        ((EditText) screen.findViewById(R.id.modedtuqualification)).setText("PhD");
    }

    @Test
    public void moderatorSignUpNeedsACategoryFromTheServer() {
        // The screen opens after the server is gone, so no category can be loaded for the rest of
        // this first part.
        api.stop(); // category() fails: the spinner stays empty
        ModeratorSignup screen = Robolectric.setupActivity(ModeratorSignup.class);
        fillModerator(screen, "");
        tap(screen.findViewById(R.id.modbtnusignup));
        // An empty first name is caught before the missing category is.
        assertEquals("Firstname should not be empty", error(screen.findViewById(R.id.modedtufirstname)));
        fillModerator(screen, "Mo");
        tap(screen.findViewById(R.id.modbtnusignup));
        assertEquals("Please select moderator", ShadowToast.getTextOfLatestToast());

        // A new screen is opened against the restarted server so that its category request can
        // succeed.
        api = TestEnv.startApi();
        screen = Robolectric.setupActivity(ModeratorSignup.class);
        Spinner categories = screen.findViewById(R.id.spinner_cat);
        // Categories arrive asynchronously, so the test waits until the spinner has an adapter
        // holding four entries.
        TestEnv.await(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 4);
        categories.setSelection(2, false); // Programming, mcId 3
        // Idling runs any pending selection callback, so the choice is in place before the form is
        // submitted.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        fillModerator(screen, "Mo");
        tap(screen.findViewById(R.id.modbtnusignup));
        TestEnv.await(() -> Prefs.getBoolean(PrefKeys.PREF_IS_LOGIN, false));
        // The saved mcId follows the selected spinner entry, and a moderator is saved with ugId 2.
        assertEquals("3", MyApp.getUserDetail().getMcId());
        assertEquals("2", MyApp.getUserDetail().getUgId());
        assertEquals(BottomNavigation.class.getName(), next().getComponent().getClassName());
    }
}
