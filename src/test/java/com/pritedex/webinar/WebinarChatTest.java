/*
 * Tests the chat room of a webinar stored in Firestore under webinars/w1. setUp signs in a member
 * and writes the webinar document, passing that member's id to the webinar helper. openChat reads
 * the document back, wraps it with Parceler as the "webinar" extra and starts WebinarChatActivity,
 * idling the looper so the stored messages reach the RecyclerView. The tests check message order
 * and sending, a message with no sender, opening the chat from a webinar notification, and how the
 * banner and chat box react when the webinar document is rewritten.
 */
package com.pritedex.webinar;

import static com.pritedex.webinar.WebinarScreens.HOUR;
import static com.pritedex.webinar.WebinarScreens.put;
import static com.pritedex.webinar.WebinarScreens.read;
import static com.pritedex.webinar.WebinarScreens.rows;
import static com.pritedex.webinar.WebinarScreens.text;
import static com.pritedex.webinar.WebinarScreens.webinar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.pritedex.R;
import com.pritedex.TestSupport;
import com.pritedex.model.NotificationState;
import com.pritedex.model.Webinar;
import com.pritedex.retrofit.SignupResponse;
import com.pritedex.ui.activity.WebinarChatActivity;
import com.pritedex.util.PBNotificationManager;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The webinar's chat room: its messages, sending one, and the banner that follows the webinar. */
@RunWith(RobolectricTestRunner.class)
public class WebinarChatTest {
    private SignupResponse member;
    /**
     * Kept as a mutable map so theBannerFollowsTheWebinar can change fields and write the same
     * document again.
     */
    private Map<String, Object> doc;

    @Before
    public void setUp() {
        TestSupport.reset();
        member = TestSupport.signIn("2026-10-01");
        doc = webinar("w1", "Eating well", System.currentTimeMillis(), true, false, member.user_id);
        put("webinars/w1", doc);
    }

    /**
     * Builds a message document with the fields the chat reads: item type 1, sender name, text and
     * created_at as a Date. user may be null.
     */
    private static Map<String, Object> message(String user, String text, long createdAt) {
        Map<String, Object> m = new HashMap<>();
        m.put("listItemType", 1);
        m.put("messageUser", user);
        m.put("messageText", text);
        m.put("created_at", new Date(createdAt));
        return m;
    }

    private WebinarChatActivity openChat() {
        // Converts the stored document with toObject, so the extra carries the fields as they are
        // stored.
        Webinar webinar = read("webinars", "w1").toObject(Webinar.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebinarChatActivity.class)
                .putExtra("webinar", Parcels.wrap(webinar));
        WebinarChatActivity chat = Robolectric.buildActivity(WebinarChatActivity.class, intent).setup().get();
        // Idling lets the chat's Firestore reads deliver before the caller inspects the views.
        shadowOf(Looper.getMainLooper()).idle();
        return chat;
    }

    @Test
    public void showsTheMessagesInTimeOrderAndSendsOne() {
        long now = System.currentTimeMillis();
        // m2 is written first, but m1 is 59 seconds older, so m1 is expected in the first row.
        put("webinars/w1/messages/m2", message("Dr Rao", "Any questions?", now - 1000));
        put("webinars/w1/messages/m1", message("Dr Rao", "Welcome all", now - 60_000));
        WebinarChatActivity chat = openChat();

        RecyclerView list = chat.findViewById(R.id.messageRecyclerView);
        List<View> rows = rows(list);
        assertEquals(2, rows.size());
        assertEquals("Welcome all", text(rows.get(0), R.id.messageTextView));
        assertEquals("Any questions?", text(rows.get(1), R.id.messageTextView));

        ((EditText) chat.findViewById(R.id.messageEditText)).setText("Is coffee safe?");
        // Sending should append a row at once, show the member's name as sender and clear the
        // input.
        TestSupport.click(chat.findViewById(R.id.send_button));

        rows = rows(list);
        assertEquals(3, rows.size());
        assertEquals("Is coffee safe?", text(rows.get(2), R.id.messageTextView));
        assertEquals("Asha", text(rows.get(2), R.id.messengerTextView));
        // Queries the messages collection by text, to check what was written to Firestore and not
        // only what the list shows.
        com.google.android.gms.tasks.Task<QuerySnapshot> sent = FirebaseFirestore.getInstance()
                .collection("webinars").document("w1").collection("messages").whereEqualTo("messageText", "Is coffee safe?").get();
        // The query's Task completes on the main looper, so idling is needed before getResult.
        shadowOf(Looper.getMainLooper()).idle();
        DocumentSnapshot stored = sent.getResult().getDocuments().get(0);
        // The stored message carries the sender's user id and the webinar's key as chatId.
        assertEquals(member.user_id, stored.get("messageUserId"));
        assertEquals("w1", stored.get("chatId"));
        assertEquals("", ((EditText) chat.findViewById(R.id.messageEditText)).getText().toString());
    }

