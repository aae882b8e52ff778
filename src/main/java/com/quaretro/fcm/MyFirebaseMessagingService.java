/*
 * Turns Firebase Cloud Messaging events into backend token registration and local notifications
 * that open chat screens. A refreshed token is posted to the backend, then stored in the app and,
 * when a Firebase user is signed in, saved through Utils. onMessageReceived acts only on messages
 * with a non-empty data map. It reads action_url and doctor_id to choose a sales chat, a lead chat
 * (looked up from the user's support chat line in Firestore), a doctor consultation, or the
 * generic notification built by sendNotification. Chat messages sent by the current user are not
 * shown, and each path calls createChannelForOreo before notify.
 */
package com.quaretro.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import quaretro.com.quaretro.R;

import com.quaretro.QuareTro;
import com.quaretro.FirestoreHelper;
import com.quaretro.chat.DoctorConsultationChatActivity;
import com.quaretro.chat.SalesConsultationChatActivity;
import com.quaretro.chat.SupportChatActivity;
import com.quaretro.models.ChatGroup;
import com.pritedex.retrofit.FcmTokenRequest;
import com.pritedex.retrofit.FcmTokenResponse;
import com.quaretro.models.Mother;
import com.quaretro.network.RetrofitManager;
import com.pritedex.util.Utils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    private final int NOTIFICATION_ID_MESSAGE = 237;
    private static final String KEY_NOTIFICATION_GROUP = "KEY_NOTIFICATION_GROUP";
    private static int value = 0;

    /**
     * Registration happens only when the app holds an access token, so a token refresh before
     * login is not sent. The request pairs the device id, the new token and the user id, and
     * enqueue sends it asynchronously off the calling thread.
     */
    @Override
    public void onNewToken(@NonNull String refreshedToken) {
        super.onNewToken(refreshedToken);
        final QuareTro mApp = QuareTro.getInstance();

        if (!Utils.isNullOrEmpty(mApp.getAccessToken())) {
            String deviceId = mApp.getDeviceId();
            FcmTokenRequest fcmTokenRequest = new FcmTokenRequest(deviceId, refreshedToken, mApp.getUserId());

            Call<FcmTokenResponse> fcmCall = RetrofitManager.getInstance()
                    .getPatientKitWebService()
                    .fcmToken(fcmTokenRequest);
            fcmCall.enqueue(new Callback<FcmTokenResponse>() {
                @Override
                public void onResponse(@NonNull Call<FcmTokenResponse> fcmTokenCall, @NonNull Response<FcmTokenResponse> fcmTokenResponse) {
                    // Retrofit delivers any HTTP response here, including error status codes, so
                    // the token is stored whenever the server answers. setFcmToken is never
                    // reached on a network failure because onFailure does nothing.
                    mApp.setFcmToken(refreshedToken);

                    // Skipped when no Firebase user is signed in; the value written under
                    // fcm_token is the refreshed token.
                    if(FirebaseAuth.getInstance(QuareTro.firebaseApp).getUid()!=null){
                        HashMap pushId= new HashMap<>();
                        pushId.put("fcm_token",refreshedToken);
                        Utils.saveFirebaseUidFCMToken(pushId);
                    }
                }
                @Override
                public void onFailure(@NonNull Call<FcmTokenResponse> fcmTokenCall, @NonNull Throwable throwable) {


                }
            });
        }
    }

    /**
     * Branch order decides the target. A sales_chat message with a doctor_id is checked first,
     * then leads_chat whatever its doctor_id. Any other message with a doctor_id becomes a doctor
     * consultation, and the rest go to sendNotification. A message with only a notification
     * payload and an empty data map shows nothing here.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0) {

            if(!Utils.isNullOrEmpty(remoteMessage.getData().get("doctor_id"))
                && "sales_chat".equalsIgnoreCase(remoteMessage.getData().get("action_url"))){
                String message = remoteMessage.getData().get("body");
                String doctorName = remoteMessage.getData().get("sender_user_name");
                String senderUserId = remoteMessage.getData().get("sender_user_id");
                String userId= remoteMessage.getData().get("user_id");
                String doctorId= remoteMessage.getData().get("doctor_id");


                // A missing or empty body is shown as the placeholder text "image/pdf".
                if(Utils.isNullOrEmpty(message)){
                    message= "image/pdf";
                }
                // sender_user_id must parse as a long, or Long.parseLong throws
                // NumberFormatException. A message from the signed-in user produces no
                // notification.
                if (Long.parseLong(senderUserId) != QuareTro.getInstance().getUserId()) {
                    Intent intent = new Intent(this, SalesConsultationChatActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // doctor_id travels as a long extra, so it must be numeric too.
                    intent.putExtra("doctor_id",Long.parseLong(doctorId));
                    intent.putExtra("doctor_name",doctorName);
                    // Masking keeps the low 28 bits, so the request code is never negative. For
                    // example, a clock value whose low bits are 0x1234567 gives 19088743. A new
                    // request code per message keeps each PendingIntent separate, so
                    // FLAG_UPDATE_CURRENT does not rewrite an earlier intent's extras.
                    int notificationId = (int) (System.currentTimeMillis() & 0xfffffff);
                    // The package name is taken from the running app, so the URI resolves
                    // whatever the application id is.
                    Uri uriSound = Uri.parse("android.resource://" + getPackageName() + "/raw/" + "receive_notif");
                    PendingIntent pendingIntent = PendingIntent.getActivity(this
                            , notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "cradle_default")
                            .setSmallIcon(R.drawable.attach_gallery)//a resource for your custom small icon
                            .setContentTitle(doctorName)
                            .setContentText(message)
                            .setAutoCancel(true)  //dismisses the notification on click
                            .setSound(uriSound)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(message)
                            )
                            .setContentIntent(pendingIntent);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        notificationBuilder.setColor(getResources().getColor(R.color.colorPrimaryLight));
                    }
                    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    createChannelForOreo(mNotificationManager,"cradle_default");
                    // All three chat branches use the fixed id 10001, so a new chat notification
                    // replaces the one on screen instead of stacking.
                    mNotificationManager.notify(10001, notificationBuilder.build());
                }
            } else if("leads_chat".equalsIgnoreCase(remoteMessage.getData().get("action_url"))) {
                String message = remoteMessage.getData().get("body");
                String doctorName = remoteMessage.getData().get("sender_user_name");
                String senderUserId = remoteMessage.getData().get("sender_user_id");

                if (Utils.isNullOrEmpty(message)) {
                    message = "image/pdf";
                }
                if (Long.parseLong(senderUserId) != QuareTro.getInstance().getUserId()) {
                    try {
                        // message may be reassigned above, so the lambda needs an effectively
                        // final copy.
                        String finalMessage = message;
                        // The read is asynchronous and the notification is built only in the
                        // success listener. Nothing is shown if the document is missing or has no
                        // chat groups. The try/catch covers only starting the read; code in the
                        // listener runs later, outside it.
                        FirestoreHelper.getInstance().getSupportChatLine(QuareTro.getInstance().getUserId()).get().addOnSuccessListener(documentSnapshot -> {
                            if (documentSnapshot.exists()) {
                                Mother mother = documentSnapshot.toObject(Mother.class);
                                if (mother!=null && !Utils.isListNullOrEmpty(mother.chat_groups)) {
                                    // Only the first chat group becomes the notification target.
                                    ChatGroup chatGroup = mother.chat_groups.get(0);

                                    Intent intent = new Intent(this, SupportChatActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("hospital_id", chatGroup.hospital_id);
                                    intent.putExtra("hospital_name", chatGroup.hospital_name);
                                    intent.putExtra("chat_id", chatGroup.chat_id);
                                    int notificationId = (int) (System.currentTimeMillis() & 0xfffffff);
                                    Uri uriSound = Uri.parse("android.resource://" + getPackageName() + "/raw/" + "receive_notif");
                                    PendingIntent pendingIntent = PendingIntent.getActivity(this
                                            , notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "cradle_default")
                                            .setSmallIcon(R.drawable.attach_gallery)//a resource for your custom small icon
                                            .setContentTitle(doctorName)
                                            .setContentText(finalMessage)
                                            .setAutoCancel(true)  //dismisses the notification on click
                                            .setSound(uriSound)
                                            .setStyle(new NotificationCompat.BigTextStyle().bigText(finalMessage)
                                            )
                                            .setContentIntent(pendingIntent);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        notificationBuilder.setColor(getResources().getColor(R.color.colorPrimaryLight));
                                    }
                                    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                    createChannelForOreo(mNotificationManager, "cradle_default");
                                    mNotificationManager.notify(10001, notificationBuilder.build());
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }else {
                // Any remaining message with a doctor_id opens a doctor consultation chat,
                // whatever its action_url says.
                if(!Utils.isNullOrEmpty(remoteMessage.getData().get("doctor_id"))){
                    String message = remoteMessage.getData().get("body");
                    String doctorName = remoteMessage.getData().get("sender_user_name");
                    String senderUserId = remoteMessage.getData().get("sender_user_id");
                    String userId= remoteMessage.getData().get("user_id");
                    String doctorId= remoteMessage.getData().get("doctor_id");


                    if(Utils.isNullOrEmpty(message)){
                        message= "image/pdf";
                    }
                    if (Long.parseLong(senderUserId) != QuareTro.getInstance().getUserId()) {
                        Intent intent = new Intent(this, DoctorConsultationChatActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("doctor_id",Long.parseLong(doctorId));
                        intent.putExtra("doctor_name",doctorName);
                        int notificationId = (int) (System.currentTimeMillis() & 0xfffffff);
                        Uri uriSound = Uri.parse("android.resource://" + getPackageName() + "/raw/" + "receive_notif");
                        PendingIntent pendingIntent = PendingIntent.getActivity(this
                                , notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "cradle_default")
                                .setSmallIcon(R.drawable.attach_gallery)//a resource for your custom small icon
                                .setContentTitle(doctorName)
                                .setContentText(message)
                                .setAutoCancel(true)  //dismisses the notification on click
                                .setSound(uriSound)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(message)
                                )
                                .setContentIntent(pendingIntent);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            notificationBuilder.setColor(getResources().getColor(R.color.colorPrimaryLight));
                        }
                        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        createChannelForOreo(mNotificationManager, "cradle_default");
                        mNotificationManager.notify(10001, notificationBuilder.build());
                    }
                } else{
                    // Without a doctor_id, a notification payload takes precedence: only its title
                    // and body are used, and the image and action are passed as null.
                    if (remoteMessage.getNotification() != null) {
                        Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
                        sendNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), null, null);
                    } else {
                        Log.d(TAG, "Message data payload: " + remoteMessage.getData());
                        String imageUrl = remoteMessage.getData().get("image_url");
                        // The data-only fallback reads title, body, image_url and action_url from
                        // the data map.
                        sendNotification(remoteMessage.getData().get("title"), remoteMessage.getData().get("body"), imageUrl, remoteMessage.getData().get("action_url"));
                    }
                }
            }
        }
    }

    /**
     * Builds the generic notification, whose tap opens DoctorConsultationChatActivity with no
     * extras. Request code 0 with FLAG_ONE_SHOT lets the pending intent fire once. Notification id
     * 0 differs from the chat id 10001, so a generic notice and a chat notice can be shown
     * together, each replacing only its own predecessor.
     */
    private void sendNotification(String messageTitle, String messageBody, String messageImageUrl, String actionUrl) {
        Intent intent = new Intent(this, DoctorConsultationChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT);
        Uri uriSound = Uri.parse("android.resource://" + "com.quaretro" + "/raw/" + "jingle");
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "cradle_default")
                .setSmallIcon(R.drawable.attach_gallery)//a resource for your custom small icon
                .setContentTitle(messageTitle) //the "title" value you sent in your notification
                .setContentText(messageBody) //ditto
                .setAutoCancel(true)  //dismisses the notification on click
                .setSound(uriSound)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody)
                )
                .setContentIntent(pendingIntent);
        if (messageImageUrl != null && !messageImageUrl.isEmpty()) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            Bitmap bitmap = null;
            try {
                // Picasso's get() downloads on the calling thread. FCM calls onMessageReceived off
                // the main thread, which this blocking call needs. A failed load is only logged
                // and leaves bitmap null.
                bitmap = Picasso.with(getApplicationContext()).load(messageImageUrl).get();
                bigPictureStyle.bigPicture(bitmap);
                bigPictureStyle.setSummaryText(messageBody);
            } catch (IOException e) {
                Log.e(TAG, "Notification image could not be loaded", e);
            }
            // The big-picture style replaces the big-text style only when the image loaded;
            // otherwise the big-text style stays.
            if (bitmap != null) {
                notificationBuilder.setStyle(bigPictureStyle);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setColor(getResources().getColor(R.color.colorPrimaryLight));
        }
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Since android Oreo notification channel is needed.
        createChannelForOreo(mNotificationManager, "cradle_default");
        mNotificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Registers the channel before every notify on API 26 and later; registering the same id again
     * still leaves a single channel. Below API 26 nothing is done, and the builder's channel id
     * has no effect.
     */
    private void createChannelForOreo(NotificationManager notificationManager, String channelId) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelName = "User";
            String description = "Notifications from Apollo Cradle App";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            notificationManager.createNotificationChannel(mChannel);
        }
    }

}
