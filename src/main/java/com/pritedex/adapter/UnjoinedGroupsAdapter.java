/*
 * Shows chat groups with an image, a name, a divider and a join button. Tapping either the row or
 * the button opens a Yes/No confirmation. On Yes, the user is added to the group through
 * FirebaseUtils and subscribed to the group's messaging topic, and ChatParentActivity opens with
 * the group as an extra. setBannedUser hides or shows the join button on every row. The same
 * Activity serves the dialog, the image loads and the screen change.
 */
package com.pritedex.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.pritedex.R;
import com.pritedex.app.PritedexApplication;
import com.pritedex.firebase.FirebaseUtils;
import com.pritedex.model.ChatGroup;
import com.pritedex.ui.activity.ChatParentActivity;
import com.pritedex.ui.views.TextViewLatoBold;
import com.pritedex.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class UnjoinedGroupsAdapter extends RecyclerView.Adapter {

    /**
     * Must be non-null, since getItemCount and binding read it directly.
     */
    private ArrayList<ChatGroup> mData;
    private Activity activity;
    /**
     * False by default, so join buttons show until setBannedUser(true) is called.
     */
    private boolean hideJoin;

    public UnjoinedGroupsAdapter(ArrayList<ChatGroup> data, Activity activity) {
        this.mData = data;
        this.activity = activity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.unjoined_group_list_item, parent, false);
        return new UnjoinedGroupsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        UnjoinedGroupsViewHolder cardViewHolder = (UnjoinedGroupsViewHolder) holder;

        final ChatGroup chatGroup = mData.get(position);

        cardViewHolder.groupName.setText(chatGroup.group_name);
        // With no image URL, the holder's pending Picasso request is cancelled first. A recycled
        // row's earlier load then cannot replace the placeholder drawn next.
        if (!Utils.isNullOrEmpty(chatGroup.profile_image_url)) {
            Picasso.with(activity)
                    .load(chatGroup.profile_image_url)
                    .into(cardViewHolder.groupImage);
        } else {
            Picasso.with(activity).cancelRequest(cardViewHolder.groupImage);
            cardViewHolder.groupImage.setImageResource(R.drawable.circular_white);
        }

        // Only the last row drops its divider; with 4 groups that is position 3.
        if (position == mData.size() - 1) {
            cardViewHolder.divider.setVisibility(View.GONE);
        } else {
            cardViewHolder.divider.setVisibility(View.VISIBLE);
        }
        // Set on every bind because holders are reused across rows.
        if (!hideJoin) {
            cardViewHolder.joinBtn.setVisibility(View.VISIBLE);
        } else {
            cardViewHolder.joinBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setBannedUser(boolean bannedUser) {
        this.hideJoin = bannedUser;
        // Rebinding all rows applies the new flag to views already on screen.
        notifyDataSetChanged();
    }

    public class UnjoinedGroupsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView groupImage;
        TextViewLatoBold groupName;
        View joinBtn;
        View divider;

        public UnjoinedGroupsViewHolder(View itemView) {
            super(itemView);
            groupImage = itemView.findViewById(R.id.group_image);
            groupName = itemView.findViewById(R.id.group_name);
            joinBtn = itemView.findViewById(R.id.join_button);
            divider = itemView.findViewById(R.id.divider);
            itemView.setOnClickListener(this);
            // Row and button share one listener, so both open the same confirmation.
            joinBtn.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Group and user id are read at tap time and captured by the Yes handler. The dialog
            // then acts on the row that was tapped.
            final ChatGroup group = mData.get(getLayoutPosition());
            final long userId = PritedexApplication.getInstance().getUserId_2();
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
            // set title
            alertDialogBuilder.setTitle("Confirm");
            // set dialog message
            alertDialogBuilder
                    .setMessage("Are you sure you want to join this group?")
                    .setCancelable(true)
                    .setPositiveButton("Yes", (dialog, id) -> {
                        // The loader is hidden in goToChatGroup just before the chat screen
                        // starts.
                        Utils.showLoader(true,
                                activity,
                                "Joining group, Please wait...");
                        goToChatGroup(group, userId);
                    })
                    .setNegativeButton("No", (dialog, id) -> dialog.cancel());

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }

    private void goToChatGroup(ChatGroup group, final long userId) {
        FirebaseUtils.addUserToFirebaseGroup(group, userId);
        FirebaseMessaging.getInstance()
                .subscribeToTopic("group_" + group.group_id);
        final Intent intent = new Intent(activity, ChatParentActivity.class);
        // This putExtra overload compiles only because ChatGroup is Parcelable or Serializable.
        intent.putExtra("group", group);
        Utils.hideLoader();
        activity.startActivity(intent);
    }
}
