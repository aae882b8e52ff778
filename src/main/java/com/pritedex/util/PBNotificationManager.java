/*
 * Builds and posts Android notifications for incoming chat, webinar, post and comment events, each
 * opening a matching activity when tapped. Every public method reads a NotificationState and wraps
 * an Intent in a PendingIntent. It builds a NotificationCompat notification on a named channel,
 * makes sure that channel exists through createChannelForOreo, and then posts it. The doctor,
 * sales and comment methods post nothing when the sender id equals the current user's id from
 * getUserId_2. Every method except the group one posts under id 10001, so each replaces whatever
 * any of them posted before; the group method uses a static counter to give each message its own
 * id under one shared summary.
 */
package com.pritedex.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.Html;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.pritedex.R;
import com.pritedex.app.PritedexApplication;
import com.pritedex.model.ChatGroup;
import com.pritedex.model.NotificationState;
import com.pritedex.ui.activity.ChatParentActivity;
import com.pritedex.ui.activity.DoctorConsultationChatActivity;
import com.pritedex.ui.activity.PostActivity;
import com.pritedex.ui.activity.SalesConsultationChatActivity;
import com.pritedex.ui.activity.WebinarChatActivity;

public class PBNotificationManager {
    /**
     * Id kept for the group summary alone; the counter below skips it so a message notification
     * never overwrites the summary.
     */
    private static final int NOTIFICATION_ID_GROUP_SUMMARY = 237;
    /**
     * Group key shared by every group message notification and the summary, which lets the system
     * bundle them under that summary.
     */
    private static final String KEY_NOTIFICATION_GROUP = "KEY_NOTIFICATION_GROUP";

    /**
     * Last id given to a group message; it is incremented before use, so the first id is 1. Being
     * static, it is shared by all calls in the process and starts again at 0 when the process
     * restarts.
     */
    private static int notificationCounter = 0;

    /**
     * On API 26 and above, registers a channel whose id and user-visible name are both channelID.
     * Callers invoke it before each notify so the channel named in the builder exists. On older
     * versions it does nothing, since channels do not exist there.
     */
    private static void createChannelForOreo(NotificationManager notificationManager, String channelID) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Only the webinar channel, matched case-insensitively, is low importance; every other
            // channel is high. This fits the silent webinar notification.
            if (channelID.equalsIgnoreCase("webinar"))
                importance = NotificationManager.IMPORTANCE_LOW;

            NotificationChannel notificationChannel = new NotificationChannel(channelID, channelID, importance);
            notificationChannel.setDescription("Notifications from PriteDex App");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    public static void createDoctorPatientChatNotification(Long doctorId, NotificationState state) {
        // A null or empty body becomes the literal text "image/pdf" so the notification is never
        // blank; this writes into the caller's state object.
        if (StringUtils.isNullOrEmpty(state.body))
            state.body = "image/pdf";

        Context context = PritedexApplication.getInstance().getApplicationContext();
        if (Utils.isNullOrEmpty(state.body))
            state.body = "image/pdf";

        long senderId = state.sender_user_id;
        // Messages whose sender is the current user produce no notification, so a user's own
        // messages echoed back by push stay silent.
        if (senderId != PritedexApplication.getInstance().getUserId_2()) {
            Intent intent = new Intent(context, DoctorConsultationChatActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("doctor_id", state.doctor_id);
            intent.putExtra("doctor_name", state.sender_user_name);
            // Keeps the low 28 bits of the clock, so the value is always between 0 and 268435455
            // and never negative after the cast; it wraps about every 74.6 hours. Calls in
            // different milliseconds get distinct request codes and so distinct PendingIntents
            // instead of updating one another's extras.
            int reqCode = (int) (System.currentTimeMillis() & 0xfffffff);

            // Points at the raw sound resource receive_notif. On API 26 and above the channel, not
            // this builder setting, decides the sound.
            Uri defaultSoundUri = Uri.parse("android.resource://com.pritedex/raw/receive_notif");
            PendingIntent pendingIntent = PendingIntent.getActivity(context, reqCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "doctor_chat")
                    .setSmallIcon(R.drawable.push_notif_status)
                    .setLargeIcon(BitmapFactory.decodeResource(PritedexApplication.getInstance().getApplicationContext().getResources(), R.drawable.push_icon))
                    .setContentTitle(state.sender_user_name)
                    .setContentText(state.body)
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(state.body))
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                mBuilder.setColor(context.getResources().getColor(R.color.appColor));

            // The platform NotificationManager is fetched here because createChannelForOreo takes
            // that type.
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            createChannelForOreo(notificationManager, "doctor_chat");

            // Fixed id 10001 is shared with the sales, webinar, post and comment methods, so a new
            // notification from any of them replaces the one shown.
            notificationManager.notify(10001, mBuilder.build());
        }
    }

