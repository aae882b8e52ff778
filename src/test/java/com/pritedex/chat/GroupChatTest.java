/*
 * Tests the group chat screen that opens from the groups tab: paging of messages, sending text,
 * replying by swipe, sharing images and PDFs, muting, leaving, reporting and bans. Each test calls
 * member first, which fills the Realtime Database with group 2 and its messages, and then
 * openFromList, which taps the group's row and builds the started ChatParentActivity. The tests
 * read results back from the Realtime Database, Firestore, the FirebaseMessaging topic queue and
 * the views.
 */
package com.pritedex.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.pritedex.R;
import com.pritedex.TestSupport;
import com.pritedex.firebase.FirebaseUtils;
import com.pritedex.model.ChatMessage;
import com.pritedex.ui.activity.ChatParentActivity;
import com.pritedex.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    /**
     * The signed-in member's user id, set by member.
     */
    private long me;
    /**
     * The home screen that opened the chat; the leave test checks its group list afterwards.
     */
    private HomeActivity host;

    /** A member in group 2 ("Moms") whose chat holds count messages of another member. */
    private void member(int count) {
        TestSupport.reset();
        me = ChatTestKit.mom();
        // Group 2 is written with gender 1 and no auto-add. The member is then added to it through
        // the app's own FirebaseUtils call, as a join would do.
        ChatTestKit.putGroup(ChatTestKit.group(2, "Moms", 1, false));
        FirebaseUtils.addUserToFirebaseGroup(ChatTestKit.group(2, "Moms", 1, false), me);
        // Messages are pushed from another member under messages/2. Push keys are generated in
        // ascending order, so m1 is the oldest and m<count> the newest.
        for (int i = 1; i <= count; i++) {
            ChatMessage m = new ChatMessage("m" + i, "Ravi", 999);
            m.priteDexListItemType = 1;
            FirebaseDatabase.getInstance().getReference("messages/2").push().setValue(m);
        }
    }

    /** Opens the group from the groups tab as the member taps it. */
    private ChatParentActivity openFromList() {
        host = ChatTestKit.openGroupsTab();
        RecyclerView groups = host.findViewById(R.id.joined_recycler_view);
        // The tab shows exactly one row, the joined group, and the test waits for it before
        // tapping.
        TestSupport.idleUntil(() -> groups.getAdapter() != null && ChatTestKit.rows(groups).size() == 1);
        groups.getChildAt(0).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(ChatParentActivity.class, open).setup().get();
    }

    /**
     * Scrolling and then laying out make sure a view holder exists at that position. Without the
     * layout, findViewHolderForAdapterPosition could return null.
     */
    private static String message(RecyclerView list, int position) {
        list.scrollToPosition(position);
        ChatTestKit.rows(list);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.messageTextView)).getText().toString();
    }

    @Test
    public void showsTheGroupsMessagesTwentyAPageAndOlderOnesOnScrollUp() {
        member(25);
        ChatParentActivity chat = openFromList();
        RecyclerView list = chat.findViewById(R.id.messageRecyclerView);
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);

        assertEquals("Moms", ((TextView) chat.findViewById(R.id.group_name)).getText().toString());
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("m25", message(list, 0));
        assertEquals("m6", message(list, 19));
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 25);
        assertEquals("m1", message(list, 24));
    }

    private static String stored(String path) {
        return String.valueOf(TestSupport.read(path));
    }

    @Test
    public void sendsTextRepliesBySwipeAndSharesAnImageAndAPdf() throws Exception {
        member(1);
        ChatParentActivity chat = openFromList();
        RecyclerView list = chat.findViewById(R.id.messageRecyclerView);
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        ((TextView) chat.findViewById(R.id.messageEditText)).setText("hello\nall");
        chat.findViewById(R.id.sendButton).performClick();
        // A line break in the typed text is stored as "<br />".
        TestSupport.idleUntil(() -> stored("messages/2").contains("messageText=hello<br />all"));

        // swipe Ravi's message to the right: the reply box opens with it
        ChatTestKit.rows(list);
        // The newest item is at position 0, so the last position holds the other member's m1.
        View row = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // A touch down at x=20 is followed by moves in 40-pixel steps up to x=620, which drags the
        // row about 600 pixels to the right.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 20, y, 0));
        for (int x = 60; x <= 620; x += 40) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + x, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // A draw pass and 400 ms of looper time follow the drag before the reply box is checked.
        list.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 2000, android.graphics.Bitmap.Config.ARGB_8888)));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.replyLayout).getVisibility());
        assertEquals("m1", ((TextView) chat.findViewById(R.id.replyText)).getText().toString());
        ((TextView) chat.findViewById(R.id.messageEditText)).setText("thanks");
        chat.findViewById(R.id.sendButton).performClick();
        // A reply is stored as the quoted message and the response, with bold labels and line
        // breaks between them.
        TestSupport.idleUntil(() -> stored("messages/2").contains(
                "messageText=<b>Responding to: </b>m1<br /><br /><b>Response: </b>thanks"));
    
        // an image and a PDF: a placeholder first, the upload's URL when it ends
        java.util.List<String> seen = new java.util.ArrayList<>();
        // Every change to messages/2 is recorded, so that the placeholder written before an upload
        // ends can still be seen afterwards.
        FirebaseDatabase.getInstance().getReference("messages/2").addValueEventListener(new com.google.firebase.database.ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot s) {
                seen.add(String.valueOf(s.getValue()));
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError e) {
            }
        });
        chat.findViewById(R.id.attach_image_btn).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.reveal_items).getVisibility());
        chat.findViewById(R.id.attach_gallery).performClick();
        Intent gallery = shadowOf(chat).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", gallery.getAction() + " " + gallery.getType());
        share(chat, ChatTestKit.picked("scan.png", ChatTestKit.png()));
        TestSupport.idleUntil(() -> stored("messages/2").contains("imageUrl=file:"));
        chat.findViewById(R.id.attach_image_btn).performClick();
        chat.findViewById(R.id.attach_pdf).performClick();
        share(chat, ChatTestKit.picked("report.pdf", "%PDF-1.4 report".getBytes()));
        TestSupport.idleUntil(() -> stored("messages/2").contains("fileUrl=file:"));
        // The placeholder value carries the spinner image's name; by now the upload URLs have
        // replaced it in the stored messages.
        assertTrue(seen.stream().anyMatch(v -> v.contains("spin-32.gif")));

        ChatTestKit.rows(list);
        // The PDF is the newest item, at position 0, so the image is at position 1.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.messageImageView).performClick();
        Intent viewer = shadowOf(chat).getNextStartedActivity();
        assertEquals(com.pritedex.ui.activity.ImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        // The image URL holds a storage path under the member's id.
        assertTrue(viewer.getStringExtra("ImageURL").contains("firebase-storage/" + me + "/"));
        assertEquals("report.pdf", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.file_name)).getText().toString());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestSupport.idleUntil(() -> shadowOf(chat).peekNextStartedActivity() != null);
        // Tapping the PDF starts an intent that wraps the viewing intent in EXTRA_INTENT, so the
        // type is read from the inner intent.
        Intent open = shadowOf(chat).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", open.getType());
    }

    /** The picker answers with the file and the member confirms the share. */
    private static void share(ChatParentActivity chat, android.net.Uri file) {
        // Answers the picker's for-result intent with the file and confirms the share dialog, in
        // that order.
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        shadowOf(chat).receiveResult(picker.intent, android.app.Activity.RESULT_OK, new Intent().setData(file));
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Presses the positive button of the latest dialog, which accepts the confirmation the last
     * click opened.
     */
    private static void confirm() {
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void mutesAndUnmutesTheGroupAndLeavesIt() {
        member(0);
        ChatParentActivity chat = openFromList();
        chat.findViewById(R.id.group_notif_icon).performClick();
        confirm();
        TestSupport.idleUntil(() -> stored("user_groups/" + me).contains("notification_status=false"));
        // Muting writes notification_status false and queues an unsubscribe from topic group_2
        // ("U!"); unmuting writes true and queues a subscribe ("S!").
        assertTrue(ChatTestKit.topicOperations().contains("U!group_2"));
        chat.findViewById(R.id.group_notif_icon).performClick();
        confirm();
        TestSupport.idleUntil(() -> stored("user_groups/" + me).contains("notification_status=true"));
        assertTrue(ChatTestKit.topicOperations().contains("S!group_2"));

        chat.findViewById(R.id.group_exit_icon).performClick();
        confirm();
        TestSupport.idleUntil(chat::isFinishing);
        RecyclerView groups = host.findViewById(R.id.joined_recycler_view);
        // After the member leaves, the group stays listed on the tab with "Join".
        TestSupport.idleUntil(() -> ChatTestKit.rows(groups).equals(java.util.Collections.singletonList("Moms|Join")));
        // read returns null for a path with no data, and String.valueOf turns that into "null". So
        // both membership records are gone.
        assertEquals("null", stored("user_groups/" + me));
        assertEquals("null", stored("group_users/2"));
    }

    @Test
    public void aReportKeepsTheMembersWhoReportedBefore() {
        member(1);
        // Member 7 has reported the other member (id 999) before the test starts.
        FirebaseFirestore.getInstance().collection("pritedex_reported_users").document("999")
                .set(java.util.Collections.singletonMap("reported_by_id", java.util.Arrays.asList(7L)));
        ChatParentActivity chat = openFromList();
        RecyclerView list = chat.findViewById(R.id.messageRecyclerView);
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        ChatTestKit.rows(list);

        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        confirm();
        // The long click and its confirmation start the Firestore update, and this idle lets it
        // run before the document is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Task<DocumentSnapshot> reported = FirebaseFirestore.getInstance().collection("pritedex_reported_users").document("999").get();
        TestSupport.idleUntil(reported::isComplete);
        // The new report is appended to the list, so 7 stays first and the member follows it.
        assertEquals(java.util.Arrays.asList(7L, me), reported.getResult().get("reported_by_id"));
    }

    @Test
    public void aBannedMemberGetsNoMessageBox() {
        member(1);
        FirebaseDatabase.getInstance().getReference("banned_users/2/" + me).setValue(true);
        ChatParentActivity chat = openFromList();
        // A true entry at banned_users/2/<member id> hides the message box entirely (GONE) and
        // shows a toast.
        TestSupport.idleUntil(() -> chat.findViewById(R.id.chat_box_layout).getVisibility() == View.GONE);
        assertEquals("You have been banned from the chat group", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
