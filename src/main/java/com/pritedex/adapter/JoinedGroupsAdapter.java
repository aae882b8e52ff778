/*
 * Lists chat groups, each with a Join or Chat button. Binding sets the name, image, notification
 * icon, divider and button from each ChatGroup, and hides the button when the group's gender does
 * not fit the user's. Tapping a joined group opens ChatParentActivity at once. Tapping any other
 * group that passes the same gender check asks for confirmation, then adds the user, subscribes to
 * the group's topic and opens the chat. The list passed to setBannedList is only forwarded to the
 * chat screen.
 */
package com.pritedex.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.pritedex.R;
import com.pritedex.app.PritedexApplication;
import com.pritedex.firebase.FirebaseUtils;
import com.pritedex.model.ChatGroup;
import com.pritedex.ui.activity.ChatParentActivity;
import com.pritedex.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class JoinedGroupsAdapter extends RecyclerView.Adapter{

    private ArrayList<ChatGroup> mData;
    private Activity activity;
    /**
     * Starts empty rather than null; setBannedList may replace it with null, and onClick checks
     * for null before using it.
     */
    private ArrayList<Long> bannedUserList = new ArrayList<>();

    public JoinedGroupsAdapter(ArrayList<ChatGroup> data, Activity mActivity) {
        this.mData = data;
        this.activity = mActivity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.joined_group_list_item, parent, false);
        return new JoinedGroupItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        JoinedGroupItemViewHolder mHolder = (JoinedGroupItemViewHolder) holder;
        ChatGroup data = mData.get(position);

        mHolder.groupName.setText(data.group_name);
        // With no image URL the load is skipped and the row shows the layout's default image again.
        if(!Utils.isNullOrEmpty(data.profile_image_url))
            Picasso.with(activity).load(data.profile_image_url).into(mHolder.groupImage);
        else {
            // Cancelling stops an image load started for this recycled view's earlier row from
            // landing after the placeholder is set.
            Picasso.with(activity).cancelRequest(mHolder.groupImage);
            mHolder.groupImage.setImageResource(R.drawable.circular_white);
        }
        // The icon shows when notification_status is false. The isJoined branch below decides
        // again, so the icon ends up visible only for joined groups with notifications off.
        if (data.notification_status) {
            mHolder.ivNotif.setVisibility(View.GONE);
        } else {
            mHolder.ivNotif.setVisibility(View.VISIBLE);
        }
        // Only the last row hides its divider; the else branch restores it on a recycled view that
        // was once the last row.
        if(position == mData.size() -1){
            mHolder.divider.setVisibility(View.GONE);
        }else{
            mHolder.divider.setVisibility(View.VISIBLE);
        }
        if(data.isJoined){
            mHolder.joinButton.setText("Chat");
            if (data.notification_status) {
                mHolder.ivNotif.setVisibility(View.GONE);
            } else {
                mHolder.ivNotif.setVisibility(View.VISIBLE);
            }
            mHolder.joinButton.setBackground(activity.getResources().getDrawable(R.drawable.rounded_button));
        }else{
            mHolder.joinButton.setText("Join");
            // A group the user has not joined never shows the icon, whatever its
            // notification_status.
            mHolder.ivNotif.setVisibility(View.GONE);
            mHolder.joinButton.setBackground(activity.getResources().getDrawable(R.drawable.rounded_button_accent));
        }

        // The user's gender is read from the application on every bind, so a change shows the next
        // time the row is bound.
        final int jGenderCode = Utils.getGenderCode(PritedexApplication.getInstance().getGender());
         // The join button shows only when the group's gender is 0 (all) or equals the user's
         // gender code. The same check guards joining in onClick.
         if(data.gender == 0 || jGenderCode == data.gender){
            mHolder.joinButton.setVisibility(View.VISIBLE);
        }else{
            mHolder.joinButton.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setBannedList(ArrayList<Long> list) {
        bannedUserList = list;
    }

    public class JoinedGroupItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView groupImage, ivNotif;
        TextView groupName;
        TextView joinButton;
        View divider;

        public JoinedGroupItemViewHolder(@NonNull View itemView) {
            super(itemView);
            groupImage = itemView.findViewById(R.id.group_image);
            groupName = itemView.findViewById(R.id.group_name);
            joinButton = itemView.findViewById(R.id.join_button);
            divider = itemView.findViewById(R.id.divider);
            ivNotif = itemView.findViewById(R.id.ivNotif);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int adapterPosition = getAdapterPosition();
            // NO_POSITION means the row is being removed or a layout is pending, so mData cannot
            // be indexed.
            if (adapterPosition == RecyclerView.NO_POSITION) return;
            final ChatGroup group = mData.get(adapterPosition);
            if(group.isJoined){
                Intent intent = new Intent(activity, ChatParentActivity.class);
                intent.putExtra("group", group);
                // The "banned" extra is left out when the list is null or empty, so in that case
                // the chat screen receives no such extra.
                if(bannedUserList != null && !bannedUserList.isEmpty()) {
                    intent.putExtra("banned", bannedUserList);
                }
                activity.startActivity(intent);
            }else{
                final long userId = PritedexApplication.getInstance().getUserId_2();
                int jGenderCode = Utils.getGenderCode(PritedexApplication.getInstance().getGender());
                // A group that fails the gender check ignores the tap: no dialog appears and no
                // join happens.
                if(group.gender == 0 || jGenderCode == group.gender) {
                    AlertDialog.Builder confirmJoinBuilder = new AlertDialog.Builder(activity);
                    confirmJoinBuilder.setTitle("Confirm");
                    // setCancelable(true) lets the user close the dialog with back or a tap
                    // outside; "No" only cancels the dialog.
                    confirmJoinBuilder.setMessage("Are you sure you want to join this group?").setCancelable(true)
                            .setPositiveButton("Yes", (dialog, which) -> {
                                // The loader shown here is hidden in goToChatGroup just before the
                                // chat opens.
                                Utils.showLoader(true, activity, "Joining group, Please wait...");
                                goToChatGroup(group, userId);
                            })
                            .setNegativeButton("No", (dialog, which) -> dialog.cancel());

                    confirmJoinBuilder.create().show();
                }
            }
        }

        private void goToChatGroup(ChatGroup group, final long userId) {

            // The user id comes from getUserId_2 in onClick. Next comes the subscription to the
            // topic "group_" plus group_id, so group 42 gives "group_42". subscribeToTopic returns
            // a task at once, and the steps below run without waiting for it to finish.
            FirebaseUtils.addUserToFirebaseGroup(group, userId);

            //subscribe to topic for notifications
            FirebaseMessaging.getInstance().subscribeToTopic("group_"+group.group_id);
            Intent intent = new Intent(activity, ChatParentActivity.class);
            intent.putExtra("group", group);
            Utils.hideLoader();
            activity.startActivity(intent);
        }
    }
}
