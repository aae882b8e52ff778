/*
 * Turns incoming FCM messages into notifications and reports refreshed FCM tokens to the backend.
 * onMessageReceived checks data-payload keys in a fixed order: doctor_id with action_url
 * sales_chat, then doctor_id, then action_url webinar, then comment_id, post_id and group_id. The
 * first match fills a NotificationState and hands it to PBNotificationManager. A data payload
 * matching none of these, or a notification-only payload, goes to sendNotification instead. That
 * method builds the notification, creates the "pb_default" channel on Oreo and later, and posts
 * it. onNewToken sends the token to the web service for a user with an access token, and stores it
 * once a response arrives.
 */
package com.pritedex.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pritedex.R;
import com.pritedex.app.PritedexApplication;
import com.pritedex.db.DBHelper;
import com.pritedex.model.ChatGroup;
import com.pritedex.model.NotificationState;
import com.pritedex.retrofit.FcmTokenRequest;
import com.pritedex.retrofit.FcmTokenResponse;
import com.pritedex.retrofit.RetrofitManager;
import com.pritedex.ui.activity.HomeActivity;
import com.pritedex.ui.activity.SplashActivity;
import com.pritedex.util.AnalyticsHelper;
import com.pritedex.util.PBNotificationManager;
import com.pritedex.util.Utils;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFirebaseMessagingService
        extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Dispatches a received FCM message to the matching notification type.
     *
     * @param remoteMessage received FCM message
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {

            // Both of the first two branches need doctor_id, so sales_chat must be tested first.
            // Swapped, a sales chat message would take the doctor chat path.
            if (!Utils.isNullOrEmpty(remoteMessage.getData().get("doctor_id"))
                    && "sales_chat".equalsIgnoreCase(remoteMessage.getData().get("action_url"))){
                NotificationState state = new NotificationState() ;
                state.body = remoteMessage.getData().get("body") ;
                state.sender_user_name = remoteMessage.getData().get("sender_user_name") ;
                // Long.parseLong throws on a missing or non-numeric id; that is caught and ends
                // handling with no notification shown.
                try {
                    state.sender_user_id = Long.parseLong(remoteMessage.getData().get("sender_user_id")) ;
                    state.doctor_id = Long.parseLong(remoteMessage.getData().get("doctor_id")) ;
                    state.user_id = Long.parseLong(remoteMessage.getData().get("user_id")) ;
                } catch (NumberFormatException e) {
                    Log.w(TAG, "Skipping sales chat notification with invalid id", e);
                    return;
                }

                // The state carries only body, sender name and the three parsed ids. Title and
                // image stay unset here.
                PBNotificationManager.createSalesChatNotification(state);
            }
            //Doctor patient chat message notification
            else if(!Utils.isNullOrEmpty(remoteMessage.getData().get("doctor_id"))){
                NotificationState state = new NotificationState() ;
                state.body = remoteMessage.getData().get("body");
                state.sender_user_name = remoteMessage.getData().get("sender_user_name") ;
                try {
                    state.sender_user_id = Long.parseLong(remoteMessage.getData().get("sender_user_id")) ;
                    state.user_id = Long.parseLong(remoteMessage.getData().get("user_id")) ;
                    state.doctor_id = Long.parseLong(remoteMessage.getData().get("doctor_id")) ;
                } catch (NumberFormatException e) {
                    Log.w(TAG, "Skipping doctor chat notification with invalid id", e);
                    return;
                }

                // The doctor id is passed both on its own and inside the state.
                PBNotificationManager.createDoctorPatientChatNotification(state.doctor_id,state);
            }else if(!Utils.isNullOrEmpty(remoteMessage.getData().get("action_url")) &&
                    remoteMessage.getData().get("action_url").equalsIgnoreCase("webinar")){
                // This branch is reached only when doctor_id is empty. It reads no numbers, so
                // nothing here can throw NumberFormatException.
                NotificationState state = new NotificationState() ;
                state.title = remoteMessage.getData().get("title");
                state.body = remoteMessage.getData().get("body");
                state.chat_id = remoteMessage.getData().get("chat_id");

                PBNotificationManager.createWebinarNotification(state);
            }
            //Post commented notification
            else if (!Utils.isNullOrEmpty(remoteMessage.getData().get("comment_id"))) {
                NotificationState state = new NotificationState() ;
                // Post notifications take their text from the "comment" key, not "body".
                state.body = remoteMessage.getData().get("comment");
                state.sender_user_name = remoteMessage.getData().get("sender_user_name") ;
                // This parse has no surrounding catch, unlike the chat branches.
                state.sender_user_id = Long.parseLong(remoteMessage.getData().get("sender_user_id")) ;
                state.postId = remoteMessage.getData().get("post_id") ;
                state.commentId = remoteMessage.getData().get("comment_id");
                state.title = remoteMessage.getData().get("title");
                PBNotificationManager.createPostCommentNotification(state);
            }
            //Post notifications
            else if(!Utils.isNullOrEmpty(remoteMessage.getData().get("post_id"))){
                // This branch is reached only when comment_id is empty. A message with both
                // post_id and comment_id is treated as a comment notification.
                NotificationState state = new NotificationState() ;
                state.body = remoteMessage.getData().get("comment");
                state.sender_user_name = remoteMessage.getData().get("sender_user_name") ;
                state.postId = remoteMessage.getData().get("post_id");
                state.feed_type = remoteMessage.getData().get("feed_type");
                state.title = remoteMessage.getData().get("title");

                PBNotificationManager.createPostNotification(state);
            }
            //Group Chat message notification
            else if (!Utils.isNullOrEmpty(remoteMessage.getData().get("group_id"))){
                NotificationState state = new NotificationState();
                try {
                    state.sender_user_id = Long.parseLong(remoteMessage.getData().get("sender_user_id"));
                } catch (NumberFormatException e) {
                    Log.w(TAG, "Skipping group chat notification with invalid id", e);
                    return;
                }

                // The flag is read before the sender check so both conditions are known at the
                // test.
                boolean groupNoticicationStatus = PritedexApplication.getInstance().getGroupNotificationStatus();
                // If the sender is the current user or group notifications are off, the empty
                // branch leaves the message unshown.
                if (state.sender_user_id == PritedexApplication.getInstance().getUserId_2() ||
                        !groupNoticicationStatus) {
                } else {
                    // The group is looked up in the local database by the raw group_id string.
                    // Whatever it returns is passed on unchanged.
                    ChatGroup chatGroup = DBHelper.getChatGroupFromId(remoteMessage.getData().get("group_id"));

                    state.title = remoteMessage.getData().get("title");
                    //no message body then dont create notif
                    if(Utils.isNullOrEmpty(state.title)) return;

                    state.sender_user_name = remoteMessage.getData().get("sender_user_name");
                    state.image_url = remoteMessage.getData().get("image_url");
                    // The image check comes after the title check. With title "Hi" and a non-empty
                    // image_url, the title becomes "Photo". With an empty title, nothing is shown
                    // even if an image is present.
                    if(!Utils.isNullOrEmpty(state.image_url)) state.title = "Photo";

                    PBNotificationManager.createGroupNotification(chatGroup, state);
                }

            }
            //General Notification
            else {
                // Any of the four values may be null when its key is absent. Each one is passed on
                // as is.
                Log.d(TAG, "Message data payload: " + remoteMessage.getData());
                String imgUrl = remoteMessage.getData().get("image_url");
                String title = remoteMessage.getData().get("title");
                String body = remoteMessage.getData().get("body");
                String action_url = remoteMessage.getData().get("action_url");
                sendNotification(title, body, imgUrl, action_url);
            }
        }
        // Check if message contains a notification payload.
        else if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            // No image or action is given, so a click on this notification opens SplashActivity.
            sendNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), null, null);
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param title       title of message
     * @param messageBody FCM message body received.
     * @param imgUrl      url of image to download and show
     */
    private void sendNotification(String title, String messageBody, String imgUrl, String action_url) {
        Intent clickIntent=null ;
        // Only action_url "video", in any letter case, opens the videos list (VideoFragment in
        // HomeActivity). Every other value, including null, opens SplashActivity.
        if(action_url != null && action_url.equalsIgnoreCase("video")){
            clickIntent = new Intent(this, HomeActivity.class);
            clickIntent.putExtra("token_id", "videos");
        }else {
            clickIntent = new Intent(this, SplashActivity.class);
        }

        // If the target activity is already in the task, CLEAR_TOP removes the activities above it
        // rather than stacking a new copy on top.
        clickIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 is shared by every notification from this method. FLAG_ONE_SHOT lets the
        // PendingIntent fire only once.
        PendingIntent clickPendingIntent = PendingIntent.getActivity(this, 0, clickIntent,
                PendingIntent.FLAG_ONE_SHOT);

        // The sound is the raw resource "jingle" in the com.pritedex package. On Oreo and later,
        // the channel's settings govern sound instead.
        Uri newNotifSound=Uri.parse("android.resource://com.pritedex/raw/jingle");
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, "pb_default")
                        .setSmallIcon(R.drawable.push_notif_status)
                        .setLargeIcon(BitmapFactory.decodeResource(PritedexApplication.getInstance().getApplicationContext().getResources(), R.drawable.push_icon))
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                        .setSound(newNotifSound)
                        .setContentIntent(clickPendingIntent);

        // Picasso get() downloads synchronously on the calling thread. On IOException the big-text
        // style stays.
        if (imgUrl != null && !imgUrl.isEmpty()) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            try {
                bigPictureStyle.bigPicture(Picasso.with(this.getApplicationContext()).load(imgUrl).get());
                bigPictureStyle.setSummaryText(messageBody);
                notificationBuilder.setStyle(bigPictureStyle);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // setColor is applied only from Lollipop up.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setColor(getResources().getColor(R.color.appColor));
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The channel must exist before notify on Oreo and later. Creating it again with the same
        // id leaves the existing channel's importance as it is.
        createChannelForOreo(notificationManager, "pb_default");

        // The id is always 0, so each general notification replaces the previous one posted here.
        notificationManager.notify(0, notificationBuilder.build());

        // A push_received event is tracked after posting, whether or not the image download
        // succeeded.
        AnalyticsHelper.getInstance().getMixPanel(this.getApplicationContext()).track("push_received");
    }

    /**
     * create channel to display notification on Oreo and above
     *
     * @param notificationManager ref to Notif Manager
     * @param channelName         name of channel
     */
    private void createChannelForOreo(NotificationManager notificationManager, String channelName) {
        // Notification channels exist only from Oreo. Below that the method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Setup channel
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // This method is only called with "pb_default", so importance stays high. A channel
            // named "webinar", in any case, would get low importance.
            if(channelName.equalsIgnoreCase("webinar")) importance = NotificationManager.IMPORTANCE_LOW; ;

            // The channel id and its user-visible name are both channelName.
            NotificationChannel mChannel = new NotificationChannel(channelName, channelName, importance);
            mChannel.setDescription("Notifications from PriteDex App");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);

            // Final step - register the channel with the NotificationManager
            notificationManager.createNotificationChannel(mChannel);
        }
    }


    /**
     * Sends a refreshed FCM token to the backend for a signed-in user.
     *
     * @param refreshedToken new FCM token
     */
    @Override
    public void onNewToken(String refreshedToken) {
        super.onNewToken(refreshedToken);
        PritedexApplication mApp = PritedexApplication.getInstance();

        // Without an access token, nothing is sent and the token is not stored locally.
        if(!Utils.isNullOrEmpty(mApp.getAccessToken())){

            String deviceId = mApp.getDeviceId_2() ;

            // send the registraion token to existing user
            FcmTokenRequest request = new FcmTokenRequest(deviceId, refreshedToken, mApp.getUserId_2());
            // enqueue runs the request asynchronously, and the callbacks arrive later.
            RetrofitManager.getInstance().getPriteDexWebService().fcmToken(request).enqueue(new Callback<FcmTokenResponse>() {
                @Override
                public void onResponse(Call<FcmTokenResponse> call, Response<FcmTokenResponse> response) {
                    // onResponse runs for any HTTP response, including error status codes, so the
                    // token is stored whatever the status.
                    mApp.setFcmToken(refreshedToken);
                    //send fcm token to firebase via firebase database
                    if (FirebaseAuth.getInstance().getUid() != null) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("fcm_token", refreshedToken);
                        Utils.saveFirebaseUidFCMToken(map);
                    }
                }
                @Override
                public void onFailure(Call<FcmTokenResponse> call, Throwable t) {
                    // dont do anything
                }
            });
        }

    }
}
