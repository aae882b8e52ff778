/*
 * Shows one support chat and sends into it. onCreate reads the chat id, attaches a Firestore
 * snapshot listener to that chat's messages ordered by timestamp and rebuilds the shown list on
 * each snapshot. send writes a new message document and records it as the last read. The listener
 * registration is kept so onDestroy can remove it.
 */
package com.quaretro.chat;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;


import quaretro.com.quaretro.R;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.pritedex.model.ChatMessage;
import com.pritedex.ui.activity.BaseActivity;
import com.pritedex.util.StringUtils;
import com.quaretro.QuareTro;
import com.quaretro.misc.FragmentPlaceActivity;

import java.util.ArrayList;
import java.util.Date;

/**
 * The member's support chat with a hospital's care managers (extras chat_id, hospital_id,
 * hospital_name): the messages of connected_care/<chat_id>/messages in time order, and a box to
 * send one. Sending also sets the chat's last_message and the member's last read message.
 */
public class SupportChatActivity extends BaseActivity {

    private String chatId;
    private final ArrayList<String> mMessages = new ArrayList<>();
    private ListenerRegistration registration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_chat);
        // messages() builds its path from chatId, so it is read before the listener is attached or
        // anything is sent.
        chatId = getIntent().getStringExtra("chat_id");
        setUpToolbar(getIntent().getStringExtra("hospital_name"));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mMessages);
        ((ListView) findViewById(R.id.lvMessages)).setAdapter(adapter);
        registration = messages().orderBy("timestamp").addSnapshotListener((snapshot, e) -> {
            // A null snapshot comes with an error; the list already shown is left as it is.
            if (snapshot == null) {
                return;
            }
            // Each snapshot carries the full ordered result, so the list is cleared and refilled
            // rather than patched.
            mMessages.clear();
            for (DocumentSnapshot document : snapshot.getDocuments()) {
                ChatMessage message = document.toObject(ChatMessage.class);
                // A message without a sender name shows its text alone; otherwise it shows as
                // "name: text".
                mMessages.add(message.messageUser == null ? message.messageText : message.messageUser + ": " + message.messageText);
            }
            adapter.notifyDataSetChanged();
        });

        EditText etMessage = findViewById(R.id.etMessage);
        findViewById(R.id.btnSend).setOnClickListener(v -> {
            String text = etMessage.getText().toString().trim();
            // Input that is empty after trimming is dropped and the box keeps its content.
            if (!StringUtils.isNullOrEmpty(text)) {
                send(text);
                etMessage.setText("");
            }
        });
    }

    private CollectionReference messages() {
        return FirebaseFirestore.getInstance(QuareTro.firebaseApp).collection("connected_care").document(chatId).collection("messages");
    }

    private void send(String text) {
        long userId = QuareTro.getInstance().getUserId();
        ChatMessage message = new ChatMessage(text, StringUtils.getNameOrAlias(), userId);
        message.timestamp = new Date().getTime();
        message.chatId = chatId;
        message.environment = getString(R.string.ENV);
        // A Realtime Database push id under connected_care_<userId> serves only as a generated
        // key; getKey writes nothing.
        message.key = FirebaseDatabase.getInstance(QuareTro.firebaseApp).getReference().child("connected_care_" + userId).push().getKey();
        // The key names the document, so the stored key field equals the document id. The write is
        // not awaited; the last read is set at once.
        messages().document(message.key).set(message);
        FragmentPlaceActivity.setLastReadChat(chatId, message);
    }

    @Override
    protected void onDestroy() {
        // Stops the listener so snapshots no longer update this activity's adapter once it is
        // destroyed.
        registration.remove();
        super.onDestroy();
    }
}
