/*
 * Shows the chat groups stored under one user id in the Firebase realtime database and marks each
 * one as joined or not, based on the signed-in user's own groups. A one-time read of "groups"
 * stores its result in chatGroups and then calls getDataAndDisplayLists. That method listens on
 * "user_groups/<userId>", and each change there runs updateList. updateList listens on the
 * signed-in user's "user_groups" node and rebuilds the adapter from both snapshots. Before a new
 * listener is added, the old one stored in the matching field pair is removed. onDestroy removes
 * both listeners and the EventBus registration. The whole chain starts again on create, on resume
 * and on group-exit or notification events.
 */
package com.pritedex.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.pritedex.R;
import com.pritedex.adapter.JoinedGroupsAdapter;
import com.pritedex.app.PritedexApplication;
import com.pritedex.events.OnGroupExitEvent;
import com.pritedex.events.OnNotifEvent;
import com.pritedex.model.ChatGroup;
import com.pritedex.ui.views.TextViewLato;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserGroupListFragment extends Fragment {
    /**
     * Starts as an empty list and is replaced by the list from each read of "groups". It is read
     * only by the null checks in the event handlers.
     */
    private ArrayList<ChatGroup> chatGroups = new ArrayList<>();
    /**
     * The rows shown in the recycler. Each new adapter receives this same list instance, which is
     * cleared and refilled on every update.
     */
    private ArrayList<ChatGroup> userJoinedChatGroups = new ArrayList<>();
    @BindView(R.id.error_message)
    TextViewLato errorMessage;
    @BindView(R.id.joined_recycler_view)
    RecyclerView joinedRv;
    private JoinedGroupsAdapter mJoinedAdapter;
    /**
     * Passed to each new adapter through setBannedList. This class adds nothing to it.
     */
    private ArrayList<Long> bannedUserList = new ArrayList<>();
    /**
     * Read from the arguments in onCreate; it is 0 when the "user_id" key is absent.
     */
    private long userId;
    /**
     * Groups of the signed-in user. Rows are matched against it with contains, so marking depends
     * on ChatGroup equality.
     */
    private ArrayList<ChatGroup> selfJoinedGroupsList = new ArrayList<>();
    /**
     * Each reference is kept next to its listener so that the listener can later be removed from
     * the same reference it was added to.
     */
    private DatabaseReference userGroupsRef;
    private ValueEventListener userGroupsListener;
    private DatabaseReference selfGroupsRef;
    private ValueEventListener selfGroupsListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister call in onDestroy. EventBus throws if the same subscriber is
        // registered twice.
        EventBus.getDefault().register(this);
        // getArguments() must not be null here, so the fragment has to be created through
        // newInstance.
        userId = getArguments().getLong("user_id",0);
        // Starts the read chain: groups, then the viewed user's groups, then the signed-in user's
        // groups.
        addUserToEligibleGroups();
    }

    public static UserGroupListFragment newInstance(long userId) {
        Bundle args = new Bundle();
        // Stores the id under the same "user_id" key that onCreate reads.
        args.putLong("user_id", userId);
        UserGroupListFragment fragment = new UserGroupListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_user_group_list, container, false);

        // Binds errorMessage and joinedRv, which updateList uses once data arrives.
        ButterKnife.bind(this, mView);

        return mView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void getDataAndDisplayLists() {
        // The path is built by string concatenation, so a missing argument reads "user_groups/0".
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child("user_groups/" + userId);
        ref.keepSynced(true);
        // The chain restarts on resume and on every event. Without this removal the listeners
        // would pile up, and updateList would run once for each of them on every change.
        if (userGroupsListener != null) {
            userGroupsRef.removeEventListener(userGroupsListener);
        }
        userGroupsRef = ref;
        userGroupsListener = ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Cleared here and again inside the inner callback, because that callback can also
                // fire alone.
                userJoinedChatGroups.clear();
                updateList(dataSnapshot, userId);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }
    private void updateList(DataSnapshot dataSnapshot, long userId) {
        // For an empty node the message is shown, but the code still goes on. The inner listener
        // then installs an adapter over an empty list.
        if (dataSnapshot == null || dataSnapshot.getChildrenCount() == 0) {
            joinedRv.setVisibility(View.GONE);
            errorMessage.setText("No User Groups found");
            errorMessage.setVisibility(View.VISIBLE);
        } else {
            joinedRv.setVisibility(View.VISIBLE);
            errorMessage.setVisibility(View.GONE);
        }

        DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child("user_groups/" + PritedexApplication.getInstance().getUserId_2());
        ref.keepSynced(true);
        // Each change to the viewed user's node replaces the inner listener, so only one listener
        // on the signed-in user's node is active.
        if (selfGroupsListener != null) {
            selfGroupsRef.removeEventListener(selfGroupsListener);
        }
        selfGroupsRef = ref;
        // This callback keeps the outer dataSnapshot. A later change to the signed-in user's
        // groups rebuilds the rows from that same snapshot until the outer listener fires again.
        selfGroupsListener = ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot self_user_groups) {
                // Both branches build the list the same way. Only this one first records the
                // signed-in user's groups, so in the other branch selfJoinedGroupsList stays
                // empty and no group is marked joined.
                selfJoinedGroupsList.clear();
                userJoinedChatGroups.clear();
                if (self_user_groups != null && self_user_groups.getChildrenCount() > 0) {
                    for (DataSnapshot snapshot : self_user_groups.getChildren()) {
                        ChatGroup chatGroup = snapshot.getValue(ChatGroup.class);
                        selfJoinedGroupsList.add(chatGroup);
                    }
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        // Skips a group that is equal to one already added. getValue is called
                        // again below, so the row stored is a fresh object.
                        if (!userJoinedChatGroups.contains(snapshot.getValue(ChatGroup.class))) {
                            ChatGroup chatGroup = snapshot.getValue(ChatGroup.class);
                            if(selfJoinedGroupsList.contains(chatGroup)){
                                // Example: the viewed user has groups 3 and 5 and the signed-in
                                // user has group 5. Group 3 gets isJoined false and group 5 gets
                                // true.
                                chatGroup.isJoined = true;
                            } else {
                                chatGroup.isJoined = false;
                            }
                            userJoinedChatGroups.add(chatGroup);
                        }
                    }

                    // List.sort needs API 24 (N). Below that, rows keep the database child order.
                    // Example: group_id values 7, 2, 4 become 2, 4, 7.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        userJoinedChatGroups.sort((chat1, chat2) -> Integer.compare(chat1.group_id, chat2.group_id));
                    }

                    // Each callback builds a new layout manager and a new adapter instead of
                    // notifying the existing adapter.
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                    joinedRv.setLayoutManager(mLayoutManager);
                    mJoinedAdapter = new JoinedGroupsAdapter(userJoinedChatGroups, getActivity());
                    mJoinedAdapter.setBannedList(bannedUserList);
                    joinedRv.setAdapter(mJoinedAdapter);
                    joinedRv.setNestedScrollingEnabled(false);
                } else {
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        if (!userJoinedChatGroups.contains(snapshot.getValue(ChatGroup.class))) {
                            ChatGroup chatGroup = snapshot.getValue(ChatGroup.class);
                            if(selfJoinedGroupsList.contains(chatGroup)){
                                chatGroup.isJoined = true;
                            } else {
                                chatGroup.isJoined = false;
                            }
                            userJoinedChatGroups.add(chatGroup);
                        }
                    }

                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        userJoinedChatGroups.sort((chat1, chat2) -> Integer.compare(chat1.group_id, chat2.group_id));
                    }

                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                    joinedRv.setLayoutManager(mLayoutManager);
                    mJoinedAdapter = new JoinedGroupsAdapter(userJoinedChatGroups, getActivity());
                    mJoinedAdapter.setBannedList(bannedUserList);
                    joinedRv.setAdapter(mJoinedAdapter);
                    joinedRv.setNestedScrollingEnabled(false);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }
    @Override
    public void onDestroy() {
        // Removes every registration made in onCreate. The null checks below are needed because a
        // listener exists only after the matching read has completed.
        EventBus.getDefault().unregister(this);
        if (userGroupsListener != null) {
            userGroupsRef.removeEventListener(userGroupsListener);
        }
        if (selfGroupsListener != null) {
            selfGroupsRef.removeEventListener(selfGroupsListener);
        }
        super.onDestroy();
    }

    /**
     * MAIN delivery means the reload, and the view changes it leads to, start from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupExitEvent(OnGroupExitEvent onGroupExitEvent){
        Log.e("GROUP","on group exit");
        // chatGroups starts non-null and is only ever assigned a new list, so the reload runs on
        // every exit event.
        if(chatGroups != null){
            addUserToEligibleGroups();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifEvent(OnNotifEvent onNotifEvent){
        Log.e("GROUP","onNotifEvent");
        if(chatGroups != null){
            addUserToEligibleGroups();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // On first display this runs after the call in onCreate, so "groups" is read twice.
        addUserToEligibleGroups();
    }

    public void addUserToEligibleGroups(){
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child("groups");
        ref.keepSynced(true);
        // A new local list for each call. The callback clears it and fills it before publishing
        // it.
        ArrayList<ChatGroup> groups = new ArrayList<>();

        // A single-value listener is dropped after its first delivery, so unlike the two field
        // listeners it needs no removal.
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                groups.clear();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    ChatGroup chatGroup = snapshot.getValue(ChatGroup.class);
                    groups.add(chatGroup);
                }
                chatGroups = groups;
                // The listener chain starts only after the full groups read has finished.
                getDataAndDisplayLists();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }
}
