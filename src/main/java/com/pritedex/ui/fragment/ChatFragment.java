/*
 * Shows one chat group and sends to it through Firebase Realtime Database and Storage. Group data
 * comes from the arguments in onCreate or from setIntent; setGroupDetails must run before
 * setChatAdapter, since it fills the static MESSAGES_CHILD path that getReferenceForList and every
 * send read. Text is HTML-escaped and pushed as a new child, optionally wrapped as a reply picked
 * by swiping another user's message. An attachment is pushed first as a placeholder to get a key,
 * uploaded under that key, then written over that node with its download URL. A value listener on
 * banned_users/<group_id>/<user id>, detached in onDestroyView, hides the input area when it reads
 * true.
 */
package com.pritedex.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaretro.util.AppUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.pritedex.R;
import com.pritedex.adapter.ChatAdapter;
import com.pritedex.app.PritedexApplication;
import com.pritedex.events.OnGroupExitEvent;
import com.pritedex.events.OnNotifEvent;
import com.pritedex.firebase.FirebaseUtils;
import com.pritedex.interfaces.PriteDexChatListItem;
import com.pritedex.model.ChatGroup;
import com.pritedex.model.ChatMessage;
import com.pritedex.model.MessageViewHolder;
import com.pritedex.model.OtherFile;
import com.pritedex.network.NoInternetManager;
import com.pritedex.ui.widget.EndlessRecyclerViewScrollListener;
import com.pritedex.util.Utils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;

