package com.pritedex.firebase;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Query;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.pritedex.model.ChatGroup;
import com.pritedex.model.ChatUser;
import com.quaretro.QuareTro;

/**
 * Chat-group membership in the Realtime Database. A membership is a pushed entry in two lists:
 * user_groups/<userId> holds a copy of the ChatGroup and group_users/<groupId> a ChatUser, so the
 * entries are found again by their group_id and user_id fields. Also changes stored counters.
 */
public class FirebaseUtils {

    /**
     * Two separate pushes to user_groups/<userId> and group_users/<groupId>, not atomic. push()
     * creates a new key each time, so repeat calls write duplicate entries. Also sets
     * notification_status on the caller's object.
     */
    public static void addUserToFirebaseGroup(ChatGroup group, long userId) {
        FirebaseDatabase firebaseInst = FirebaseDatabase.getInstance();
        DatabaseReference mDatabaseRef = firebaseInst.getReference().child("user_groups/" + userId);
        group.notification_status = true;
        DatabaseReference mUserGroupRef = firebaseInst.getReference().child("group_users/" + group.group_id);
        ChatUser chatUser = new ChatUser(userId, QuareTro.getInstance().getUserName());
        mDatabaseRef.push().setValue(group);
        mUserGroupRef.push().setValue(chatUser);
    }

    /**
     * Removes every entry of the group from the user's list and every entry of the user from the
     * group's member list.
     */
    public static void removeUserFromGroup(int groupId, long userId) {
        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        forEachEntry(root.child("user_groups/" + userId).orderByChild("group_id").equalTo(groupId),
                entry -> entry.getRef().removeValue());
        forEachEntry(root.child("group_users/" + groupId).orderByChild("user_id").equalTo(userId),
                entry -> entry.getRef().removeValue());
    }

    /**
     * Saves the group's notification_status in the user's entries for that group.
     */
    public static void updateNotificationStatus(ChatGroup group, long userId) {
        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        forEachEntry(root.child("user_groups/" + userId).orderByChild("group_id").equalTo(group.group_id),
                entry -> entry.getRef().child("notification_status").setValue(group.notification_status));
    }

    private interface EntryAction {
        void run(DataSnapshot entry);
    }

    /**
     * One read of the query; the action runs on each child found.
     */
    private static void forEachEntry(Query query, EntryAction action) {
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for (DataSnapshot entry : snapshot.getChildren()) {
                    action.run(entry);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.w("FirebaseUtils", "Query cancelled: " + databaseError.getMessage(),
                        databaseError.toException());
            }
        });
    }

    /** Adds delta to the count at ref in a transaction, so concurrent changes add up; never below 0. */
    public static void addToCount(DatabaseReference ref, long delta) {
        ref.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData currentData) {
                Long current = currentData.getValue(Long.class);
                long count = (current == null ? 0 : current) + delta;
                currentData.setValue(count < 0 ? 0 : count);
                return Transaction.success(currentData);
            }

            @Override
            public void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData) {
            }
        });
    }
}
