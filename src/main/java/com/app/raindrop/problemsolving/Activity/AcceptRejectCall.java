package com.app.raindrop.problemsolving.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.raindrop.problemsolving.CommonUtils.C;
import com.app.raindrop.problemsolving.CommonUtils.MyApp;
import com.app.raindrop.problemsolving.CommonUtils.NetworkUtils;
import com.app.raindrop.problemsolving.Firebase.MyNotificationManager;
import com.app.raindrop.problemsolving.Firebase.NotiModel;
import com.app.raindrop.problemsolving.Model.RegisterUser.UserDetails;
import com.app.raindrop.problemsolving.Model.SendPush.SendPush;
import com.app.raindrop.problemsolving.R;
import com.app.raindrop.problemsolving.Retrofit.RestAdapter;
import com.app.raindrop.problemsolving.Xmpp.XmppCustomEventListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Incoming call screen, opened by MyFirebaseMessagingService with the call's NotiModel under
 * "calls". Accept hands the call's sendurl to whatever app views it; reject tells the caller
 * with a type "3" push. While it exists it is MyApp's call activity, so a second call is answered
 * busy, and a reject or busy push from the other side closes it.
 */
public class AcceptRejectCall extends AppCompatActivity {

    ImageView imgcaller;
    TextView txtcallername;
    TextView txtcalltype;
    Button btnacceptcall;
    Button btnrejectcall;

    private NotiModel notiModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accept_reject_call);
        imgcaller = findViewById(R.id.imgcaller);
        txtcallername = findViewById(R.id.txtcallername);
        txtcalltype = findViewById(R.id.txtcalltype);
        btnacceptcall = findViewById(R.id.btnacceptcall);
        btnrejectcall = findViewById(R.id.btnrejectcall);

        notiModel = (NotiModel) getIntent().getExtras().getSerializable("calls");
        MyApp.getMyApp().setCallActivity(this);

        // A user signs up without names, so the push's unknownuser names such a caller.
        String name = (C.isEmpty(notiModel.getFirstName()) ? "" : notiModel.getFirstName()) + " "
                + (C.isEmpty(notiModel.getLastName()) ? "" : notiModel.getLastName());
        txtcallername.setText(C.isEmpty(name.trim()) ? notiModel.getUnknownuser() : C.getCapsSentences(name.trim()));
        txtcalltype.setText(String.valueOf(MyNotificationManager.NOTI_TYPE_VIDEOCALL).equals(notiModel.getType())
                ? R.string.video_call : R.string.audio_call);

        String imageurl = "http://problemsolver.example/public/userProfilePic/" + notiModel.getUserImage();
        Glide
                .with(this)
                .load(imageurl)
                .placeholder(R.drawable.profile)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imgcaller);

        btnacceptcall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(notiModel.getSendurl())));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                finish();
            }
        });
        btnrejectcall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendreject();
                finish();
            }
        });
    }

    /**
     * The call's handle, compared by MyFirebaseMessagingService with a new call's sendurl.
     */
    public String getcallid() {
        return notiModel.getSendurl();
    }

    private void sendreject() {
        if (NetworkUtils.isNetworkConnected(this)) {
            UserDetails mDetail = MyApp.getUserDetail();
            String myId = mDetail.getUserId() == null ? mDetail.getModeratorId() : mDetail.getUserId();

            RestAdapter.createAPI().sendpushreject(notiModel.getUserId().trim(), myId, notiModel.getSendurl(),
                    String.valueOf(MyNotificationManager.NOTI_TYPE_REJECT)).enqueue(new Callback<SendPush>() {
                @Override
                public void onResponse(Call<SendPush> call, Response<SendPush> response) {
                    Log.e("responce", ">>>>>>>>>>" + new Gson().toJson(response.body()));
                }

                @Override
                public void onFailure(Call<SendPush> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        }
    }

    /**
     * The other side hung up (reject push) or is in another call (busy push): the screen closes.
     */
    public XmppCustomEventListener xmppCustomEventListener = new XmppCustomEventListener() {
        @Override
        public void onrejectcall() {
            finish();
        }

        @Override
        public void onbusycall() {
            Toast.makeText(AcceptRejectCall.this, R.string.busy, Toast.LENGTH_SHORT).show();
            finish();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        try {
            MyApp.getMyApp().getEventReceiver().setListener(xmppCustomEventListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        if (MyApp.getMyApp().getCallActivity() == this) {
            MyApp.getMyApp().setCallActivity(null);
        }
        super.onDestroy();
    }
}
