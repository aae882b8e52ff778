/*
 * Tests the two consultation chats a member opens from the cards on the groups tab: the doctor
 * chat and the sales chat. Each test links a new member to doctor 501 through the server, then
 * builds the chat activity from the intent the card started. Messages are checked in Firestore
 * under connected_care/<chat id>, through helpers that drive the main looper until tasks complete.
 * The tests cover time ordering, text, image and PDF sends, a blocked chat, and where attachments
 * are filed.
 */
package com.pritedex.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.pritedex.R;
import com.pritedex.TestSupport;
import com.pritedex.model.ChatMessage;
import com.pritedex.retrofit.DoctorConnectRequest;
import com.pritedex.retrofit.RetrofitManager;
import com.pritedex.ui.activity.DoctorConsultationChatActivity;
import com.pritedex.ui.activity.SalesConsultationChatActivity;
import com.pritedex.ui.activity.HomeActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Each test calls fromCard first, which resets the shared stores and signs in a fresh member, so
 * tests do not depend on one another.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsultationChatTest {

    /**
     * The signed-in member's user id; fromCard sets it.
     */
    private long me;
    /**
     * The Firestore id of the doctor chat: the doctor id and the member id joined by an
     * underscore. The sales chat adds a suffix to it.
     */
    private String chatId;

    /** A member linked to doctor 501 (Asha Mehta) on the server; opens a chat from its card on the groups tab. */
    private Intent fromCard(int card) {
        TestSupport.reset();
        me = ChatTestKit.mom();
        DoctorConnectRequest link = new DoctorConnectRequest();
        link.refer_code = "MEHTA501";
        link.mother_alias = "Asha";
        RetrofitManager.getInstance().getPriteDexWebService().connectWithDoctor(link).toBlocking().first();
        HomeActivity host = ChatTestKit.openGroupsTab();
        // The sales card becomes visible only once the tab has loaded the doctor link. Clicking a
        // card before that would not open the chat.
        TestSupport.idleUntil(() -> host.findViewById(R.id.sales_consultation_layout).getVisibility() == View.VISIBLE);
        // A member with id 7 gets the chat id "501_7".
        chatId = "501_" + me;
        TestSupport.click(host.findViewById(card));
        // Only the started intent is returned; each test builds the chat activity from it itself.
        return shadowOf(host).getNextStartedActivity();
    }

    /**
     * Runs the main looper until the task finishes. getResult throws if the task failed, so a
     * Firestore error fails the test here.
     */
    private static <T> T done(Task<T> task) {
        TestSupport.idleUntil(task::isComplete);
        return task.getResult();
    }

    /**
     * Lists every message document of a chat, ordered by messageTime, one field map per line.
     * Tests then search it for "key=value" pieces, as Map.toString prints them.
     */
    private static String messages(String chat) {
        StringBuilder b = new StringBuilder();
        for (DocumentSnapshot d : done(FirebaseFirestore.getInstance().collection("connected_care").document(chat)
                .collection("messages").orderBy("messageTime").get()).getDocuments()) {
            b.append(d.getData()).append('\n');
        }
        return b.toString();
    }

    /**
     * Returns the last_message field of the chat document itself, separate from the messages
     * subcollection.
     */
    private static Object lastMessage(String chat) {
        return done(FirebaseFirestore.getInstance().collection("connected_care").document(chat).get()).get("last_message");
    }

    /**
     * Writes a message from the doctor (sender 501) with a chosen time. The document id is the
     * text, so writing the same text again overwrites that message.
     */
    private static void say(String chat, String text, long time) {
        ChatMessage m = new ChatMessage(text, "Dr. Asha", 501);
        m.messageTime = time;
        m.listItemType = 1;
        done(FirebaseFirestore.getInstance().collection("connected_care").document(chat).collection("messages").document(text).set(m));
    }

    /** Picks a file with the chat's picker button and confirms the share. */
    private static void attach(Activity chat, int picker, android.net.Uri file) {
        // The attach button opens the menu holding the picker buttons, so it is clicked first. The
        // picker's for-result intent is answered with the file's Uri. The latest dialog's positive
        // button then confirms the share.
        chat.findViewById(R.id.attach_image_btn).performClick();
        chat.findViewById(picker).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(chat).getNextStartedActivityForResult();
        shadowOf(chat).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(file));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void doctorChatShowsMessagesInTimeOrderSendsTextImageAndPdfAndClosesWhenBlocked() throws Exception {
        Intent open = fromCard(R.id.consultation_layout);
        assertEquals(501L, open.getLongExtra("doctor_id", 0));
        // The messages are written newest first, so the expected order can only come from
        // messageTime, not from the order they were written.
        say(chatId, "second", 2000);
        say(chatId, "first", 1000);
        DoctorConsultationChatActivity chat = Robolectric.buildActivity(DoctorConsultationChatActivity.class, open).setup().get();
        RecyclerView list = chat.findViewById(R.id.messageRecyclerView);
        TestSupport.idleUntil(() -> ChatTestKit.rows(list).size() == 2);
        // A row's texts are joined by "|", so each row starts with the sender and then the message
        // text.
        assertTrue(ChatTestKit.rows(list).get(0).startsWith("Dr. Asha|first"));
        assertTrue(ChatTestKit.rows(list).get(1).startsWith("Dr. Asha|second"));

        ((TextView) chat.findViewById(R.id.messageEditText)).setText("hello doctor");
        chat.findViewById(R.id.sendButton).performClick();
        TestSupport.idleUntil(() -> messages(chatId).contains("messageText=hello doctor"));
        // A send updates both the message subcollection and the chat document's last_message; the
        // test waits for each.
        TestSupport.idleUntil(() -> String.valueOf(lastMessage(chatId)).contains("messageText=hello doctor"));

        attach(chat, R.id.photo_library_btn, ChatTestKit.picked("scan.png", ChatTestKit.png()));
        TestSupport.idleUntil(() -> messages(chatId).contains("listItemType=2"));
        attach(chat, R.id.folder_library_btn, ChatTestKit.picked("report.pdf", "%PDF-1.4 report".getBytes()));
        TestSupport.idleUntil(() -> String.valueOf(lastMessage(chatId)).contains("fileName=report.pdf"));
        String sent = messages(chatId);
        assertTrue(sent.contains("imageUrl=file:"));
        assertTrue(sent.contains("fileUrl=file:"));
        // Five rows: the two doctor messages, the text, the image and the PDF.
        TestSupport.idleUntil(() -> ChatTestKit.rows(list).size() == 5);

        Map<String, Object> blocked = new HashMap<>();
        blocked.put("chat_state", "blocked");
        // A merge sets only chat_state and keeps the chat's other fields. The listener on the chat
        // document then hides the message box and shows the disabled text.
        FirebaseFirestore.getInstance().collection("connected_care").document(chatId).set(blocked, com.google.firebase.firestore.SetOptions.merge());
        TestSupport.idleUntil(() -> chat.findViewById(R.id.chat_box_layout).getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.disableText).getVisibility());
    }

    @Test
    public void salesChatOfTheCardFilesAttachmentsUnderTheDoctorItIsGiven() throws Exception {
        // The sales card opens a chat whose id is the doctor chat id with "_sales" appended.
        Intent open = fromCard(R.id.sales_consultation_layout);
        SalesConsultationChatActivity chat = Robolectric.buildActivity(SalesConsultationChatActivity.class, open).setup().get();
        String sales = chatId + "_sales";

        ((TextView) chat.findViewById(R.id.messageEditText)).setText("price?");
        chat.findViewById(R.id.sendButton).performClick();
        TestSupport.idleUntil(() -> messages(sales).contains("messageText=price?"));

        attach(chat, R.id.btn_attach_pdf, ChatTestKit.picked("report.pdf", "%PDF-1.4 report".getBytes()));
        TestSupport.idleUntil(() -> String.valueOf(lastMessage(sales)).contains("fileName=report.pdf"));
        // The stored file URL holds a storage path made of doctor id 501 and the member id, so the
        // sales attachment is filed under the doctor the chat was given.
        assertTrue(messages(sales).contains("firebase-storage/connected_care/501/patients/" + me + "/messages/pdf"));
        // The upload is also recorded in the Realtime Database at that same path, and the record
        // carries the file name.
        assertTrue(String.valueOf(TestSupport.read("connected_care/501/patients/" + me + "/messages/pdf")).contains("name=report.pdf"));
        RecyclerView list = chat.findViewById(R.id.messageRecyclerView);
        // Two rows: the text and the PDF.
        TestSupport.idleUntil(() -> ChatTestKit.rows(list).size() == 2);
    }

    @Test
    public void aSecondPdfLeavesTheFirstOneItsOwnFile() throws Exception {
        SalesConsultationChatActivity chat = Robolectric.buildActivity(SalesConsultationChatActivity.class,
                fromCard(R.id.sales_consultation_layout)).setup().get();
        String sales = chatId + "_sales";
        ((TextView) chat.findViewById(R.id.messageEditText)).setText("price?");
        chat.findViewById(R.id.sendButton).performClick();
        TestSupport.idleUntil(() -> messages(sales).contains("messageText=price?"));
        // Each PDF is waited on until last_message names it, so the second upload starts only
        // after the first one has been recorded.
        for (String name : new String[]{"first.pdf", "second.pdf"}) {
            attach(chat, R.id.btn_attach_pdf, ChatTestKit.picked(name, ("%PDF-1.4 " + name).getBytes()));
            TestSupport.idleUntil(() -> String.valueOf(lastMessage(sales)).contains("fileName=" + name));
        }
        int files = 0;
        // Downloads each message's fileUrl and compares its bytes with the content written for
        // that message's file name. If both messages pointed at one stored file, one comparison
        // would fail.
        for (DocumentSnapshot d : done(FirebaseFirestore.getInstance().collection("connected_care").document(sales)
                .collection("messages").get()).getDocuments()) {
            if (d.get("fileUrl") == null) {
                continue;
            }
            try (java.io.InputStream in = new java.net.URL((String) d.get("fileUrl")).openStream()) {
                assertEquals("%PDF-1.4 " + d.get("fileName"), new String(in.readAllBytes()));
            }
            files++;
        }
        assertEquals(2, files);
    }
}
