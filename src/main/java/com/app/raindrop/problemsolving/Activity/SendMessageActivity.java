/*
 * Lets the user type a message and send it to one moderator as a push request. onCreate reads the
 * chosen moderator from the launching intent and the current user from MyApp. A click checks the
 * text and calls sendpush, which shows a progress dialog and enqueues the request with both ids.
 * The callback closes the dialog, and on success it also closes the screen. The dialog field is
 * shared by setProgress and dismisDialog.
 */
package com.app.raindrop.problemsolving.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.raindrop.problemsolving.CommonUtils.C;
import com.app.raindrop.problemsolving.CommonUtils.KeyboardUtils;
import com.app.raindrop.problemsolving.CommonUtils.MyApp;
import com.app.raindrop.problemsolving.CommonUtils.NetworkUtils;
import com.app.raindrop.problemsolving.Firebase.MyNotificationManager;
import com.app.raindrop.problemsolving.Model.ModeratorList.AllmoderatorList;
import com.app.raindrop.problemsolving.Model.RegisterUser.UserDetails;
import com.app.raindrop.problemsolving.Model.SendPush.SendPush;
import com.app.raindrop.problemsolving.R;
import com.app.raindrop.problemsolving.Retrofit.RestAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SendMessageActivity extends AppCompatActivity {
    @BindView(R.id.buttonsendmessage)
    Button buttonsendmessage;
    @BindView(R.id.sendmessagetoolbar)
    Toolbar sendmessagetoolbar;
    @BindView(R.id.edttypemessage)
    EditText edttypemessage;
    /**
     * Replaced on each setProgress call; it stays null until the first send.
     */
    ProgressDialog dialog;
    private AllmoderatorList allmoderatorList;
    private UserDetails userDetails;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_message);
        ButterKnife.bind(this);

        // The launching intent must carry extras holding an AllmoderatorList under this key,
        // because the cast expects that type.
        allmoderatorList = (AllmoderatorList) getIntent().getExtras().getSerializable("allmoderatorLists");

        userDetails = MyApp.getUserDetail();

    }

    @OnClick(R.id.buttonsendmessage)
    public void onViewClicked() {

        // An empty message only marks the field with an error, and nothing is sent.
        if (C.isEmpty(edttypemessage.getText().toString())) {
            edttypemessage.setError("Message should not be blank");
        } else {
            // The sender type is always NOTI_SENDMESSAGE from this screen.
            sendpush(String.valueOf(MyNotificationManager.NOTI_SENDMESSAGE));
        }
    }

    private void setProgress() {
        try {
            dialog = new ProgressDialog(this);
            dialog.setMessage("Please wait...");
            // Not cancelable, so it stays until a request callback dismisses it.
            dialog.setCancelable(false);
            dialog.show();

        } catch (Exception e) {
            // If showing fails, the error is only logged and the send goes on.
            e.printStackTrace();
        }
    }

    private void dismisDialog() {
        // These checks let both callbacks call this whether or not a dialog was ever shown.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    private void sendpush(String sender_type) {
        // The keyboard is hidden before the network check, so it closes even when nothing is sent.
        KeyboardUtils.hideSoftInput(SendMessageActivity.this);
        if (NetworkUtils.isNetworkConnected(SendMessageActivity.this)) {
            setProgress();


            // The message is trimmed; onViewClicked has refused a blank one.
            Call<SendPush> sendPushCall = RestAdapter.createAPI().sendpushmsg(userDetails.getUserId(), allmoderatorList.getModeratorId(), "", edttypemessage.getText().toString().trim(), sender_type);
            sendPushCall.enqueue(new Callback<SendPush>() {
                @Override
                public void onResponse(Call<SendPush> call, Response<SendPush> response) {
                    // Dismissed first so the dialog closes on every response outcome.
                    dismisDialog();
                    try {
                        // The screen closes only when the status is 1. Any other status, or a null
                        // body, leaves it open and says the message was not sent.
                        if (response.body() != null && response.body().getStatus() == 1) {
                            Toast.makeText(SendMessageActivity.this, "Message Sent", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(SendMessageActivity.this, "Message not sent", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<SendPush> call, Throwable t) {
                    // Reached when no response arrives or it cannot be read; the screen stays open
                    // with the typed text.
                    t.printStackTrace();
                    dismisDialog();
                    Toast.makeText(SendMessageActivity.this, "Message not sent", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // No connection means no dialog and no request.
            Toast.makeText(getApplicationContext(), "Please Connect to Internet", Toast.LENGTH_SHORT).show();
        }
    }
}
