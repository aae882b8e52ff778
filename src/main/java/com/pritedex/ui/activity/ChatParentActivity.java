/*
 * Hosts a ChatFragment for the chat group passed in the "group" extra, and finishes at once when
 * that extra is absent. A non-empty "banned" list of ids is passed to the fragment's two-argument
 * factory; a null or empty list uses the one-argument factory.
 */
package com.pritedex.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pritedex.R;
import com.pritedex.model.ChatGroup;
import com.pritedex.ui.fragment.ChatFragment;

import java.util.ArrayList;

public class ChatParentActivity extends AppCompatActivity {


    ChatGroup chatGroup;
    private ArrayList<Long> bannedList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_parent);
        if (getIntent().hasExtra("group")){
            chatGroup = getIntent().getParcelableExtra("group");
            bannedList = (ArrayList<Long>) getIntent().getSerializableExtra("banned");
            ChatFragment chatFragment;
            if (bannedList != null && !bannedList.isEmpty()){
                chatFragment = ChatFragment.newInstance(chatGroup, bannedList);
            } else {
                chatFragment = ChatFragment.newInstance(chatGroup);
            }
            // commitAllowingStateLoss lets the fragment swap go ahead even after state has been
            // saved, though it may then not survive a restore.
            getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, chatFragment).
                    commitAllowingStateLoss();
        } else{
            finish();
        }
    }
}
