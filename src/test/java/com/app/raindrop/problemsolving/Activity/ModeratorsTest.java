/*
 * Robolectric tests drive the moderator list, moderator detail and send-message screens against a
 * stub API server that each test starts and stops. Each test registers accounts through account(),
 * logs one in with TestEnv.login, then builds an activity from an Intent shaped like the app's
 * own. It waits with TestEnv.await for asynchronous loads, then checks views, started intents,
 * toasts or what the server returns afterwards. The list screen is only ever opened through
 * openList, which binds the XMPP service first, and the moderator table is emptied before every
 * test.
 */
package com.app.raindrop.problemsolving.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.raindrop.problemsolving.Database.DBHelper;
import com.app.raindrop.problemsolving.Database.DBMODERATORMODEL;
import com.app.raindrop.problemsolving.Model.CategoryModel.CategoryList;
import com.app.raindrop.problemsolving.Model.ModDetail.GetModeratorDetail;
import com.app.raindrop.problemsolving.Model.ModeratorList.AllmoderatorList;
import com.app.raindrop.problemsolving.Model.RegisterUser.UserDetails;
import com.app.raindrop.problemsolving.R;
import com.app.raindrop.problemsolving.Retrofit.RestAdapter;
import com.app.raindrop.problemsolving.TestEnv;
import com.app.raindrop.problemsolving.stub.ApiServer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.List;

/** The moderator list, a moderator's detail, sending a message. */
@RunWith(RobolectricTestRunner.class)
public class ModeratorsTest {
    private final Gson gson = new Gson();
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer api;
    private int accounts;

    @Before
    public void startApi() {
        api = TestEnv.startApi();
        // DBHelper is a static singleton that outlives each test's app: start from an empty table.
        DBHelper.getWritableDatabase(app).delete(DBMODERATORMODEL.TABLE_NAME, null, null);
    }

    @After
    public void stopApi() {
        api.stop();
    }

    /**
     * Registers through the stub server and parses its JSON reply into UserDetails. Tests pass
     * ugId "2" with an mcId for a moderator in that category, and "1" with a null mcId for a plain
     * user.
     */
    private UserDetails account(String ugId, String mcId, String first, String last) {
        // Incremented before use, so the first account is numbered 1.
        accounts++;
        return gson.fromJson(api.register(ugId, first + accounts + "@mail.example", "900000000" + accounts,
                "password1", mcId, first, last, "PhD"), UserDetails.class);
    }

    /** Opens ModeratorList as CategoryAdapter does, with MyApp's XMPP service bound. */
    private ModeratorList openList(String mcId, String mcName) {
        // Resets any service an earlier test left, then waits until MyApp holds a fresh one.
        XmppBinding.bind();
        Bundle args = new Bundle();
        args.putSerializable("mcId", mcId);
        // The category travels as a Serializable CategoryList made from JSON with only mcId and
        // mcName set. The screen's title comes from mcName.
        args.putSerializable("categoryLists", gson.fromJson("{\"mcId\":\"" + mcId + "\",\"mcName\":\"" + mcName + "\"}", CategoryList.class));
        // setup() runs create, start and resume, so the screen's load has begun by the time it
        // returns.
        return Robolectric.buildActivity(ModeratorList.class, new Intent(app, ModeratorList.class).putExtras(args)).setup().get();
    }

    /**
     * Robolectric does not lay views out by itself, so the RecyclerView is measured and laid out
     * at a fixed 1000x2000 to make its rows exist as children. Call this again after the adapter
     * changes to get fresh rows.
     */
    private static RecyclerView grid(ModeratorList list) {
        RecyclerView grid = list.findViewById(R.id.moderatorlistrecycler);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 2000);
        return grid;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches from the window's decor view so that ids anywhere on the screen are found.
     */
    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    @Test
    public void listShowsTheCategoryFromTheDatabaseAndARowOpensItsDetail() {
        // Two moderators are registered, in categories 1 and 2, so a count of exactly one below
        // proves the list filters by category.
        account("2", "1", "ann", "lee");
        account("2", "2", "cy", "zed");
        TestEnv.login(account("1", null, "", ""));
        ModeratorList list = openList("1", "Mathematics");
        TestEnv.await(() -> grid(list).getAdapter().getItemCount() == 1);

        assertEquals("Mathematics", text(list, R.id.moderatorlisttooltext));
        View row = grid(list).getChildAt(0);
        // The first name is capitalised and the last name kept as registered: "ann" "lee" shows as
        // "Ann lee".
        assertEquals("Ann lee", text(row, R.id.txtmoderatorname));
        ImageView mark = row.findViewById(R.id.isonline);
        // Drawables can't be compared directly, so getCreatedFromResId tells which resource the
        // image was made from.
        assertEquals(R.drawable.im_unavailable, shadowOf(mark.getDrawable()).getCreatedFromResId());

        row.performClick();
        // The row's click only records the Intent; it is replayed into a real ModeratorDetail to
        // check what it carried.
        Intent detail = shadowOf(list).getNextStartedActivity();
        ModeratorDetail screen = Robolectric.buildActivity(ModeratorDetail.class, detail).setup().get();
        assertEquals("Ann lee", text(screen, R.id.txtmoddetailname));
        assertEquals("Category: Mathematics", text(screen, R.id.txtmoddetailcategory));
        assertEquals("Qualification: PhD", text(screen, R.id.txtmoddetailqualification));
        // A new moderator has rating 0 and shows the qualification given at registration, "PhD".
        assertEquals("Rating: 0", text(screen, R.id.txtmoddetailrating));
    }