import it.xabaras.android.recyclerview.swipedecorator.RecyclerViewSwipeDecorator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class ChatFragment extends Fragment {

    /**
     * Catches and logs an IndexOutOfBoundsException thrown while laying out children, so a layout
     * pass that runs while the adapter's item count and the RecyclerView's record of it disagree
     * is cut short instead of propagating. Being an inner class, each instance holds a reference
     * to its ChatFragment.
     */
    public class WrapContentLinearLayoutManager extends LinearLayoutManager {

        public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                Log.e("Error", "IndexOutOfBoundsException in RecyclerView happens");
                e.printStackTrace();
            }
        }
    }
    private static final String TAG = "ChatFragment";
    /**
     * Static, so every ChatFragment instance shares it and the last setGroupDetails call wins; for
     * group_id 42 it holds "messages/42". Sends, attachment writes and the reference handed to the
     * adapter are all built from it.
     */
    public static String MESSAGES_CHILD;
    private static final String LOADING_IMAGE_URL = "https://www.google.com/images/spin-32.gif";
    /**
     * Request codes handed to the picker and read back in onActivityResult and onConfirmShare; any
     * code other than REQUEST_IMAGE takes the document path there.
     */
    private static final int REQUEST_IMAGE = 0;
    private static final int REQUEST_DOCUMENT = 1;

    private String mUsername;
    private DatabaseReference mFirebaseDatabaseReference;
    private ChatAdapter mFirebaseAdapter;
    private NoInternetManager mInternetManager = null;
    /**
     * Set once in onCreate; used as the author id on outgoing messages, as the root folder of
     * uploads in Storage, and to keep the user's own messages from being swiped.
     */
    private long mUserId;
    private ProgressDialog progressBar;
    private WrapContentLinearLayoutManager mLinearLayoutManager;
    /**
     * Stays null when the arguments carry no "banned" entry, which includes an empty list passed
     * to the two-argument newInstance; it is handed to ChatAdapter as is.
     */
    private ArrayList<Long> bannedUserList;
    /**
     * Kept together with mBanListener so the exact listener that was registered can be removed
     * later, by the next isBannedUser call or by onDestroyView.
     */
    private DatabaseReference mBanRef;
    private ValueEventListener mBanListener;
    private int totalDataPerPage = 20;

    private ChatGroup chatGroup;
    @BindView(R.id.attach_image_btn) ImageView mAttachButton;
    @BindView(R.id.reveal_items) View mRevealView;
    @BindView(R.id.chat_box_layout) View chatBoxLayout;
    @BindView(R.id.messageRecyclerView) RecyclerView mMessageRecyclerView;
    @BindView(R.id.messageEditText) EditText mMessageEditText;
    @BindView(R.id.group_notif_icon) ImageView mGroupNotificationIcon;
    @BindView(R.id.group_name) TextView mGroupName;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.group_image) CircleImageView mProfilePic;
    @BindView(R.id.back_button) ImageView backButton;
    @BindView(R.id.group_exit_icon) ImageView mGroupExitIcon;
    @BindView(R.id.replyLayout) RelativeLayout replyLayout;
    @BindView(R.id.replyText) TextView replyText;
    @BindView(R.id.replyUser) TextView replyUser;
    @BindView(R.id.closeReply) ImageButton closeReply;
    @BindView(R.id.tag) View tag;

    /**
     * True while the attachment panel is closed. Opening sets it to false at once, but closing
     * sets it back only in the animation's end callback, so a tap while the panel is shrinking
     * still sees false and starts another close.
     */
    boolean hidden = true;
    /**
     * Reply state set by showReplyUX and cleared by the close button or after a reply is written;
     * replyMessage holds the quoted message's stored HTML text.
     */
    private boolean isReply = false;
    private String replyMessage = "";

    /**
     * Reads the group from the given intent and, only if one is there, rebuilds the screen for it:
     * banned list from the fragment arguments, title and MESSAGES_CHILD, ban listener, then
     * adapter. It touches bound views, so it must be called after onCreateView. chatGroup is
     * overwritten even when the intent has no group, leaving it null.
     */
    public void  setIntent(Intent intent)
    {
       chatGroup= intent.getParcelableExtra("group");
        if (intent.hasExtra("group")  && chatGroup != null) {

            getBannedUserList();
            setGroupDetails();
            isBannedUser();
            setChatAdapter();
        }

    }

    /**
     * Opens any app that can supply an openable image; the result returns to onActivityResult with
     * REQUEST_IMAGE.
     */
    @OnClick(R.id.attach_image_btn)
    public void onClickAttachGallery(View view) {
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.setType("image/*");
        startActivityForResult(galleryIntent, REQUEST_IMAGE);
    }

    /**
     * Same picker limited to "application/pdf"; the result returns with REQUEST_DOCUMENT and is
     * later shared as an OtherFile.
     */
    @OnClick(R.id.attach_image_files)
    public void onClickAttachPdf(View view) {
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.setType("application/pdf");
        startActivityForResult(galleryIntent, REQUEST_DOCUMENT);
    }
    /**
     * Writes true at banned_users/<group_id>/<mUserId>, the node isBannedUser watches for the
     * current user, so a registered listener from isBannedUser then hides the input area.
     */
    private void banUser(){
        FirebaseDatabase database = FirebaseDatabase.getInstance();

        // ban single user
        DatabaseReference banRef = database.getReference("banned_users/"+chatGroup.group_id+"/"+mUserId);
        banRef.setValue(true);
    }

    /**
     * Registers a persistent value listener on this user's ban node for the current group. Any
     * previous listener is removed first, so calling it from both onCreateView and setIntent
     * leaves one registration. Errors reported through onCancelled are ignored.
     */
    private void isBannedUser(){
        FirebaseDatabase database = FirebaseDatabase.getInstance();

        // Reads the user id again from the application instead of using the mUserId field.
        long userId = PritedexApplication.getInstance().getUserId_2();
        // if user is banned
        DatabaseReference banRef = database.getReference("banned_users/"+chatGroup.group_id+"/"+userId);

        ValueEventListener eventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                //ban code
                if(null!=(dataSnapshot.getValue()))
                {
                   // Only a stored true hides the input area; false or a missing node leaves it as
                   // it is, and nothing here makes it visible again once hidden. The toast uses
                   // the application context rather than the fragment's activity.
                   if( (Boolean)dataSnapshot.getValue())
                   {
                       Toast.makeText(PritedexApplication.getInstance().getApplicationContext(), "You have been banned from the chat group", Toast.LENGTH_LONG).show();
                       chatBoxLayout.setVisibility(View.GONE);
                   }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        // The listener stays registered while the view exists, so a ban made while the screen is
        // open takes effect at once.
        if (mBanRef != null) mBanRef.removeEventListener(mBanListener);
        // The reference and listener are stored after registering so onDestroyView and the next
        // call can remove this exact pair.
        banRef.addValueEventListener(eventListener);
        mBanRef = banRef;
        mBanListener = eventListener;


    }

    /**
     * Re-reads the banned list from the arguments; it becomes null when no "banned" entry was
     * stored.
     */
    private void getBannedUserList(){
        bannedUserList = (ArrayList<Long>) getArguments().getSerializable("banned");;
    }

    /**
     * With a null group no Bundle is attached at all, so getArguments() returns null; onCreate
     * checks for that before reading.
     */
    public static ChatFragment newInstance(ChatGroup chatGroup) {
        ChatFragment chatFragment = new ChatFragment();
        Bundle args = null;
        if (chatGroup != null){
            args = new Bundle();
            args.putParcelable("group", chatGroup);
            chatFragment.setArguments(args);
        }
        return chatFragment;
    }

    /**
     * Always attaches a Bundle but stores the list only when it has entries, so an empty list
     * reaches onCreate as a missing key and bannedUserList stays null.
     */
    public static ChatFragment newInstance(ChatGroup chatGroup, ArrayList<Long> bannedUserList){
        ChatFragment chatFragment = new ChatFragment();
        Bundle args = new Bundle();
        if (chatGroup != null) args.putParcelable("group", chatGroup);
        if (bannedUserList != null && (!bannedUserList.isEmpty())) args.putSerializable("banned", bannedUserList);
        chatFragment.setArguments(args);
        return chatFragment;
    }

    /**
     * Caches the user id and restores the group and banned list from the arguments. This runs
     * before onCreateView, which wires the chat only if chatGroup is set by then.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserId = PritedexApplication.getInstance().getUserId_2();
        if (getArguments() != null && getArguments().getParcelable("group") != null)
            chatGroup = getArguments().getParcelable("group");
        if (getArguments() != null && getArguments().getSerializable("banned") != null)
            bannedUserList = (ArrayList<Long>) getArguments().getSerializable("banned");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        View v = mInflater.inflate(R.layout.activity_chat, container, false);
        // Must run before any @BindView field is used; the views touched below all come from this
        // binding.
        ButterKnife.bind(this, v);
        // Initialize Database Reference
        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference();
        mInternetManager = new NoInternetManager(getActivity());
        mUsername = PritedexApplication.getInstance().getUserName();
        progressBar = new ProgressDialog(getActivity());
        progressBar.setCancelable(true);
        progressBar.setMessage("File downloading...");
        progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressBar.setProgress(0);
        progressBar.setMax(100);
        // Starts the panel GONE, matching hidden = true, so the first tap on the attach button
        // opens it.
        mRevealView.setVisibility(View.GONE);
        // Set after binding, so a tap on the attach button toggles the reveal panel through
        // mAttachmentClickListener.
        mAttachButton.setOnClickListener(mAttachmentClickListener);
        setBackButton();
        // The chat parts need a group; setGroupDetails goes first because setChatAdapter reads the
        // MESSAGES_CHILD it sets.
        if (chatGroup != null) {
            isBannedUser();
            setGroupDetails();
            setChatAdapter();
        }
        // setNotificationIcon checks for a null group itself, so it is called unconditionally.
        setNotificationIcon();
        return v;
    }

    /**
     * The arrow delegates to the host activity's back handling, so whatever the activity does on
     * back applies here too.
     */
    private void setBackButton(){
        backButton.setOnClickListener(view->{
            getActivity().onBackPressed();
        });
    }

    /**
     * Fills the toolbar from the group and sets MESSAGES_CHILD to "messages/<group_id>". The
     * picture is loaded only for a non-empty URL, resized to 100 by 100 and fitted inside; groups
     * marked auto_add hide the exit icon, so the user cannot leave them from here.
     */
    private void setGroupDetails(){
        mGroupName.setText(chatGroup.group_name);
        MESSAGES_CHILD = "messages/" + chatGroup.group_id;
        if (!Utils.isNullOrEmpty(chatGroup.profile_image_url))
            Picasso.with(getActivity())
                    .load(chatGroup.profile_image_url)
                    .resize(100, 100)
                    .centerInside()
                    .placeholder(R.drawable.circular_white)
                    .into(mProfilePic);

        if (chatGroup.auto_add) mGroupExitIcon.setVisibility(View.GONE);
    }

    private void setChatAdapter(){
        // reverseLayout true lays adapter position 0 out at the bottom of the list, so higher
        // positions are reached by scrolling upward.
        mLinearLayoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, true);

        // Initialize the paged chat adapter and RecyclerView.
        mFirebaseAdapter = new ChatAdapter(ChatMessage.class,
                R.layout.item_message, MessageViewHolder.class, getReferenceForList(), totalDataPerPage, getActivity(), bannedUserList, chatGroup);

        // loadMore is called only when the adapter reports no fetch in progress, so repeated
        // scroll callbacks during one fetch do not start overlapping page loads.
        mMessageRecyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(mLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemCount, RecyclerView view) {
                int curSize = mMessageRecyclerView.getAdapter().getItemCount();
                if (!mFirebaseAdapter.isLoading()) mFirebaseAdapter.loadMore();
            }
        });
        mMessageRecyclerView.setLayoutManager(mLinearLayoutManager);
        mMessageRecyclerView.setAdapter(mFirebaseAdapter);

        // SWIPE-TO-REPLY logic
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT) {
            // Right swipes only, no drag. Nothing is removed on a swipe: onSwiped is empty, and
            // the reply is started from onChildDraw instead. This field holds the message last
            // looked up in onChildDraw, and the delayed task reads it when it runs, not when it
            // was posted.
            ChatMessage chatMessage;
            // Returning false refuses every move, matching the zero drag flags.
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {return false;}

            // Left empty, so the adapter's data is untouched when a swipe passes its threshold;
            // the later notifyDataSetChanged rebinds the swiped row.
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {}

            // Called on each frame of a swipe. It acts only for a bound holder whose message was
            // sent by someone else and is plain text with no image URL; other rows get no
            // super.onChildDraw call, so they do not follow the finger.
            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // getAdapterPosition() is -1 when the holder is not tied to a current adapter
                // item, as during removal or before a layout pass, and getItem would then get an
                // invalid index.
                if (mFirebaseAdapter!=null && viewHolder.getAdapterPosition()>-1) {
                    chatMessage = mFirebaseAdapter.getItem(viewHolder.getAdapterPosition());
                    // Comparing with mUserId keeps the user from replying to their own messages by
                    // swipe.
                    if (chatMessage.messageUserId!= mUserId){
                        if (chatMessage.priteDexListItemType == PriteDexChatListItem.Text && Utils.isNullOrEmpty(chatMessage.imageUrl)) {
                            // Draws the reply icon on a transparent background behind the row as
                            // it is dragged right.
                            new RecyclerViewSwipeDecorator.Builder(getActivity(), c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
                                    .addSwipeRightBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent))
                                    .addSwipeRightActionIcon(R.drawable.ic_reply_white_18dp).create().decorate();
                            // Passing dX/3 makes the row travel a third of the finger distance; a
                            // 300 px drag moves it 100 px.
                            super.onChildDraw(c, recyclerView, viewHolder, dX/3, dY, actionState, isCurrentlyActive);
                            // After 350 ms the reply header is shown for the stored message, and
                            // notifyDataSetChanged rebinds the rows so the swiped one is redrawn
                            // in place.
                            new Handler().postDelayed(() -> {
                                showReplyUX(chatMessage);
                                mFirebaseAdapter.notifyDataSetChanged();
                            }, 350);
                        }
                    }
                }
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(mMessageRecyclerView);
    }

    /**
     * Builds the paged query root from MESSAGES_CHILD, so it depends on setGroupDetails having run
     * for the current group.
     */
    private DatabaseReference getReferenceForList() {
        return mFirebaseDatabaseReference
                        .child(MESSAGES_CHILD);
    }

    /**
     * Picks the icon from notification_status; with no group the icon is left unchanged.
     */
    private void setNotificationIcon(){
        if (chatGroup != null) {
            if (chatGroup.notification_status) {
                mGroupNotificationIcon.setImageResource(R.drawable.ic_notification);
            } else {
                mGroupNotificationIcon.setImageResource(R.drawable.ic_notifications_off_black_24dp);
            }
        }
    }

    /**
     * Asks before leaving; only "Yes" calls exitFromGroup, while "No" or cancelling just closes
     * the dialog.
     */
    @OnClick(R.id.group_exit_icon)
    public void onClickExitIcon(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Exit Group");
        builder.setMessage("Are you sure you want to exit the group?")
               .setCancelable(true)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                exitFromGroup();
                            }
                        })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        });

        AlertDialog alert = builder.create();

        alert.show();
    }

    /**
     * Stops push delivery for the topic "group_<group_id>", removes the membership through
     * FirebaseUtils, posts OnGroupExitEvent and finishes the host activity. The topic name must
     * match the one built in setGroupSubscription.
     */
    private void exitFromGroup() {
        FirebaseMessaging.getInstance().unsubscribeFromTopic("group_"+chatGroup.group_id);
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        final long userId = PritedexApplication.getInstance().getUserId_2();
        FirebaseUtils.removeUserFromGroup(chatGroup.group_id, userId);
        EventBus.getDefault().post(new OnGroupExitEvent());
        getActivity().finish();
    }

    /**
     * Returns with no group. Otherwise the dialog wording follows the current state, and
     * confirming flips notification_status before saving it, so updateNotificationStatus, the icon
     * and the topic subscription all see the new value. For example, a status of true shows "Mute
     * Notifications", and Yes sets it false and unsubscribes.
     */
    @OnClick(R.id.group_notif_icon)
    public void onClickNotificationIcon(View view) {
        String title;
        String msg;
        if (chatGroup == null) return;
        if (chatGroup.notification_status) {
            title = "Mute Notifications";
            msg = "Are you sure you want to mute group notifications?";
        } else {
            title = "Unmute Notifications";
            msg = "Are you sure you want to unmute group notifications?";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(msg)
                .setCancelable(true)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                final long userId = PritedexApplication.getInstance().getUserId_2();
                                chatGroup.notification_status = !chatGroup.notification_status;
                                FirebaseUtils.updateNotificationStatus(chatGroup, userId);
                                setNotificationIcon();
                                setGroupSubscription();
                            }
                        })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        });

        AlertDialog alert = builder.create();

        alert.show();
    }

    /**
     * Subscribes or unsubscribes the topic to match notification_status; for group_id 42 the topic
     * is "group_42". OnNotifEvent is posted in both cases.
     */
    private void setGroupSubscription() {
        if (chatGroup.notification_status) {
            FirebaseMessaging.getInstance().subscribeToTopic("group_"+chatGroup.group_id);
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("group_"+chatGroup.group_id);
        }
        EventBus.getDefault().post(new OnNotifEvent());
    }

    /**
     * Bound to toolbar taps but does nothing.
     */
    @OnClick(R.id.toolbar)
    public void onClickToolbar(View view) {

    }

    /**
     * The trimmed text is used only for the emptiness check; the sent text is the full input,
     * HTML-escaped, with each newline turned into "<br />" and a trailing run of <br /> tags, with
     * whitespace around them, removed. For example "hi<" followed by two newlines becomes
     * "hi&lt;<br /><br />" and then "hi&lt;". Leading spaces are kept.
     */
    @OnClick(R.id.sendButton)
    public void onClickSendButton(View view) {
        if (isReply) {
            if (!Utils.isNullOrEmpty(mMessageEditText.getText().toString().trim())) {
                String message = TextUtils.htmlEncode(mMessageEditText.getText().toString()).replaceAll("\\n", "<br />").replaceAll("(\\s*<[Bb][Rr]\\s*/?>)+\\s*$", "");
                // The quoted text is replyMessage as stored, already HTML, so it is not escaped
                // again; quoting a reply nests its whole "Responding to" block inside the new one.
                String finalreplyMessage = "<b>Responding to: </b>" + replyMessage + "<br />" + "<br /><b>Response: </b>"+message;
                ChatMessage chatMessage = new ChatMessage(finalreplyMessage, mUsername, mUserId);
                chatMessage.priteDexListItemType = PriteDexChatListItem.Text;
                // push() gives the message a new unique key. Reply state is cleared only when the
                // write succeeds, so the header stays visible if it fails.
                mFirebaseDatabaseReference.child(MESSAGES_CHILD)
                        .push().setValue(chatMessage)
                        .addOnSuccessListener(data -> {
                            isReply = false;
                            replyText.setText("");
                            replyUser.setText("");
                            replyMessage = "";
                            mMessageEditText.setText("");
                            replyLayout.setVisibility(View.GONE);
                            mFirebaseAdapter.refreshList();
                        });
                // The input is cleared right away, before the write completes.
                mMessageEditText.setText("");
            }
        } else {
            if (!Utils.isNullOrEmpty(mMessageEditText.getText().toString().trim())) {
                String message = TextUtils.htmlEncode(mMessageEditText.getText().toString()).replaceAll("\\n", "<br />").replaceAll("(\\s*<[Bb][Rr]\\s*/?>)+\\s*$", "");
                ChatMessage chatMessage = new ChatMessage(message, mUsername, mUserId);
                chatMessage.priteDexListItemType = PriteDexChatListItem.Text;
                // Same write without the reply wrapper; refreshList is called on the adapter once
                // it succeeds.
                mFirebaseDatabaseReference.child(MESSAGES_CHILD)
                        .push().setValue(chatMessage)
                        .addOnSuccessListener(data -> {
                            mFirebaseAdapter.refreshList();
                            replyLayout.setVisibility(View.GONE);
                        });
                mMessageEditText.setText("");
            }
        }
    }

    /**
     * Handles both picker results. Only RESULT_OK with data goes on: the attachment panel is
     * closed and the file's display name and size are read from the content resolver. Files over 3
     * MB are refused; otherwise the user confirms and the upload starts.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                hideAttachView();
                final Uri uri = data.getData();
                Cursor returnCursor =
                        getActivity().getContentResolver().query(uri, null, null, null, null);
                // A null cursor ends the handling with no message to the user.
                if (returnCursor == null) return;
                int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                returnCursor.moveToFirst();
                final String name = returnCursor.getString(nameIndex);
                long size = returnCursor.getLong(sizeIndex);
                returnCursor.close();
                // The limit is 1024 * 1024 * 3 = 3,145,728 bytes; a file of 3,200,000 bytes is
                // refused, one of exactly 3,145,728 is accepted.
                if (size > 1024 * 1024 * 3) {
                    Toast.makeText(getActivity(), "File size cannot be greater than 3 MB", Toast.LENGTH_LONG).show();
                    return;
                }
                // On "Yes" onConfirmShare runs on a new background thread, carrying the request
                // code and name so it knows which path to take.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Confirm Share");
                builder.setMessage("Are you sure you want to share to this group?")
                        .setCancelable(true)
                        .setPositiveButton(R.string.yes,
                                (dialog, id) -> new Thread(new Runnable() { @Override public void run() { onConfirmShare(uri, requestCode, name); } }).start())
                        .setNegativeButton(R.string.cancel,
                                (dialog, id) -> dialog.cancel());

                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }

    /**
     * Pushes a placeholder first with the loading-image URL: an image ChatMessage for
     * REQUEST_IMAGE, otherwise an OtherFile carrying the file name. When that write completes, its
     * key names both the Storage folder and the node the finished message overwrites, so
     * placeholder and final message share one node. A failed write is only logged and no upload
     * starts.
     */
    final void onConfirmShare(Uri uri, int requestCode, String name){
        ChatMessage chatMessage;
        if (requestCode == REQUEST_IMAGE) {
            chatMessage =
                    new ChatMessage(mUsername, new Date().getTime(),
                            LOADING_IMAGE_URL, mUserId);
            chatMessage.priteDexListItemType = PriteDexChatListItem.Image;
        } else {
            chatMessage = new OtherFile(mUsername, LOADING_IMAGE_URL, mUserId, name);
        }
        mFirebaseDatabaseReference.child(MESSAGES_CHILD)
                .push().setValue(chatMessage,
                new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        // Firebase delivers this callback on the main thread even though the push
                        // was started from a background thread, so the loader is shown from the
                        // main thread.
                        if (databaseError == null) {
                            String key = databaseReference.getKey();
                            // The object path is "<mUserId>/<key>/<last URI segment>"; for user 7
                            // and key k it starts "7/k/".
                            StorageReference storageReference =
                                    FirebaseStorage.getInstance()
                                            .getReference(mUserId + "")
                                            .child(key)
                                            .child(uri.getLastPathSegment());
                            if (requestCode == REQUEST_IMAGE) {
                                Utils.showLoader(true, getActivity(), "Loading, Please wait...");
                                putImageInStorage(storageReference, uri, key);
                            } else {
                                Utils.showLoader(true, getActivity(), "Loading, Please wait...");
                                putFileInStorage(storageReference, uri, key, name);
                            }
                        } else {
                            Log.w(TAG, "Unable to write message to database.",
                                    databaseError.toException());
                        }
                    }
                });
    }


    /**
     * Paired with the detach in onStop, so each attach has a matching detach.
     */
    @Override
    public void onStart() {
        super.onStart();
        mInternetManager.attach(getActivity());

    }

    @Override
    public void onStop() {
        mInternetManager.detach(getActivity());
        super.onStop();
    }

    /**
     * Uploads the file unchanged. After the upload the download URL is fetched, the loader hidden,
     * and the placeholder node under key overwritten with an OtherFile holding that URL, after
     * which refreshList is called. If the upload fails the loader is hidden and the placeholder
     * message stays in the database.
     */
    private void putFileInStorage(StorageReference storageReference, Uri uri, final String key, String name) {
        storageReference.putFile(uri).addOnSuccessListener((UploadTask.TaskSnapshot taskSnapshot) -> {
            storageReference.getDownloadUrl().addOnSuccessListener(downloadUri -> {
                Utils.hideLoader();
                OtherFile chatMessage = new OtherFile(mUsername,
                        downloadUri.toString(), mUserId, name);
                mFirebaseDatabaseReference.child(MESSAGES_CHILD).child(key)
                        .setValue(chatMessage).addOnSuccessListener(m->{
                   mFirebaseAdapter.refreshList();
                });
            });
        })
                .addOnFailureListener(e -> {
                    Utils.hideLoader();
                    Log.w(TAG, "Image upload task was not successful.", e);
                });
    }

    private void putImageInStorage(StorageReference storageReference, Uri uri, final String key) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // Decodes the whole picture into a Bitmap and re-encodes it as JPEG at quality 70, so
        // images sent here are stored as JPEG whatever the source format; a decoding IOException
        // hides the loader and nothing is uploaded.
        try
        {
            //getting bitmap object from uri
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(),uri);

        //compressing the image to jpg format next step
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);

        //creating the byte array from output stream
        byte[] data = baos.toByteArray();

        // One more child named after the last URI segment is added, so image objects sit at
        // "<mUserId>/<key>/<segment>/<segment>", one level deeper than files.
        StorageReference  mImageRef = storageReference.child(uri.getLastPathSegment());
        mImageRef.putBytes(data)
                .addOnFailureListener(exception -> {
                    Utils.hideLoader();
                    Log.w(TAG, "Image upload task was not successful.");
                    exception.printStackTrace();
                }).addOnSuccessListener(taskSnapshot -> {
                    // Same overwrite as for files: the placeholder node under key gets an image
                    // message with the download URL and a new timestamp.
                    mImageRef.getDownloadUrl().addOnSuccessListener(downloadUri -> {
                        Utils.hideLoader();
                        ChatMessage chatMessage = new ChatMessage(mUsername,
                                new Date().getTime(), downloadUri.toString(), mUserId);
                        chatMessage.priteDexListItemType = PriteDexChatListItem.Image;
                        mFirebaseDatabaseReference.child(MESSAGES_CHILD).child(key)
                                .setValue(chatMessage).addOnSuccessListener(m->{
                            mFirebaseAdapter.refreshList();
                        });
                    });
        });
            } catch (IOException e) {
                Utils.hideLoader();
                e.printStackTrace();
           }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The ban listener's callback touches chatBoxLayout, so it is removed before the view goes
        // away; clearing the fields lets a later isBannedUser skip the removal. cleanup is then
        // called on the adapter.
        if (mBanRef != null) mBanRef.removeEventListener(mBanListener);
        mBanRef = null;
        mBanListener = null;
        if (mFirebaseAdapter != null) mFirebaseAdapter.cleanup();
        super.onDestroyView();
    }


    /**
     * Closes the attachment panel with a circular animation centred at the panel's left and bottom
     * values, with a radius equal to its larger side, e.g. 300 for a 300 by 120 panel. Below
     * Lollipop the support animator's reverse plays over 800 ms and the panel ends INVISIBLE; on
     * Lollipop and later the platform animator shrinks it and it ends GONE. hidden becomes true
     * only when the animation ends.
     */
    private void hideAttachView() {
        int cx = mRevealView.getLeft();
        int cy = mRevealView.getBottom();
        int finalRadius = Math.max(mRevealView.getWidth(), mRevealView.getHeight());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            SupportAnimator animator =
                    ViewAnimationUtils.createCircularReveal(mRevealView, cx, cy, 0, finalRadius);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(800);
            SupportAnimator animator_reverse = animator.reverse();
            animator_reverse.addListener(new SupportAnimator.AnimatorListener() {
                @Override
                public void onAnimationStart() {
                }

                @Override
                public void onAnimationEnd() {
                    mRevealView.setVisibility(View.INVISIBLE);
                    hidden = true;
                }

                @Override
                public void onAnimationCancel() {
                }

                @Override
                public void onAnimationRepeat() {

                }
            });
            animator_reverse.start();
        } else {
            Animator anim = android.view.ViewAnimationUtils.createCircularReveal(mRevealView, cx, cy, finalRadius, 0);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mRevealView.setVisibility(View.GONE);
                    hidden = true;
                }
            });
            anim.start();
        }
    }


    /**
     * Toggles the attachment panel with the same circle as hideAttachView. When hidden it is made
     * visible and grows from radius 0, and hidden turns false at once; otherwise it shrinks to 0
     * and is set GONE, with hidden turning true in the end callback.
     */
    private View.OnClickListener mAttachmentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int cx = mRevealView.getLeft();
            int cy = mRevealView.getBottom();

            int finalRadius = Math.max(mRevealView.getWidth(), mRevealView.getHeight());
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                SupportAnimator animator =
                        ViewAnimationUtils.createCircularReveal(mRevealView, cx, cy, 0, finalRadius);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.setDuration(800);
                SupportAnimator animator_reverse = animator.reverse();
                // On older platforms the reverse animator is built on every tap but started only
                // when closing.
                if (hidden) {
                    mRevealView.setVisibility(View.VISIBLE);
                    animator.start();
                    hidden = false;
                } else {
                    animator_reverse.addListener(new SupportAnimator.AnimatorListener() {
                        @Override
                        public void onAnimationStart() {
                        }

                        @Override
                        public void onAnimationEnd() {
                            mRevealView.setVisibility(View.GONE);
                            hidden = true;
                        }

                        @Override
                        public void onAnimationCancel() {
                        }

                        @Override
                        public void onAnimationRepeat() {

                        }
                    });
                    animator_reverse.start();
                }
            } else {

                if (hidden) {
                    Animator anim = android.view.ViewAnimationUtils.createCircularReveal(mRevealView,
                            cx, cy, 0, finalRadius);
                    // The panel must be visible before the reveal starts, or the growing circle
                    // would clip an invisible view.
                    mRevealView.setVisibility(View.VISIBLE);
                    anim.start();
                    hidden = false;

                } else {
                    Animator anim = android.view.ViewAnimationUtils.createCircularReveal(mRevealView,
                            cx, cy, finalRadius, 0);
                    anim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            super.onAnimationEnd(animator);
                            mRevealView.setVisibility(View.GONE);
                            hidden = true;

                        }
                    });
                    anim.start();
                }
            }
        }
    };

    /**
     * Enters reply mode for a message: the header shows its HTML text rendered and its author,
     * while replyMessage keeps the raw stored text for onClickSendButton to quote. The close
     * button clears the reply state but leaves the typed text. The input then gets focus and the
     * keyboard is shown through AppUtils.
     */
    private void showReplyUX(ChatMessage chatMessage) {
        isReply = true;
        replyText.setText(Html.fromHtml(chatMessage.messageText));
        replyUser.setText(chatMessage.messageUser);
        replyMessage = chatMessage.messageText;
        closeReply.setOnClickListener(v -> {
            replyMessage = "";
            isReply = false;
            replyLayout.setVisibility(View.GONE);
        });
        mMessageEditText.requestFocus();
        replyLayout.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            mMessageEditText.getShowSoftInputOnFocus();
        AppUtils.showKeyboard(getActivity(), mMessageEditText);
    }
}
