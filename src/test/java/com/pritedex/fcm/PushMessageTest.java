/*
 * Hands data-only FCM messages to MyFirebaseMessagingService and inspects, through Robolectric's
 * notification shadow, what each one posts: id, channel, title and the Intent behind its tap.
 * deliver runs onMessageReceived on its own thread, joins it, rethrows anything it threw, then
 * drains the main looper so later checks can see what was posted. The cases cover doctor, sales
 * and webinar chats, feed comments and posts, group messages with the own-sender and mute rules,
 * plain and video messages, and chat messages dropped for a missing or non-numeric id. A final
 * case sends a new token and checks both the app's stored token and the member's Firestore record.
 */
package com.pritedex.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.RemoteMessage;
import com.pritedex.TestSupport;
import com.pritedex.app.PritedexApplication;
import com.pritedex.db.DBHelper;
import com.pritedex.model.ChatGroup;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** Push messages handed to the service as FCM would (on a worker thread), and the notifications they post. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    /**
     * Set in setUp; tap reads notification channels from this application's NotificationManager.
     */
    private Application app;
    /**
     * Shadow of the NotificationManager, recording what the service posts.
     */
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf(app.getSystemService(NotificationManager.class));
        // User id 5 is the recipient the chat messages below name in user_id, and the sender id
        // that makes a group message count as the member's own.
        PritedexApplication.getInstance().setUserId(5);
    }

    /**
     * data holds alternating key and value pairs, for example ("title", "Week 12", "body", "Hi")
     * gives two extras; an odd count throws at data[i + 1].
     */
    private void deliver(String... data) throws InterruptedException {
        Bundle bundle = new Bundle();
        for (int i = 0; i < data.length; i += 2) bundle.putString(data[i], data[i + 1]);
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Thread worker = new Thread(() -> service.onMessageReceived(new RemoteMessage(bundle)));
        AtomicReference<Throwable> failure = new AtomicReference<>();
        worker.setUncaughtExceptionHandler((thread, e) -> failure.set(e));
        worker.start();
        // Joining first ensures the handler has run before failure is read.
        worker.join();
        if (failure.get() != null) throw new AssertionError("the service threw", failure.get());
        // Anything the service posted to the main looper runs only when the looper is idled, so
        // notifications are in place after this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The notification's channel, title and the Intent its tap opens. */
    private Intent tap(int id, String channel, String title) {
        // Chat and feed cases reuse id 10001 and plain ones id 0, so this reads whatever was last
        // posted under that id.
        Notification notification = notifications.getNotification(id);
        assertEquals(channel, notification.getChannelId());
        // The channel must exist on the manager, not only be named on the notification.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(channel));
        assertEquals(title, notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The saved Intent is the one the notification's PendingIntent would launch on tap.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void chatMessagesOpenTheirChat() throws Exception {
        // With no action_url, this message opens the doctor chat; doctor_id arrives as the string
        // "7" and is passed on as the long 7.
        deliver("doctor_id", "7", "sender_user_id", "70", "user_id", "5", "sender_user_name", "Dr Rao", "body", "How are you?");
        Intent doctor = tap(10001, "doctor_chat", "Dr Rao");
        assertEquals("com.pritedex.ui.activity.DoctorConsultationChatActivity", doctor.getComponent().getClassName());
        assertEquals(7L, doctor.getLongExtra("doctor_id", 0));
        assertEquals("Dr Rao", doctor.getStringExtra("doctor_name"));

        // action_url "sales_chat" switches both the channel and the activity, while doctor_id
        // still travels as the long extra, here 8.
        deliver("doctor_id", "8", "action_url", "sales_chat", "sender_user_id", "80", "user_id", "5", "sender_user_name", "Sales", "body", "Hi");
        Intent sales = tap(10001, "sales", "Sales");
        assertEquals("com.pritedex.ui.activity.SalesConsultationChatActivity", sales.getComponent().getClassName());
        assertEquals(8L, sales.getLongExtra("doctor_id", 0));

        // A webinar message carries no user or sender id and still posts, keyed by chat_id.
        deliver("action_url", "webinar", "title", "Yoga live", "body", "Starting", "chat_id", "w1");
        Intent webinar = tap(10001, "webinar", "Yoga live");
        assertEquals("com.pritedex.ui.activity.WebinarChatActivity", webinar.getComponent().getClassName());
        assertEquals("w1", webinar.getStringExtra("chat_id"));
    }

    @Test
    public void chatMessagesWithoutAValidIdPostNothing() throws Exception {
        // The first message lacks user_id; the second has the non-numeric sender_user_id "Dr Rao".
        // Neither posts anything.
        deliver("doctor_id", "8", "action_url", "sales_chat", "sender_user_id", "80", "sender_user_name", "Sales", "body", "Hi");
        deliver("doctor_id", "7", "sender_user_id", "Dr Rao", "user_id", "5", "sender_user_name", "Dr Rao", "body", "Hi");
        assertEquals(0, notifications.size());
    }

    @Test
    public void feedMessagesOpenThePost() throws Exception {
        deliver("comment_id", "c9", "post_id", "p3", "sender_user_id", "70", "sender_user_name", "Maya", "comment", "Nice", "title", "Maya commented");
        Intent comment = tap(10001, "comment", "Maya commented");
        assertEquals("com.pritedex.ui.activity.PostActivity", comment.getComponent().getClassName());
        assertEquals("p3", comment.getStringExtra("post_id"));
        assertEquals("c9", comment.getStringExtra("comment_id"));

        deliver("post_id", "p4", "feed_type", "feeds", "sender_user_name", "Maya", "comment", "New post", "title", "Maya posted");
        Intent post = tap(10001, "post", "Maya posted");
        assertEquals("p4", post.getStringExtra("post_id"));
        assertEquals("feeds", post.getStringExtra("feed_type"));
    }

    @Test
    public void groupMessageOpensTheGroupUnlessItIsOwnOrMuted() throws Exception {
        ChatGroup group = new ChatGroup();
        group.group_id = 12;
        group.group_name = "Second trimester";
        // The stored group supplies the name in the title "Maya @ Second trimester"; the message
        // itself carries only group_id 12.
        DBHelper.insertGroup(group, 1);

        deliver("group_id", "12", "sender_user_id", "70", "sender_user_name", "Maya", "title", "Hello all", "image_url", "gs://b/p.png");
        List<Notification> posted = notifications.getAllNotifications();
        // A group message posts two notifications, one flagged FLAG_GROUP_SUMMARY. Their order is
        // not assumed, so the next line picks the one without the flag.
        assertEquals(2, posted.size());
        Notification message = (posted.get(0).flags & Notification.FLAG_GROUP_SUMMARY) != 0 ? posted.get(1) : posted.get(0);
        assertEquals("group", message.getChannelId());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("group"));
        assertEquals("Maya @ Second trimester", message.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // With image_url set and no body, the text reads "Photo".
        assertEquals("Photo", message.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        ChatGroup opened = shadowOf(message.contentIntent).getSavedIntent().getParcelableExtra("group");
        assertEquals("Second trimester", opened.group_name);

        app.getSystemService(NotificationManager.class).cancelAll();
        // Sender 5 is the signed-in member, so nothing is posted.
        deliver("group_id", "12", "sender_user_id", "5", "sender_user_name", "Me", "title", "Mine");
        // With group notifications switched off, a message from another sender is not posted
        // either.
        PritedexApplication.getInstance().setGroupNotification(false);
        deliver("group_id", "12", "sender_user_id", "70", "sender_user_name", "Maya", "title", "Muted");
        assertEquals(0, notifications.size());
    }

    @Test
    public void plainMessagesOpenTheAppAndVideoMessagesTheVideos() throws Exception {
        File picture = new File(app.getCacheDir(), "push.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        deliver("title", "Week 12", "body", "Your baby is growing", "image_url", "file://" + picture.getAbsolutePath());
        // Plain messages post under id 0 on channel "pb_default" and open SplashActivity.
        Intent plain = tap(0, "pb_default", "Week 12");
        assertEquals("com.pritedex.ui.activity.SplashActivity", plain.getComponent().getClassName());
        assertTrue(notifications.getNotification(0).extras.containsKey(Notification.EXTRA_PICTURE));

        deliver("title", "New video", "body", "Watch", "action_url", "video");
        Intent video = tap(0, "pb_default", "New video");
        assertEquals("com.pritedex.ui.activity.HomeActivity", video.getComponent().getClassName());
        // action_url "video" opens HomeActivity with token_id set to "videos" rather than
        // SplashActivity.
        assertEquals("videos", video.getStringExtra("token_id"));
    }

    @Test
    public void aNewTokenGoesToTheServerAndTheMembersRecord() {
        // The signed-in member's user_id names the Firestore document in "patients" that should
        // receive the token.
        long userId = TestSupport.signIn("2026-10-01").user_id;
        AtomicReference<Object> recorded = new AtomicReference<>();
        // The listener records fcm_token on each snapshot, so the wait below ends once the written
        // value "token-2" is seen.
        FirebaseFirestore.getInstance().collection("patients").document(String.valueOf(userId))
                .addSnapshotListener((record, error) -> recorded.set(record.get("fcm_token")));
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-2");
        TestSupport.idleUntil(() -> "token-2".equals(recorded.get()));
        // The token is also kept by the application object, not only in Firestore.
        assertEquals("token-2", PritedexApplication.getInstance().getFcmToken());
    }
}
