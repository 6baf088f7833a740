/*
 * Builds and posts the local notification for an incoming chat message. Tapping it opens
 * BottomNavigation with the message model attached. It also defines the push type codes that
 * MyFirebaseMessagingService switches on. Constructing an instance posts the notification at once.
 */
package com.app.raindrop.problemsolving.Firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.app.raindrop.problemsolving.Activity.BottomNavigation;
import com.app.raindrop.problemsolving.R;

public class MyNotificationManager {
    public static int ID_SMALL_NOTIFICATION = 115;
    public static final String NOTI_DATA = "NotiData";
    public static final String NOTIFICATION_CHANNEL_ID = "10001";


    private Context mCtx;
    private NotiModel notiModel;

    /**
     * Values of the "type" field in incoming pushes. Type 5 is also sent back to a caller as the
     * busy reply.
     */
    public static final int NOTI_TYPE_AUDIOCALL = 1;
    public static final int NOTI_TYPE_VIDEOCALL = 2;
    public static final int NOTI_TYPE_REJECT = 3;
    public static final int NOTI_SENDMESSAGE = 4;
    public static final int NOTI_BUSYCALL = 5;


    String CHANNEL_ID = "my_channel_01";

    public MyNotificationManager(Context mCtx, NotiModel notiModel) {
        this.mCtx = mCtx;
        this.notiModel = notiModel;

        // The title comes from unknownuser and the body from message, both set by the messaging
        // service before this call.
        createNotification(notiModel.getUnknownuser(), notiModel.getMessage());

    }

    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotificationManager;

    public void createNotification(String title, String desc) {

        Intent notificationIntent = new Intent(mCtx, BottomNavigation.class);

        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        /* SEND DATA TO ACTIVITY THAT OPENS FROM NOTIFICATION*/
        Bundle bundle = new Bundle();
        // putSerializable requires NotiModel to be Serializable, and the opened activity can read
        // it under NOTI_DATA.
        bundle.putSerializable(NOTI_DATA, notiModel);
        notificationIntent.putExtras(bundle);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and swaps in the newest
        // extras, so a tap opens with the latest message's data.
        final PendingIntent intent = PendingIntent.getActivity(mCtx, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder = new NotificationCompat.Builder(mCtx);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
         // setAutoCancel is called twice and the later true wins, so the notification is dismissed
         // when tapped.
         mBuilder.setContentTitle(title).setContentText(desc).setAutoCancel(false).setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setAutoCancel(true).setContentIntent(intent);

        mNotificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist from Android O onward. Creating the same channel id on each
        // post does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            mNotificationManager.createNotificationChannel(notificationChannel);

        }
        // The fixed id 0 means each new message replaces the one still shown instead of adding
        // another.
        mNotificationManager.notify(0, mBuilder.build());


    }


}
