/*
 * Shows the members of a chat group from a list of ChatUser, one row per member with the member's
 * initial and full name. The adapter only reads the list it is given and never changes it, so
 * callers must notify it when the list changes.
 */
package com.pritedex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pritedex.R;
import com.pritedex.model.ChatUser;
import com.pritedex.ui.views.TextViewLato;
import com.pritedex.ui.views.TextViewLatoBold;

import java.util.ArrayList;

public class GroupMembersAdapter extends RecyclerView.Adapter{

    private ArrayList<ChatUser> mData;
    private Activity activity;

    public GroupMembersAdapter(ArrayList<ChatUser> data, Activity mActivity) {
        this.mData = data;
        this.activity = mActivity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_members_list_item, parent, false);
        return new GroupMembersViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GroupMembersViewHolder mHolder = (GroupMembersViewHolder) holder;
        // The row at this position always shows the ChatUser at the same index in mData.
        ChatUser data = mData.get(position);

        // A null name clears the row, so a recycled row shows no earlier text. Any
        // non-null name must be non-empty, because charAt(0) needs one character.
        if(data.name != null) {
            // Adding "" makes a String, so setText(CharSequence) is called. A bare char would
            // widen to int and call setText(int), which treats the value as a resource id. For
            // example, "kite" gives "k".
            String initial = data.name.charAt(0) + "";
            mHolder.userInitial.setText(initial);
            mHolder.userName.setText(data.name);
        } else {
            mHolder.userInitial.setText("");
            mHolder.userName.setText("");
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class GroupMembersViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Holds the one-character initial, while userName holds the full name.
         */
        TextViewLatoBold userInitial;
        TextViewLato userName;

        public GroupMembersViewHolder(@NonNull View itemView) {
            super(itemView);
            userInitial = itemView.findViewById(R.id.user_initial);
            userName = itemView.findViewById(R.id.user_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

        }
    }
}
