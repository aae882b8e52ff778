/*
 * Shows one chat group's details, taken from the ChatGroup passed in the "group" intent extra. It
 * displays the description, the profile image when a URL is set, and a member count read once from
 * the Firebase Realtime Database. Without the extra, the screen shows only the toolbar and returns
 * before any database query.
 */
package com.pritedex.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.pritedex.R;
import com.pritedex.adapter.GroupMembersAdapter;
import com.pritedex.model.ChatGroup;
import com.pritedex.model.ChatUser;
import com.pritedex.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GroupDetailedActivity extends BaseActivity {

    @BindView(R.id.card_text)
    TextView mGroupDescription;

    @BindView(R.id.members_count)
    TextView mMembersCount;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private ArrayList<ChatUser> chatUsers = new ArrayList<>();

    @BindView(R.id.group_pic)
    ImageView groupPic;

    private ChatGroup chatGroup;
    private GroupMembersAdapter mAdapter;

    FirebaseDatabase database = FirebaseDatabase.getInstance();

    ValueEventListener valueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            for (DataSnapshot ds : dataSnapshot.getChildren()) {
                ds.getRef().removeValue();
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            Log.e("PriteDex", "onCancelled", databaseError.toException());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detailed);
        ButterKnife.bind(this);
        // The title is empty, so the toolbar shows no text beside the up arrow.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setFullScreen();
        setTransparentStatusBar();

        if (getIntent().hasExtra("group")) {
            chatGroup = getIntent().getParcelableExtra("group");
            mGroupDescription.setText(chatGroup.description);
            if (!Utils.isNullOrEmpty(chatGroup.profile_image_url)) {
                // The image is resized to 400x400 and fitted with centerInside, which keeps its
                // aspect ratio; the app colour shows while it loads.
                Picasso.with(this).load(chatGroup.profile_image_url).resize(400, 400).centerInside().placeholder(R.color.appColor).into(this.groupPic);
            }
        }

        if (chatGroup == null) {
            return;
        }

        // A single-value read of group_users/{group_id} that counts its child entries; for
        // example, 12 children gives "Members in this group - 12". No listener remains after this
        // one read, so later changes do not update the label.
        database.getReference()
                .child("group_users" + "/" + chatGroup.group_id)
                .addListenerForSingleValueEvent(new ValueEventListener() {

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        mMembersCount.setText("Members in this group - " + dataSnapshot.getChildrenCount());
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