    /**
     * Unlike the chat methods, this has no sender filter and uses state.title as the title. It
     * posts with no sound and maximum priority; on API 26 and above the low-importance webinar
     * channel governs instead of that priority.
     */
    public static void createWebinarNotification(NotificationState state) {
        if (StringUtils.isNullOrEmpty(state.body))
            state.body = "image/pdf";

        Context context = PritedexApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(context, WebinarChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("chat_id", state.chat_id);
        int reqCode = (int) (System.currentTimeMillis() & 0xfffffff);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, reqCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "webinar")
                .setSmallIcon(R.drawable.push_notif_status)
                .setLargeIcon(BitmapFactory.decodeResource(PritedexApplication.getInstance().getApplicationContext().getResources(), R.drawable.push_icon))
                .setContentTitle(state.title)
                .setContentText(state.body)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(state.body))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setSound(null)
                .setContentIntent(pendingIntent);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            mBuilder.setColor(context.getResources().getColor(R.color.appColor));

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        createChannelForOreo(notificationManager, "webinar");

        notificationManager.notify(10001, mBuilder.build());
    }

    /**
     * Follows the doctor chat flow but opens SalesConsultationChatActivity on the "sales" channel;
     * it still passes the extras under the doctor_id and doctor_name keys.
     */
    public static void createSalesChatNotification(NotificationState state) {
        Context context = PritedexApplication.getInstance().getApplicationContext();

        // Same placeholder rule as the doctor chat: a null or empty body is shown as "image/pdf".
        if (Utils.isNullOrEmpty(state.body))
            state.body = "image/pdf";

        long senderId = state.sender_user_id;
        if (senderId != PritedexApplication.getInstance().getUserId_2()) {
            Intent intent = new Intent(context, SalesConsultationChatActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("doctor_id", state.doctor_id);
            intent.putExtra("doctor_name", state.sender_user_name);
            int reqCode = (int) (System.currentTimeMillis() & 0xfffffff);

            Uri defaultSoundUri = Uri.parse("android.resource://com.pritedex/raw/receive_notif");
            PendingIntent pendingIntent = PendingIntent.getActivity(context, reqCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "sales")
                    .setSmallIcon(R.drawable.push_notif_status)
                    .setLargeIcon(BitmapFactory.decodeResource(PritedexApplication.getInstance().getApplicationContext().getResources(), R.drawable.push_icon))
                    .setContentTitle(state.sender_user_name)
                    .setContentText(state.body)
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(state.body))
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                mBuilder.setColor(context.getResources().getColor(R.color.appColor));

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            createChannelForOreo(notificationManager, "sales");

            notificationManager.notify(10001, mBuilder.build());
        }
    }

    /**
     * Opens PostActivity at a given post and comment. Unlike the chat methods, it leaves an empty
     * body as it is.
     */
    public static void createPostCommentNotification(NotificationState state) {
        Context context = PritedexApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(context, PostActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("post_id", state.postId);
        intent.putExtra("comment_id", state.commentId);
        int reqCode = (int) (System.currentTimeMillis() & 0xfffffff);
        // The PendingIntent is built before the sender check, so it is created even when nothing
        // is posted.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, reqCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = Uri.parse("android.resource://com.pritedex/raw/receive_notif");

        // Comments written by the current user do not notify the user.
        if (state.sender_user_id != PritedexApplication.getInstance().getUserId_2()) {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "comment")
                    .setSmallIcon(R.drawable.push_notif_status)
                    .setLargeIcon(BitmapFactory.decodeResource(PritedexApplication.getInstance().getApplicationContext().getResources(), R.drawable.push_icon))
                    .setContentTitle(state.title)
                    .setContentText(state.body)
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(state.body))
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                mBuilder.setColor(context.getResources().getColor(R.color.appColor));

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            createChannelForOreo(notificationManager, "comment");

            notificationManager.notify(10001, mBuilder.build());
        }
    }


    /**
     * Every post notifies, with no sender filter; feed_type travels with post_id so PostActivity
     * gets both.
     */
    public static void createPostNotification(NotificationState state) {
        Context context = PritedexApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(context, PostActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("post_id", state.postId);
        intent.putExtra("feed_type", state.feed_type);

        int reqCode = (int) (System.currentTimeMillis() & 0xfffffff);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, reqCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = Uri.parse("android.resource://com.pritedex/raw/receive_notif");

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "post")
                .setSmallIcon(R.drawable.push_notif_status)
                .setLargeIcon(BitmapFactory.decodeResource(PritedexApplication.getInstance().getApplicationContext().getResources(), R.drawable.push_icon))
                .setContentTitle(state.title)
                .setContentText(state.body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(state.body))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            mBuilder.setColor(context.getResources().getColor(R.color.appColor));

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        createChannelForOreo(notificationManager, "post");

        notificationManager.notify(10001, mBuilder.build());
    }


    /**
     * Posts one notification per group message plus a summary that bundles them. Each message must
     * therefore get a new id, and the summary is re-posted on every call.
     */
    public static void createGroupNotification(ChatGroup chatGroup, NotificationState state) {
        Context context = PritedexApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(context, ChatParentActivity.class);
        // SINGLE_TOP delivers the intent to an existing ChatParentActivity on top of the stack
        // instead of starting a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("group", chatGroup);
        // A random action makes each Intent unequal to earlier ones, because extras take no part
        // in Intent equality. Without it, FLAG_UPDATE_CURRENT could rewrite an older
        // notification's group extra.
        intent.setAction(String.valueOf(Math.random()));

        // Unlike the other methods, the full clock is cast here, which keeps only the low 32 bits
        // and can be negative; request codes accept any int.
        int reqCode = (int) System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, reqCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = Uri.parse("android.resource://com.pritedex/raw/receive_notif");

        // The second setContentTitle call wins, so the title reads like "Ana @ Cardiology". The
        // message text comes from state.title rendered as HTML.
        Notification notification = new NotificationCompat.Builder(context, "group")
                .setContentTitle(state.sender_user_name)
                .setContentText(Html.fromHtml(state.title))
                .setContentTitle(state.sender_user_name + " @ " + chatGroup.group_name)
                .setLargeIcon(BitmapFactory.decodeResource(PritedexApplication.getInstance().getApplicationContext().getResources(), R.drawable.push_icon))
                .setSmallIcon(R.drawable.push_notif_status)
                .setGroupSummary(false)
                .setGroup(KEY_NOTIFICATION_GROUP)
                .setContentIntent(pendingIntent)
                .setSound(defaultSoundUri)
                .setAutoCancel(true)
                .build();

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Uses the platform manager for the channel because the helper needs that type, while
        // posting goes through NotificationManagerCompat.
        createChannelForOreo((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE), "group");

        // Unique notification foreach incoming message
        if (++notificationCounter == NOTIFICATION_ID_GROUP_SUMMARY)
            ++notificationCounter;
        // Example: after 236 messages the counter is 236. The next call raises it to 237, which
        // equals the summary id, so it moves on to 238 and this message posts as 238.
        notificationManager.notify(notificationCounter, notification);

        // Summary notification to ensure the notifications are grouped.
        Notification summaryNotification = new NotificationCompat.Builder(context, "group")
                .setSmallIcon(R.drawable.push_notif_status)
                .setContentTitle("PriteDex")
                .setContentText("You have unread messages")
                .setGroup(KEY_NOTIFICATION_GROUP)
                .setGroupSummary(true)
                .setContentIntent(pendingIntent)
                .setSound(defaultSoundUri)
                .setAutoCancel(true)
                .build();
        // The summary reuses the latest message's PendingIntent, so tapping it opens that
        // message's group. Because its id is fixed, it replaces the previous summary instead of
        // stacking.
        notificationManager.notify(NOTIFICATION_ID_GROUP_SUMMARY, summaryNotification);
    }

}
