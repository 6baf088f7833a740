// Host stand-in: Robolectric plays Android for the README's start command. It does the host's part
// only: starts the API server stand-in, serves XMPPService to the app's bindService as Android would
// (prosody itself is started by the build), launches the launcher activity and prints its screen.
package com.app.raindrop.problemsolving;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.raindrop.problemsolving.Activity.BottomNavigation;
import com.app.raindrop.problemsolving.Activity.XmppBinding;
import com.app.raindrop.problemsolving.stub.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** mvn test -Dtest=AppStart [-DloggedIn=true] */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ApiServer api = TestEnv.startApi();
        if (Boolean.getBoolean("loggedIn")) {
            String mobile = "9000000040";
            XmppBinding.register(mobile);
            TestEnv.login(api.register("1", "start@problemsolver.example", mobile, mobile, "", "", "", ""));
        }
        XmppBinding.bind();
        Activity shown = Robolectric.buildActivity(BottomNavigation.class).setup().get();
        // Robolectric only records startActivity and, unlike Android, starts nothing, so the
        // redirect target is built here by hand.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null) {
            shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        long end = System.currentTimeMillis() + 3000;
        TestEnv.await(() -> System.currentTimeMillis() > end);
        System.out.println("Screen: " + shown.getClass().getSimpleName());
        print(shown.getWindow().getDecorView(), "  ");
        api.stop();
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
