/*
 * Loads the moderator entries for the category passed in the launching intent and shows them in a
 * two-column grid. onCreate reads the category, the XMPP handler, its roster and the event
 * receiver from MyApp, then setadapter builds the adapter over the shared allmoderatorListList and
 * picks one of two server calls from the stored user details. Either call stores the response
 * through DBMODERATORMODEL. It then marks each entry online or offline by matching its mobile
 * number against the roster's jabber ids, and reloads the list from the database for categoryId.
 * Once onResume registers the listener, presence events update the flag for the matching roster
 * entry and redraw the grid.
 */
package com.app.raindrop.problemsolving.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.raindrop.problemsolving.Adapter.AdapterModeratorList;
import com.app.raindrop.problemsolving.CommonUtils.C;
import com.app.raindrop.problemsolving.CommonUtils.MyApp;
import com.app.raindrop.problemsolving.CommonUtils.NetworkUtils;
import com.app.raindrop.problemsolving.Database.DBMODERATORMODEL;
import com.app.raindrop.problemsolving.Model.CategoryModel.CategoryList;
import com.app.raindrop.problemsolving.Model.ModeratorList.AllModerator;
import com.app.raindrop.problemsolving.Model.ModeratorList.AllmoderatorList;
import com.app.raindrop.problemsolving.Model.RegisterUser.UserDetails;
import com.app.raindrop.problemsolving.R;
import com.app.raindrop.problemsolving.Retrofit.RestAdapter;
import com.app.raindrop.problemsolving.Xmpp.Model.PresenceModel;
import com.app.raindrop.problemsolving.Xmpp.Model.RoasterModel;
import com.app.raindrop.problemsolving.Xmpp.XMPPEventReceiver;
import com.app.raindrop.problemsolving.Xmpp.XMPPHandler;
import com.app.raindrop.problemsolving.Xmpp.XmppCustomEventListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ModeratorList extends AppCompatActivity {

    @BindView(R.id.moderatorlisttool)
    Toolbar moderatorlisttool;
    @BindView(R.id.moderatorlistrecycler)
    RecyclerView moderatorlistrecycler;

    AdapterModeratorList moderatorAdapter;
    private CategoryList categoryList;
    /**
     * Backing list shared with moderatorAdapter. It is cleared and refilled in place and never
     * reassigned after setadapter, so the adapter keeps reading the same object.
     */
    List<AllmoderatorList> allmoderatorListList;


    private MyApp myApp = MyApp.getInstance();
    private XMPPHandler xmppHandler;
    /**
     * Roster entries used to build the set of online jabber ids in both fetch methods; the same
     * list is handed to the adapter in setadapter.
     */
    private List<RoasterModel> mUserList;
    XMPPEventReceiver xmppEventReceiver;

    @BindView(R.id.emptyview)
    TextView emptyview;
    @BindView(R.id.failed_retry)
    Button failedRetry;
    @BindView(R.id.offmess)
    RelativeLayout offmess;
    @BindView(R.id.moderatorlisttooltext)
    TextView moderatorlisttooltext;
    private String categoryId;
    private UserDetails userDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moderator_list);
        ButterKnife.bind(this);
        try {
            // categoryList only supplies the toolbar title, while categoryId comes from the
            // separate "mcId" extra. An exception anywhere in this block skips every later step,
            // including setadapter.
            categoryList = (CategoryList) getIntent().getExtras().getSerializable("categoryLists");
            if(!C.isEmpty(categoryList.getMcName())){
                moderatorlisttooltext.setText(categoryList.getMcName());
            }
            // mUserList is captured once here and reused by both fetch methods until a presence
            // event replaces it.
            xmppHandler = myApp.getmService().xmpp;
            mUserList = xmppHandler.getOnlineUsers();
            xmppEventReceiver = myApp.getEventReceiver();
            categoryId = getIntent().getExtras().getString("mcId");
            setadapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The adapter must exist before any network callback or onResume touches moderatorAdapter, since
     * those calls assume it is non-null.
     */
    private void setadapter() {
        // Two columns per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        moderatorlistrecycler.setLayoutManager(gridLayoutManager);
        allmoderatorListList = new ArrayList<>();
        moderatorAdapter = new AdapterModeratorList(this, allmoderatorListList, mUserList);
        moderatorlistrecycler.setAdapter(moderatorAdapter);
        // The user detail picks the endpoint: a non-null mc id together with a ug id of "2"
        // requests the list with the user's moderator id, and any other case requests by category
        // alone. onViewClicked repeats the same test with this same userDetails.
        userDetails = MyApp.getUserDetail();
        if (userDetails.getMcId() != null && userDetails.getUgId().equals("2")) {
            getUserModerators();
        } else {
            getModerators();
        }
    }

    /**
     * Public hook that redraws the grid from the current contents of allmoderatorListList.
     */
    public void notifyModeratorsChanged() {
        moderatorAdapter.notifyDataSetChanged();
    }

    /**
     * Holds the most recent dialog made by setProgress; dismisDialog acts only on this one.
     */
    ProgressDialog dialog;

    /**
     * Non-cancelable, so only dismisDialog closes it, from a callback or from onDestroy.
     */
    private void setProgress() {
        try {
            dialog = new ProgressDialog(this);
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismisDialog() {
        // The guard lets this run more than once, for example from a callback and again from
        // onDestroy, without acting on a dialog that is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    /**
     * Requests the list for categoryId alone. Without a network it shows the offline panel and
     * makes no call, so the progress dialog is never opened.
     */
    private void getModerators() {
        if (NetworkUtils.isNetworkConnected(this)) {
            setProgress();
            Call<AllModerator> moderatorlist = RestAdapter.createAPI().allmoderator(categoryId);
            moderatorlist.enqueue(new Callback<AllModerator>() {
                @Override
                public void onResponse(Call<AllModerator> call, Response<AllModerator> response) {
                    // Dismissed first so every response path, including exceptions caught below,
                    // closes the dialog.
                    dismisDialog();
                    try {

                        if (response.body() != null && response.body().getStatus() == 1) {
                            // An empty list shows the empty view and leaves the grid as it is.
                            if (response.body().getAllmoderatorList().size() <= 0) {
                                emptyview.setVisibility(View.VISIBLE);
                            } else {
                                // The offline panel is hidden only when data arrives, and
                                // emptyview is never set back to gone anywhere in this class.
                                offmess.setVisibility(View.GONE);
                                Log.e("DONE", ">>>>>>>>" + new Gson().toJson(response.body()));

                                List<AllmoderatorList> allmoderatorList = response.body().getAllmoderatorList();

                                // Stored before the online flags are set and before the reload, so
                                // the grid shows what the database returns rather than the raw
                                // response.
                                new DBMODERATORMODEL(ModeratorList.this).insertUpdateModerator(allmoderatorList);

                                // Each roster entry becomes one jabber id. Example: three roster
                                // entries give three ids; a moderator whose mobile number equals
                                // one of them is flagged isOnline and every other moderator in the
                                // response is flagged isOffline.
                                List<String> onlineJabberIds = new ArrayList<String>();
                                for (int i = 0; i < mUserList.size(); i++) {
                                    String userId = C.getJabberId(mUserList.get(i).getRoasterEntryUser());
                                    onlineJabberIds.add(i, userId);
                                }

                                // Every entry in the response gets an explicit flag, so an entry
                                // missing from the roster is reset to offline even if it was
                                // stored as online.
                                for (int i = 0; i < response.body().getAllmoderatorList().size(); i++) {
                                    String userId = response.body().getAllmoderatorList().get(i).getMobileNumber();
                                    if (onlineJabberIds.contains(userId)) {
                                        new DBMODERATORMODEL(ModeratorList.this).updateOnline(userId, DBMODERATORMODEL.isOnline);
                                    } else {
                                        new DBMODERATORMODEL(ModeratorList.this).updateOnline(userId, DBMODERATORMODEL.isOffline);
                                    }
                                }

                                // This reload runs only when the list is non-empty.
                                allmoderatorListList.clear();
                                // Read back by categoryId rather than copied from the response
                                // list.
                                allmoderatorListList.addAll(new DBMODERATORMODEL(ModeratorList.this).getAllModerators(categoryId));
                                moderatorAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // No list change happens on this path, so the grid keeps whatever it
                            // showed before.
                            Toast.makeText(ModeratorList.this, response.body() != null ? response.body().getMessage() : "Cannot load moderators", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<AllModerator> call, Throwable t) {
                    // Transport or conversion failure: the grid and the offline panel are left as
                    // they were.
                    dismisDialog();
                    t.printStackTrace();
                    Toast.makeText(ModeratorList.this, "Cannot load moderators", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            offmess.setVisibility(View.VISIBLE);
            Toast.makeText(this, "Please Connect to Internet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as getModerators(), but it also sends the user's moderator id.
     */
    private void getUserModerators() {
        if (NetworkUtils.isNetworkConnected(this)) {
            setProgress();
            // The user's moderator id is sent together with categoryId, but the database reload
            // below still filters by categoryId alone.
            String moderatorId = userDetails.getModeratorId();
            Call<AllModerator> moderatorlist = RestAdapter.createAPI().userModeratorlist(categoryId, moderatorId);
            moderatorlist.enqueue(new Callback<AllModerator>() {
                @Override
                public void onResponse(Call<AllModerator> call, Response<AllModerator> response) {
                    dismisDialog();
                    try {

                        if (response.body() != null && response.body().getStatus() == 1) {
                            if (response.body().getAllmoderatorList().size() <= 0) {
                                emptyview.setVisibility(View.VISIBLE);
                            } else {
                                Log.e("DONE", ">>>>>>>>" + new Gson().toJson(response.body()));

                                offmess.setVisibility(View.GONE);

                                List<AllmoderatorList> allmoderatorList = response.body().getAllmoderatorList();

                                new DBMODERATORMODEL(ModeratorList.this).insertUpdateModerator(allmoderatorList);

                                List<String> onlineJabberIds = new ArrayList<String>();
                                for (int i = 0; i < mUserList.size(); i++) {
                                    String userId = C.getJabberId(mUserList.get(i).getRoasterEntryUser());
                                    onlineJabberIds.add(i, userId);
                                }
                                for (int i = 0; i < response.body().getAllmoderatorList().size(); i++) {
                                    String userId = response.body().getAllmoderatorList().get(i).getMobileNumber();
                                    if (onlineJabberIds.contains(userId)) {
                                        new DBMODERATORMODEL(ModeratorList.this).updateOnline(userId, DBMODERATORMODEL.isOnline);
                                    } else {
                                        new DBMODERATORMODEL(ModeratorList.this).updateOnline(userId, DBMODERATORMODEL.isOffline);
                                    }
                                }
                                // Cleared and refilled in place, as in getModerators, so the
                                // adapter keeps its reference.
                                allmoderatorListList.clear();
                                allmoderatorListList.addAll(new DBMODERATORMODEL(ModeratorList.this).getAllModerators(categoryId));
                                moderatorAdapter.notifyDataSetChanged();

                            }
                        } else {
                            // This runs when the status is not 1, or with no body on an error answer.
                            Toast.makeText(ModeratorList.this, response.body() != null ? response.body().getMessage() : "Cannot load moderators", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<AllModerator> call, Throwable t) {
                    dismisDialog();
                    t.printStackTrace();
                    Toast.makeText(ModeratorList.this, "Cannot load moderators", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            offmess.setVisibility(View.VISIBLE);
            Toast.makeText(this, "Please Connect to Internet", Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.failed_retry)
    public void onViewClicked() {
        // Retry uses the same endpoint choice as setadapter, with the userDetails read there.
        if (userDetails.getMcId() != null && userDetails.getUgId().equals("2")) {
            getUserModerators();
        } else {
            getModerators();
        }
    }

    /**
     * Registered with the shared event receiver in onResume. Because it reassigns mUserList, later
     * fetches match moderators against the subscribed users rather than the list read in onCreate.
     */
    public XmppCustomEventListener xmppCustomEventListener = new XmppCustomEventListener() {
        @Override
        public void onPresenceChanged(PresenceModel presence) {
            // This uses getSubscribedUsers() here, whereas onCreate used getOnlineUsers(). The list
            // passed to the adapter at creation is not replaced.
            mUserList = xmppHandler.getSubscribedUsers();
            for (int i = 0; i < mUserList.size(); i++) {
                RoasterModel entry = mUserList.get(i);
                // checkSender decides whether the presence belongs to this roster entry. The loop
                // breaks at the first match, so at most one entry is updated per event.
                boolean isAnEntry = MyApp.getmService().xmpp.checkSender(entry, presence.getUser());
                if (isAnEntry) {
                    entry.setStatus(presence.getUserStatus());
                    entry.setRoasterEntryUser(entry.getRoasterEntryUser());

                    mUserList.set(i, entry);

                    // Any non-zero status counts as online; only 0 is stored as offline.
                    if (presence.getUserStatus() != 0) {
                        new DBMODERATORMODEL(ModeratorList.this).updateOnline(C.getJabberId(entry.getRoasterEntryUser()), DBMODERATORMODEL.isOnline);
                    } else {
                        new DBMODERATORMODEL(ModeratorList.this).updateOnline(C.getJabberId(entry.getRoasterEntryUser()), DBMODERATORMODEL.isOffline);
                    }
                    break;
                }
            }
            // Redraws even when no entry matched; allmoderatorListList itself is not reloaded from
            // the database here.
            moderatorAdapter.notifyDataSetChanged();

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Set on every resume so presence events reach this screen while it is showing.
            xmppEventReceiver.setListener(xmppCustomEventListener);
            moderatorAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Closed before the activity goes away, since a request may still be pending with the
        // dialog on screen.
        dismisDialog();
        super.onDestroy();
    }
}