    @Test
    public void aMessageWithoutASenderNameIsShown() {
        // A null messageUser must not stop the row from being shown.
        put("webinars/w1/messages/m1", message(null, "Welcome all", System.currentTimeMillis()));
        WebinarChatActivity chat = openChat();
        assertEquals("Welcome all", text(rows(chat.findViewById(R.id.messageRecyclerView)).get(0), R.id.messageTextView));
    }

    @Test
    public void aWebinarNotificationOpensTheChatOfItsWebinar() {
        put("webinars/w1/messages/m1", message("Dr Rao", "We start in five minutes", System.currentTimeMillis()));
        NotificationState state = new NotificationState();
        state.chat_id = "w1";
        state.title = "Eating well";
        state.body = "We start in five minutes";
        PBNotificationManager.createWebinarNotification(state);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the Intent saved in the PendingIntent of the notification posted under id 10001,
        // which is what a tap would start.
        Intent opened = shadowOf(shadowOf(notifications).getNotification(10001).contentIntent).getSavedIntent();

        WebinarChatActivity chat = Robolectric.buildActivity(WebinarChatActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The chat opened from the notification shows the webinar's title at the start of the info
        // text, and the stored message in its list.
        assertTrue(((TextView) chat.findViewById(R.id.info)).getText().toString().startsWith("Eating well"));
        assertEquals("We start in five minutes", text(rows(chat.findViewById(R.id.messageRecyclerView)).get(0), R.id.messageTextView));
        ((EditText) chat.findViewById(R.id.messageEditText)).setText("Ready");
        TestSupport.click(chat.findViewById(R.id.send_button));
        // Sending must also work in a chat opened this way: one stored message plus the sent one
        // gives 2 rows.
        assertEquals(2, rows(chat.findViewById(R.id.messageRecyclerView)).size());
    }

    @Test
    public void theBannerFollowsTheWebinar() {
        WebinarChatActivity chat = openChat();
        TextView banner = chat.findViewById(R.id.disableText);
        View chatBox = chat.findViewById(R.id.chat_box_layout);
        // While the webinar is live, the banner is hidden and the chat box is shown.
        assertEquals(View.INVISIBLE, banner.getVisibility());
        assertEquals(View.VISIBLE, chatBox.getVisibility());

        // Marks the webinar not live and scheduled 24 * HOUR ahead with a banner message, then
        // rewrites the document; the checks follow put directly, with no idling.
        doc.put("is_live", false);
        doc.put("scheduled_at", new Date(System.currentTimeMillis() + 24 * HOUR));
        doc.put("bottom_banner_message", "The webinar opens tomorrow at 5 pm");
        put("webinars/w1", doc);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("The webinar opens tomorrow at 5 pm", banner.getText().toString());
        assertEquals(View.INVISIBLE, chatBox.getVisibility());

        // Ending the webinar swaps the banner text and keeps the chat box hidden.
        doc.put("end_webinar", true);
        doc.put("bottom_banner_message", "This webinar has ended");
        put("webinars/w1", doc);
        assertEquals("This webinar has ended", banner.getText().toString());
        assertEquals(View.INVISIBLE, chatBox.getVisibility());
    }
}