    @Test
    public void detailFromTheModeratorDetailAnswerOpensSendMessage() throws Exception {
        UserDetails bob = account("2", "3", "bob", "ray");
        // Fetches the detail synchronously with execute() and passes the raw list as the extra, so
        // the screen is checked against the server's own answer.
        List<GetModeratorDetail> answer = RestAdapter.createAPI().getModeratorDetail(bob.getModeratorId()).execute().body().getGetModeratorDetail();
        Intent intent = new Intent(app, ModeratorDetail.class).putExtra("allmoderatorLists", (Serializable) answer);
        ModeratorDetail screen = Robolectric.buildActivity(ModeratorDetail.class, intent).setup().get();
        assertEquals("Bob ray", text(screen, R.id.txtmoddetailname));
        assertEquals("Category: Programming", text(screen, R.id.txtmoddetailcategory));

        screen.findViewById(R.id.btnmoddetailsendmessage).performClick();
        Intent send = shadowOf(screen).getNextStartedActivity();
        assertEquals(SendMessageActivity.class.getName(), send.getComponent().getClassName());
        // The send screen receives an AllmoderatorList, a different type from the
        // GetModeratorDetail list the detail screen got, so the moderator id must survive that
        // conversion.
        AllmoderatorList to = (AllmoderatorList) send.getSerializableExtra("allmoderatorLists");
        assertEquals(bob.getModeratorId(), to.getModeratorId());
    }

    /**
     * Builds SendMessageActivity with only the moderator id set, types the message and presses
     * send. The caller then waits for the outcome.
     */
    private SendMessageActivity sendTo(String moderatorId, String message) {
        AllmoderatorList to = new AllmoderatorList();
        to.setModeratorId(moderatorId);
        SendMessageActivity screen = Robolectric.buildActivity(SendMessageActivity.class,
                new Intent(app, SendMessageActivity.class).putExtra("allmoderatorLists", to)).setup().get();
        ((EditText) screen.findViewById(R.id.edttypemessage)).setText(message);
        screen.findViewById(R.id.buttonsendmessage).performClick();
        return screen;
    }

    @Test
    public void sentMessageReachesTheUserAndTheModeratorLists() throws Exception {
        UserDetails mod = account("2", "1", "ann", "lee");
        UserDetails user = account("1", null, "sam", "poe");
        TestEnv.login(user);
        // The spaces around the typed text are expected to be trimmed before sending, since the
        // checks below compare against the trimmed text.
        SendMessageActivity screen = sendTo(mod.getModeratorId(), " How do I integrate? ");
        // Finishing is the success signal; on refusal the screen stays open, as the next test
        // shows.
        TestEnv.await(screen::isFinishing);
        assertEquals("Message Sent", ShadowToast.getTextOfLatestToast());

        // Both the user's and the moderator's message lists are read straight back from the stub
        // server.
        assertEquals("How do I integrate?", RestAdapter.createAPI().getusermessage(user.getUserId()).execute().body().getGetUserMsglist().get(0).getMessageDesc());
        assertEquals("How do I integrate?", RestAdapter.createAPI().getmoderatormessage(mod.getModeratorId()).execute().body().getGetModeratorMsgList().get(0).getMessageDesc());
    }

    @Test
    public void refusedMessageLeavesTheScreenOpen() {
        TestEnv.login(account("1", null, "sam", "poe"));
        // No moderator is registered in this test, so id 999 matches none and the send is refused.
        SendMessageActivity screen = sendTo("999", "hello");
        // Dismissal of the progress dialog marks the end of the request; finishing can't be
        // awaited here because it must not happen.
        TestEnv.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());
        assertEquals("Message not sent", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyCategoryShowsTheEmptyView() {
        TestEnv.login(account("1", null, "", ""));
        // No moderator is registered in category 4, so the only change to wait for is the empty
        // view.
        ModeratorList list = openList("4", "Career advice");
        TestEnv.await(() -> list.findViewById(R.id.emptyview).getVisibility() == View.VISIBLE);
        assertEquals(0, grid(list).getAdapter().getItemCount());
    }

    @Test
    public void offlineShowsTheMessageAndRetryLoads() {
        account("2", "1", "ann", "lee");
        TestEnv.login(account("1", null, "", ""));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so it can be restored before the retry.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the screen must show its offline view and toast instead of
        // requesting.
        shadowOf(cm).setActiveNetworkInfo(null);
        ModeratorList list = openList("1", "Mathematics");
        assertEquals(View.VISIBLE, list.findViewById(R.id.offmess).getVisibility());
        assertEquals("Please Connect to Internet", ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Retry checks connectivity again and loads; the offline view is hidden once rows arrive.
        list.findViewById(R.id.failed_retry).performClick();
        TestEnv.await(() -> grid(list).getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, list.findViewById(R.id.offmess).getVisibility());
    }

    @Test
    public void aModeratorsFirstLoadLeavesHimOut() {
        UserDetails me = account("2", "1", "ann", "lee");
        account("2", "1", "bob", "ray");
        TestEnv.login(me);
        // Ann is herself a moderator of category 1 and opens that category's list.
        ModeratorList list = openList("1", "Mathematics");
        TestEnv.await(() -> grid(list).getAdapter().getItemCount() == 1);
        assertEquals("Bob ray", text(grid(list).getChildAt(0), R.id.txtmoderatorname));
        // The list shows only Bob, and this first load must not have posted any form to the
        // allmoderator endpoint.
        assertTrue(api.lastForm("allmoderator") == null);
    }
}
