/*
 * Receives Firebase push messages and turns them into call screens, call-state actions or message
 * notifications; it also stores refreshed device tokens. onMessageReceived parses the data
 * payload, and sendPushNotification dispatches on its numeric type using the MyNotificationManager
 * type constants. When an incoming call arrives during a different call, sendpush reports busy
 * back to the caller through the REST API instead of showing the call screen.
 */
package com.app.raindrop.problemsolving.Firebase;

import android.content.Intent;
import android.util.Log;

import com.app.raindrop.problemsolving.Activity.AcceptRejectCall;
import com.app.raindrop.problemsolving.CommonUtils.MyApp;
import com.app.raindrop.problemsolving.CommonUtils.NetworkUtils;
import com.app.raindrop.problemsolving.Model.RegisterUser.UserDetails;
import com.app.raindrop.problemsolving.Model.SendPush.SendPush;
import com.app.raindrop.problemsolving.Retrofit.RestAdapter;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    private String videocallurl = "";
    private String audiocallurl = "";
    private String currenturl;
    /**
     * Holds the session url of the last reject push received.
     */
    private String rejectcallurl = "";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Data Payload: " + remoteMessage.getData().toString());
            try {
                // The data map's toString form is parsed as JSON, so sendPushNotification expects
                // the payload to carry a "data" entry whose value is itself a JSON object.
                JSONObject json = new JSONObject(remoteMessage.getData().toString());
                sendPushNotification(json);
            } catch (Exception e) {
                // A payload that can't be parsed is printed and dropped.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);

        //storing the firebase id in shared preferences
        storeToken(token);
    }

    private void storeToken(String token) {
        //saving the token on shared preferences
        SharedPrefManager.getInstance(getApplicationContext()).saveDeviceToken(token);

    }


    private void sendPushNotification(JSONObject json) {
        //optionally we can display the json into log
        Log.e(TAG, "Notification JSON " + json.toString());


        try {

            JSONObject notiData = json.getJSONObject("data");
            //Notification Type
            int notiType = Integer.parseInt(notiData.getString("type"));


            // getString throws when a key is absent, so all of these keys must be present for
            // every type, including reject and busy pushes that use few of them.
            String gotEmail = notiData.getString("email");
            String gotFirstName = notiData.getString("firstName");
            String gotLastName = notiData.getString("lastName");
            String goturl = notiData.getString("sendurl");
            String gotuser_image = notiData.getString("user_image");
            String gotmobile = notiData.getString("mobileNumber");
            String gotugId = notiData.getString("ugId");
            String gotuserId = notiData.getString("userId");
            String gotusername = notiData.getString("username");
            String unknown = notiData.getString("unknownuser");

            // Types other than 1 to 5 match no case and are ignored.
            switch (notiType) {
                case MyNotificationManager.NOTI_TYPE_AUDIOCALL:
                    // Already in another call: answer busy
                    if (MyApp.getMyApp().getCallActivity() != null && !MyApp.getMyApp().getCallActivity().getcallid().equals(goturl)) {
                        sendpush(String.valueOf(MyNotificationManager.NOTI_BUSYCALL), gotuserId, goturl);
                        return;
                    }
                    {
                        NotiModel notiModel = new NotiModel();
                        notiModel.setEmail(gotEmail);
                        notiModel.setType(String.valueOf(notiType));
                        notiModel.setFirstName(gotFirstName);
                        notiModel.setLastName(gotLastName);
                        notiModel.setSendurl(goturl);
                        notiModel.setUserImage(gotuser_image);
                        notiModel.setMobileNumber(gotmobile);
                        notiModel.setUgId(gotugId);
                        notiModel.setUserId(gotuserId);
                        notiModel.setUsername(gotusername);
                        notiModel.setUnknownuser(unknown);

                        // AcceptRejectCall receives the caller's details as the "calls" extra.
                        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
                        // a service rather than from an activity.
                        Intent myIntent = new Intent(MyFirebaseMessagingService.this, AcceptRejectCall.class);
                        myIntent.putExtra("calls", notiModel);
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(myIntent);

                        break;
                    }
                // Handled exactly like an audio call. Only the type copied into the model differs.
                case MyNotificationManager.NOTI_TYPE_VIDEOCALL:
                    if (MyApp.getMyApp().getCallActivity() != null && !MyApp.getMyApp().getCallActivity().getcallid().equals(goturl)) {
                        sendpush(String.valueOf(MyNotificationManager.NOTI_BUSYCALL), gotuserId, goturl);
                        return;
                    }
                    {
                        NotiModel notiModel = new NotiModel();
                        notiModel.setEmail(gotEmail);
                        notiModel.setType(String.valueOf(notiType));
                        notiModel.setFirstName(gotFirstName);
                        notiModel.setLastName(gotLastName);
                        notiModel.setSendurl(goturl);
                        notiModel.setUserImage(gotuser_image);
                        notiModel.setMobileNumber(gotmobile);
                        notiModel.setUgId(gotugId);
                        notiModel.setUserId(gotuserId);
                        notiModel.setUsername(gotusername);
                        notiModel.setUnknownuser(unknown);


                        Intent myIntent = new Intent(MyFirebaseMessagingService.this, AcceptRejectCall.class);
                        myIntent.putExtra("calls", notiModel);
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(myIntent);
                        break;
                    }

                case MyNotificationManager.NOTI_TYPE_REJECT:

                    // This model is used only for its sendurl, and unknownuser is not set for
                    // rejects.
                    NotiModel notiModel = new NotiModel();
                    notiModel.setEmail(gotEmail);
                    notiModel.setType(String.valueOf(notiType));
                    notiModel.setFirstName(gotFirstName);
                    notiModel.setLastName(gotLastName);
                    notiModel.setSendurl(goturl);
                    notiModel.setUserImage(gotuser_image);
                    notiModel.setMobileNumber(gotmobile);
                    notiModel.setUgId(gotugId);
                    notiModel.setUserId(gotuserId);
                    notiModel.setUsername(gotusername);
                    rejectcallurl = notiModel.getSendurl();
                    Log.e("sendurl", ">>>>>>>" + goturl);
                    // Delegates ending the call to the xmpp object held by MyApp's service.
                    MyApp.getmService().xmpp.rejectcall();
                    break;
                case MyNotificationManager.NOTI_SENDMESSAGE:
                    // Only message pushes need the extra "message" key, and a missing one drops
                    // the push.
                    String gotmessage = notiData.getString("message");
                    Log.i("type", ">>>>>>>" + notiType);
                    NotiModel messageModel = new NotiModel();
                    messageModel.setEmail(gotEmail);
                    messageModel.setType(String.valueOf(notiType));
                    messageModel.setFirstName(gotFirstName);
                    messageModel.setLastName(gotLastName);
                    messageModel.setSendurl(goturl);
                    messageModel.setUserImage(gotuser_image);
                    messageModel.setMobileNumber(gotmobile);
                    messageModel.setUgId(gotugId);
                    messageModel.setUserId(gotuserId);
                    messageModel.setUsername(gotusername);
                    messageModel.setMessage(gotmessage);
                    messageModel.setUnknownuser(unknown);

                    // The constructor itself posts the notification, titled with unknownuser and
                    // showing the message text.
                    new MyNotificationManager(getApplicationContext(), messageModel);
                    MyApp.notifyOnGetNotification(MyNotificationManager.NOTI_SENDMESSAGE);
                    break;
                case MyNotificationManager.NOTI_BUSYCALL:
                    // The other side reported busy, which is handled by the xmpp object's
                    // busycall.
                    MyApp.getmService().xmpp.busycall();

                    break;

            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void sendpush(String type, String otherId, String sessionId) {
        // Without a connection the busy reply is not sent at all.
        if (NetworkUtils.isNetworkConnected(this)) {

            UserDetails mDetail = MyApp.getUserDetail();
            // The signed-in account is either a user or a moderator: userId is used when it is
            // set, otherwise moderatorId.
            String myId = mDetail.getUserId() == null ? mDetail.getModeratorId() : mDetail.getUserId();

            // Sends the recipient id trimmed of whitespace, this device's id, the call session url
            // and the type. The request is asynchronous and its result is only logged.
            RestAdapter.createAPI().sendpushreject(otherId.trim(), myId, sessionId, type).enqueue(new Callback<SendPush>() {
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
}
