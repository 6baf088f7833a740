/*
 * Shows a list of notification messages for the signed-in account, fetched from a REST service
 * through Retrofit. onCreateView binds the views, then picks a mode from the stored user details.
 * An account with a user id gets the user message list, plus an adapter callback that loads a
 * moderator's details by id and opens ModeratorDetail; otherwise the moderator id drives the
 * moderator message list. Each fetch shows a blocking progress dialog, refills a list shared with
 * the adapter in reverse server order, and toggles an empty-state text and an offline panel. The
 * retry button repeats the same fetch.
 */
package com.app.raindrop.problemsolving.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.app.raindrop.problemsolving.Activity.BottomNavigation;
import com.app.raindrop.problemsolving.Activity.ModeratorDetail;
import com.app.raindrop.problemsolving.Adapter.NotificationModeratorAdapter;
import com.app.raindrop.problemsolving.Adapter.NotificationUserAdapter;
import com.app.raindrop.problemsolving.CommonUtils.C;
import com.app.raindrop.problemsolving.CommonUtils.KeyboardUtils;
import com.app.raindrop.problemsolving.CommonUtils.MyApp;
import com.app.raindrop.problemsolving.CommonUtils.NetworkUtils;
import com.app.raindrop.problemsolving.Model.ModDetail.GetModeratorDetail;
import com.app.raindrop.problemsolving.Model.ModDetail.ModDetails;
import com.app.raindrop.problemsolving.Model.ModeratorMessage.GetModeratorMsgList;
import com.app.raindrop.problemsolving.Model.ModeratorMessage.MessageModerator;
import com.app.raindrop.problemsolving.Model.RegisterUser.UserDetails;
import com.app.raindrop.problemsolving.Model.UserMessage.GetUserMsglist;
import com.app.raindrop.problemsolving.Model.UserMessage.UserMessage;
import com.app.raindrop.problemsolving.R;
import com.app.raindrop.problemsolving.Retrofit.RestAdapter;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationFragment extends Fragment {
    private String TAG = getClass().getSimpleName();
    /**
     * The dialog last opened by setProgress; each call replaces this field, and dismisDialog
     * closes whichever dialog it holds.
     */
    ProgressDialog dialog;
    private UserDetails userDetails;
    BottomNavigation mainActivity;
    Unbinder unbinder;
    /**
     * Backing lists handed to the adapters by reference; the fetch callbacks clear and refill them
     * in place and then notify the adapter, so each onCreateView creates fresh lists before it
     * builds the adapter.
     */
    List<GetModeratorMsgList> getModeratorMsgLists;
    List<GetUserMsglist> getUserMsglists;

    NotificationUserAdapter notificationUserAdapter;
    NotificationModeratorAdapter notificationModeratorAdapter;
    @BindView(R.id.failed_retry)
    Button failedRetry;

    @BindView(R.id.notificationsmessage)
    TextView notificationsmessage;

    @BindView(R.id.notificationrecycler)
    RecyclerView notificationrecycler;

    @BindView(R.id.offmess)
    RelativeLayout offmess;

    /**
     * Callback given to the user-mode adapter; an id passed to clic starts the moderator-detail
     * request.
     */
    private NotificationUserAdapter.Onclicknoti onclicknoti = new NotificationUserAdapter.Onclicknoti() {
        @Override
        public void clic(String id) {
            getmoddetail(id);
        }
    };

    private OnFragmentInteractionListener listener;

    public NotificationFragment() {
    }

    public static NotificationFragment newInstance() {
        return new NotificationFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host is cast to BottomNavigation, so hosting this fragment in any other activity
        // throws ClassCastException. That activity is the Context for the layout manager,
        // adapters, dialogs, toasts and network checks.
        mainActivity = (BottomNavigation) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_three, container, false);
        unbinder = ButterKnife.bind(this, view);
        userDetails = MyApp.getUserDetail();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mainActivity);
        notificationrecycler.setLayoutManager(linearLayoutManager);
        getModeratorMsgLists = new ArrayList<>();
        getUserMsglists = new ArrayList<>();

        // Mode choice: when C.isEmpty returns false for the user id, the fragment runs in user
        // mode; otherwise it uses the moderator id. Only the adapter for the chosen mode is
        // created, so the other adapter field stays null.
        if (!C.isEmpty(userDetails.getUserId()))
        {
            notificationUserAdapter = new NotificationUserAdapter(mainActivity, getUserMsglists,onclicknoti);
            notificationrecycler.setAdapter(notificationUserAdapter);
            getusermessage(userDetails.getUserId());
        }
        else
        {
            notificationModeratorAdapter = new NotificationModeratorAdapter(mainActivity, getModeratorMsgLists);
            notificationrecycler.setAdapter(notificationModeratorAdapter);
            getmoderatormessage(userDetails.getModeratorId());
        }


        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement OnFragmentInteractionListener fails at
        // once with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The bound view fields are null after this; the fetch callbacks touch them only inside
        // try blocks that catch Exception.
        unbinder.unbind();
    }

    public interface OnFragmentInteractionListener {
    }

    /**
     * Repeats the same mode check as onCreateView and re-runs that fetch, which replaces the list
     * contents when it succeeds.
     */
    @OnClick(R.id.failed_retry)
    public void onViewClicked() {
        if (!C.isEmpty(userDetails.getUserId()))
        {
            getusermessage(userDetails.getUserId());
        }
        else
        {
            getmoderatormessage(userDetails.getModeratorId());
        }
    }


    /**
     * The dialog cannot be cancelled, so the user waits for the response callback to close it. Any
     * exception while creating or showing it is printed, and the request still goes ahead without
     * a dialog.
     */
    private void setProgress() {
        try {
            dialog = new ProgressDialog(mainActivity);
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no dialog exists or it is already hidden, so both success and failure
     * callbacks can call it unconditionally.
     */
    private void dismisDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    private void getmoddetail(String id)
    {
        KeyboardUtils.hideSoftInput(mainActivity);

        // Without a connection only a toast appears; no request is made and the offline panel is
        // not shown here.
        if (NetworkUtils.isNetworkConnected(mainActivity)) {
            setProgress();
            Call<ModDetails> call = RestAdapter.createAPI().getModeratorDetail(id);
            call.enqueue(new Callback<ModDetails>() {
                @Override
                public void onResponse(Call<ModDetails> call, Response<ModDetails> response) {
                    dismisDialog();

                    try {

                        Log.e("DONE", ">>>>>>>>" + new Gson().toJson(response.body()));

                        // Navigation happens only for a non-null body with status 1. Any other
                        // status, a null body or an exception ends without feedback once the
                        // dialog is closed.
                        if (response.body() != null) {
                            if (response.body().getStatus() == 1) {
                                List<GetModeratorDetail> getModeratorDetails = response.body().getGetModeratorDetail();
                                Intent intent = new Intent(mainActivity,ModeratorDetail.class);
                                // The detail list travels as a Serializable extra under the key
                                // allmoderatorLists.
                                intent.putExtra("allmoderatorLists",(Serializable)getModeratorDetails);
                                mainActivity.startActivity(intent);

                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<ModDetails> call, Throwable t) {
                    t.printStackTrace();
                    dismisDialog();
                }
            });
        }
        else {

            Toast.makeText(mainActivity, "Please Connect to Internet", Toast.LENGTH_SHORT).show();
        }

    }

    private void getmoderatormessage(String moderatorId) {
        // The network check runs before the dialog opens, so an offline attempt never shows a
        // progress dialog.
        if (NetworkUtils.isNetworkConnected(mainActivity)) {
            setProgress();
            Call<MessageModerator> call = RestAdapter.createAPI().getmoderatormessage(moderatorId);
            call.enqueue(new Callback<MessageModerator>() {
                @Override
                public void onResponse(Call<MessageModerator> call, Response<MessageModerator> response) {
                    dismisDialog();

                    try {
                        if (response.body() != null) {
                            // The list and the panels change only for status 1; other statuses or
                            // a null body leave the previous list on screen.
                            if (response.body().getStatus() == 1) {
                                offmess.setVisibility(View.GONE);
                                getModeratorMsgLists.clear();
                                // Reverses the response list in place before copying it, so the
                                // adapter shows the opposite of server order: a response of [a, b,
                                // c] leaves the shared list as [c, b, a].
                                Collections.reverse(response.body().getGetModeratorMsgList());
                                getModeratorMsgLists.addAll(response.body().getGetModeratorMsgList());
                                // notificationModeratorAdapter exists only in moderator mode, and
                                // only that mode calls this method.
                                notificationModeratorAdapter.notifyDataSetChanged();
                                // Reads the same response list after copying; an empty result
                                // shows notificationsmessage and a non-empty one hides it.
                                if (response.body().getGetModeratorMsgList().size() <= 0) {
                                    notificationsmessage.setVisibility(View.VISIBLE);
                                } else {
                                    notificationsmessage.setVisibility(View.GONE);
                                }

                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<MessageModerator> call, Throwable t) {
                    dismisDialog();
                    t.printStackTrace();
                }
            });
        } else {
            // With no connection the offline panel and its retry button appear, and the current
            // list is left as it is.
            offmess.setVisibility(View.VISIBLE);
            Toast.makeText(mainActivity, "Please Connect to Internet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Mirrors getmoderatormessage for the user list: the same dialog, status 1 check, in-place
     * reversal, and empty and offline handling. It refreshes notificationUserAdapter instead,
     * which exists only in user mode.
     */
    private void getusermessage(String userId) {
        if (NetworkUtils.isNetworkConnected(mainActivity)) {
            setProgress();
            Call<UserMessage> call = RestAdapter.createAPI().getusermessage(userId);
            call.enqueue(new Callback<UserMessage>() {
                @Override
                public void onResponse(Call<UserMessage> call, Response<UserMessage> response) {
                    dismisDialog();

                    try {
                        if (response.body() != null) {
                            if (response.body().getStatus() == 1) {
                                offmess.setVisibility(View.GONE);
                                getUserMsglists.clear();
                                Collections.reverse(response.body().getGetUserMsglist());
                                getUserMsglists.addAll(response.body().getGetUserMsglist());
                                notificationUserAdapter.notifyDataSetChanged();
                                if (response.body().getGetUserMsglist().size() <= 0) {
                                    notificationsmessage.setVisibility(View.VISIBLE);
                                } else {
                                    notificationsmessage.setVisibility(View.GONE);
                                }

                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<UserMessage> call, Throwable t) {
                    dismisDialog();
                    t.printStackTrace();
                }
            });
        } else {
            offmess.setVisibility(View.VISIBLE);
            Toast.makeText(mainActivity, "Please Connect to Internet", Toast.LENGTH_SHORT).show();
        }
    }
}
