/*
 * Shows a webinar's chat room: it loads the webinar from the intent or by its id, lists the
 * Firestore messages subcollection ordered by created_at in a RecyclerView, and lets the user post
 * text while the webinar is live. onCreate builds the adapter and a snapshot listener on the
 * webinar document. Each snapshot replaces mWebinar and reruns setUpUX, which refreshes the title,
 * the schedule and whether the input box shows. onStart and onStop start and stop the adapter's
 * query listener, and onDestroy removes the document listener. Sending writes a ChatMessage under
 * a key taken from a Realtime Database push.
 */
package com.pritedex.ui.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.pritedex.R;
import com.pritedex.app.PritedexApplication;
import com.pritedex.interfaces.ChatListItem;
import com.pritedex.model.ChatMessage;
import com.pritedex.model.EmptyViewHolder;
import com.pritedex.model.MessageViewHolder;
import com.pritedex.model.NotificationMessage;
import com.pritedex.model.NotificationMessageViewHolder;
import com.pritedex.model.OtherFile;
import com.pritedex.model.OtherFileViewHolder;
import com.pritedex.model.Webinar;
import com.pritedex.network.NoInternetManager;
import com.pritedex.ui.views.TextViewLato;
import com.pritedex.util.DateUtils;
import com.pritedex.util.StringUtils;
import com.pritedex.util.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.parceler.Parcels;

public class WebinarChatActivity extends BaseActivity {
    /**
     * Realtime Database path under which push() makes message keys. onCreate and onClickSendButton
     * each overwrite it, and because it is static it is shared by every instance of this activity.
     */
    public static String MESSAGES_CHILD;
    /**
     * Packed ARGB colour ints passed straight to setTextColor: colorText for message and file-name
     * text, colorName (below) for the sender name.
     */
    private static int colorText = -10987432;
    private static int colorName = -14376039;
    private static final String COLLECTION_MESSAGES = "messages";
    private static final String TAG = "WebinarChat";
    private long doctorId;
    private String mUsername;
    /**
     * User id from the application, compared with each message's messageUserId to decide whether a
     * bubble is the user's own.
     */
    private long mUserId;
    private DatabaseReference mFirebaseDatabaseReference;
    private FirebaseFirestore mFirebaseFirestore;
    private FirebaseRecyclerAdapter<ChatListItem, RecyclerView.ViewHolder> mFirebaseAdapter;
    private FirestoreRecyclerAdapter mFirebaseStoreAdapter;
    /**
     * Registration of the webinar-document snapshot listener, kept so onDestroy can remove it.
     */
    private ListenerRegistration mWebinarListener;
    private Webinar mWebinar;
    /**
     * Webinar document id from the intent's chat_id extra, used only when no parcelled webinar was
     * passed.
     */
    private String mChatId;
    private String doctorName;
    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerView mMessageRecyclerView;
    private NoInternetManager mInternetManager = null;
    @BindView(R.id.progress_bar)
    ProgressBar progressBarView;
    @BindView(R.id.messageEditText)
    EditText mMessageEditText;
    @BindView(R.id.disableText)
    TextViewLato disableText;
    @BindView(R.id.info)
    TextViewLato info;

    /**
     * The back icon in the layout closes the screen directly. This overload takes a View, so it is
     * a click handler and not the system back callback.
     */
    @OnClick(R.id.backpic)
    public void onBackPressed(View view) {
        finish();
    }

    @BindView(R.id.chat_box_layout)
    View mChatBoxLayout;

    @BindView(R.id.doctor_name)
    TextView mDoctorName;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.webinar_time)
    AppCompatTextView webinarTime;

    @BindView(R.id.group_notif_icon)
    ImageView groupNotifIcon;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webinar_chat);
        ButterKnife.bind(this);
        mMessageRecyclerView = (RecyclerView) findViewById(R.id.messageRecyclerView);
        mLinearLayoutManager = new LinearLayoutManager(this);
        // Stacking from the end anchors the list at the bottom. setChatAdapter later replaces this
        // manager with its own, which is configured the same way.
        mLinearLayoutManager.setStackFromEnd(true);
        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference();
        mFirebaseFirestore = FirebaseFirestore.getInstance();

        mInternetManager = new NoInternetManager(this);

        mUsername = StringUtils.getNameOrAlias();
        mUserId = PritedexApplication.getInstance().getUserId_2();
        mWebinar = Parcels.unwrap(getIntent().getParcelableExtra("webinar"));

        mChatId = getIntent().getStringExtra("chat_id");
        // With a parcelled webinar the header can be filled at once. Otherwise only the id is
        // known, and setUpUX first runs when the listener delivers its first snapshot.
        if (null != mWebinar) {

            // Runs before any snapshot arrives, so the header and input state show the passed-in
            // copy immediately.
            setUpUX();
            MESSAGES_CHILD = "connected_care/" + doctorId + "_" + mUserId;
            // Queries this webinar's messages ordered by created_at, so the adapter lists them
            // oldest first and new ones append at the end.
            setChatAdapter(mFirebaseFirestore
                    .collection("webinars")
                    .document(mWebinar.key)
                    .collection(COLLECTION_MESSAGES)
                    .orderBy("created_at"));
            // Each change to the webinar document, such as is_live flipping, replaces mWebinar and
            // redraws the header. A null or non-existent snapshot is ignored, so the last state
            // stays on screen.
            mWebinarListener = mFirebaseFirestore.collection("webinars").document(mWebinar.key).addSnapshotListener(new EventListener<DocumentSnapshot>() {
                @Override
                public void onEvent(@Nullable DocumentSnapshot documentSnapshot, @Nullable FirebaseFirestoreException e) {
                    if (documentSnapshot == null || !documentSnapshot.exists()) {
                        return;
                    }
                    mWebinar = documentSnapshot.toObject(Webinar.class);
                    setUpUX();
                }
            });
        } else if (!Utils.isNullOrEmpty(mChatId)) {
            // Same setup keyed by chat_id. Here mWebinar stays null until the listener delivers
            // the document, and setUpUX is not called before that.
            MESSAGES_CHILD = "connected_care/" + doctorId + "_" + mUserId;
            setChatAdapter(mFirebaseFirestore
                    .collection("webinars")
                    .document(mChatId)
                    .collection(COLLECTION_MESSAGES)
                    .orderBy("created_at"));
            mWebinarListener = mFirebaseFirestore.collection("webinars").document(mChatId).addSnapshotListener(new EventListener<DocumentSnapshot>() {
                @Override
                public void onEvent(@Nullable DocumentSnapshot documentSnapshot, @Nullable FirebaseFirestoreException e) {
                    if (documentSnapshot == null || !documentSnapshot.exists()) {
                        return;
                    }
                    mWebinar = documentSnapshot.toObject(Webinar.class);
                    setUpUX();
                }
            });
        }
    }

    /**
     * Refreshes the header and input from mWebinar, which must be non-null. The topic title is
     * shown bold above the description, and the schedule line shows start date and time, then end
     * time. A live webinar shows the chat box. Otherwise the box is hidden and the banner shown,
     * keeping the banner's previous text when bottom_banner_message is empty.
     */
    public void setUpUX() {
        info.setText(Html.fromHtml("<b>" + mWebinar.topic_title + "</b><br>" + mWebinar.topic_description));
        webinarTime.setText("Scheduled at: " + DateUtils.getDateInFormat(mWebinar.scheduled_at, "dd MMM yyyy hh:mm a") + " - " + DateUtils.getDateInFormat(mWebinar.end_at, "hh:mm a"));
        if (mWebinar.is_live) {
            // INVISIBLE rather than GONE keeps both views' space reserved in the layout while they
            // are swapped.
            disableText.setVisibility(View.INVISIBLE);
            mChatBoxLayout.setVisibility(View.VISIBLE);
        } else {
            if (!Utils.isNullOrEmpty(mWebinar.bottom_banner_message)) {
                disableText.setText(mWebinar.bottom_banner_message);
            }
            disableText.setVisibility(View.VISIBLE);
            mChatBoxLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The adapter only receives query updates between startListening and stopListening, so the
        // list updates only while the screen is started.
        mFirebaseStoreAdapter.startListening();
        // Paired with the detach call in onStop.
        mInternetManager.attach(this);
    }

    @Override
    protected void onStop() {
        mInternetManager.detach(this);
        super.onStop();
        mFirebaseStoreAdapter.stopListening();
    }

    @Override
    protected void onDestroy() {
        if (mWebinarListener != null) {
            // Removing the registration stops snapshot callbacks from calling setUpUX on a
            // destroyed activity's views.
            mWebinarListener.remove();
        }
        super.onDestroy();
    }

    /**
     * Builds a Firestore-backed adapter for the given query and an observer that auto-scrolls on
     * new messages, then attaches them to the RecyclerView. The adapter stays idle until onStart
     * calls startListening.
     */
    private void setChatAdapter(Query query) {
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setStackFromEnd(true);
        // Each query document is mapped to a ChatMessage, and its listItemType then chooses the
        // row layout.
        FirestoreRecyclerOptions options = new FirestoreRecyclerOptions.Builder()
                .setQuery(query, ChatMessage.class)
                .build();
        mFirebaseStoreAdapter = new FirestoreRecyclerAdapter<ChatMessage, RecyclerView.ViewHolder>(options) {

            @Override
            protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position, @NonNull ChatMessage model) {
                // Text and Image share one holder and one binder. Other and Notification messages
                // are first copied into their own model types. Any other type binds nothing,
                // matching the empty row created in onCreateViewHolder.
                switch (model.getListItemType()) {
                    case ChatListItem.Text:
                        populateMessageVH((MessageViewHolder) viewHolder, model, position);
                        break;
                    case ChatListItem.Image:
                        populateMessageVH((MessageViewHolder) viewHolder, model, position);
                        break;
                    case ChatListItem.Other:
                        OtherFile otherFile = getOtherFileFromChatMessage(model);
                        populateOtherFileVH((OtherFileViewHolder) viewHolder, otherFile, position);
                        break;
                    case ChatListItem.Notification:
                        NotificationMessage notificationMessage = getNotificationMessageFromChat(model);
                        populateNotificationMessageVH((NotificationMessageViewHolder) viewHolder, notificationMessage, position);
                        break;
                }
            }

            // Copies the fields a notification row could need; populateNotificationMessageVH then
            // reads only messageText.
            private NotificationMessage getNotificationMessageFromChat(ChatMessage message) {
                NotificationMessage notificationMessage = new NotificationMessage();
                notificationMessage.notif_text = message.notif_text;
                notificationMessage.timestamp = message.timestamp;
                notificationMessage.id = message.id;
                notificationMessage.messageText = message.messageText;
                notificationMessage.listItemType = message.listItemType;
                return notificationMessage;
            }

            // Copies the file, sender, source and time fields from the chat message into an
            // OtherFile for the file row.
            private OtherFile getOtherFileFromChatMessage(ChatMessage message) {
                OtherFile otherFile = new OtherFile();
                otherFile.fileUrl = message.fileUrl;
                otherFile.fileName = message.fileName;
                otherFile.id = message.id;
                otherFile.messageUser = message.messageUser;
                otherFile.messageUserId = message.messageUserId;
                otherFile.messageTime = message.messageTime;
                otherFile.created_at = message.created_at;
                otherFile.messageSource = message.messageSource;
                return otherFile;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
                RecyclerView.ViewHolder viewHolder;
                View view;
                // viewType is the item's listItemType from getItemViewType, so each type gets its
                // own layout. An unknown type gets an empty placeholder row instead of failing.
                switch (viewType) {
                    case ChatListItem.Text:
                    case ChatListItem.Image:
                        view = LayoutInflater.from(viewGroup.getContext())
                                .inflate(R.layout.item_message, viewGroup, false);
                        viewHolder = new MessageViewHolder(view);
                        break;
                    case ChatListItem.Other:
                        view = LayoutInflater.from(viewGroup.getContext())
                                .inflate(R.layout.other_message_notification, viewGroup, false);
                        viewHolder = new OtherFileViewHolder(view);
                        break;
                    case ChatListItem.Notification:
                        view = LayoutInflater.from(viewGroup.getContext())
                                .inflate(R.layout.item_message_notification, viewGroup, false);
                        viewHolder = new NotificationMessageViewHolder(view);
                        break;
                    default:
                        view = LayoutInflater.from(viewGroup.getContext())
                                .inflate(R.layout.item_empty, viewGroup, false);
                        viewHolder = new EmptyViewHolder(view);
                        break;
                }

                return viewHolder;
            }

            // Fills a file row with the bubble side by sender, the time or "Sending...", the
            // sender name and the source tint. When the row has a URL, it also adds a click that
            // downloads and opens the file.
            private void populateOtherFileVH(final OtherFileViewHolder viewHolder, ChatMessage model, final int position) {
                OtherFile otherFile = (OtherFile) model;
                // Rows are recycled, so gravity, background and outer padding are set in both
                // branches. Own messages sit right on the sent bubble, and others sit left on the
                // received bubble.
                if (otherFile.messageUserId == mUserId) {
                    viewHolder.outerLl.setGravity(Gravity.RIGHT);
                    viewHolder.innerLl.setBackgroundResource(R.drawable.sent);
                    viewHolder.outerLl.setPadding(0, 0, 50, 0);
                } else {
                    viewHolder.outerLl.setGravity(Gravity.LEFT);
                    viewHolder.innerLl.setBackgroundResource(R.drawable.received);
                    viewHolder.innerLl.setPadding(10, 0, 0, 0);
                    viewHolder.outerLl.setPadding(50, 0, 0, 0);
                }
                viewHolder.messengerTextView.setTextColor(colorName);
                viewHolder.fileName.setTextColor(colorText);

                // A row with no created_at shows "Sending...". Otherwise created_at is formatted
                // as day, short month, year and 12-hour time with AM/PM.
                if (otherFile.created_at != null) {
                    Date date = new Date(otherFile.messageTime);
                    DateFormat df = new SimpleDateFormat("dd MMM yyyy hh:mm a");
                    String messageTime = df.format(otherFile.created_at);
                    viewHolder.messageTimeTextView.setText(messageTime);
                } else {
                    viewHolder.messageTimeTextView.setText("Sending...");
                }

                final String otherFileUrl = otherFile.fileUrl;

                // Only rows with a non-empty URL get the file name and a click handler.
                if (!Utils.isNullOrEmpty(otherFileUrl)) {
                    viewHolder.fileName.setText(otherFile.fileName);
                    viewHolder.innerLl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.w(TAG, "You clicked on " + position);
                            // The progress bar shows during the download and is hidden on success,
                            // on failure, or when the temp file cannot be created.
                            progressBarView.setVisibility(View.VISIBLE);
                            StorageReference httpsReference = FirebaseStorage.getInstance().getReferenceFromUrl(otherFileUrl);
                            try {
                                // Creates an empty temp file in the app-specific external files
                                // directory, named from fileName with a .pdf suffix.
                                // File.createTempFile throws IllegalArgumentException for a prefix
                                // under three characters, and the catch below handles that.
                                final File localFile = File.createTempFile(otherFile.fileName, ".pdf", getExternalFilesDir(null));
                                httpsReference.getFile(localFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                                    @Override
                                    public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        // Shares the downloaded file through the app's
                                        // FileProvider authority. The read-permission flag lets
                                        // the chosen viewer open the content URI, and the chooser
                                        // lets the user pick the app.
                                        Uri uri = FileProvider.getUriForFile(WebinarChatActivity.this, "com.pritedex" + ".fileprovider", localFile);
                                        intent.setDataAndType(uri, "application/pdf");
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                        Intent chooser = Intent.createChooser(intent, "Open File");
                                        startActivity(chooser);
                                        progressBarView.setVisibility(View.GONE);
                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception exception) {
                                        progressBarView.setVisibility(View.GONE);
                                    }
                                });
                            } catch (IOException | IllegalArgumentException e) {
                                e.printStackTrace();
                                progressBarView.setVisibility(View.GONE);
                            }
                        }
                    });
                }

                viewHolder.messengerTextView.setText(otherFile.messageUser);

                // A messageSource of "cc", in any letter case, tints the bubble green. Other
                // sources are multiplied by white, which leaves the bubble drawable's colours
                // unchanged.
                if (null != otherFile.messageSource && otherFile.messageSource.equalsIgnoreCase("cc")) {
                    viewHolder.innerLl.getBackground().setColorFilter(ContextCompat.getColor(WebinarChatActivity.this, R.color.green_chat), PorterDuff.Mode.MULTIPLY);
                } else {
                    viewHolder.innerLl.getBackground().setColorFilter(ContextCompat.getColor(WebinarChatActivity.this, R.color.white), PorterDuff.Mode.MULTIPLY);
                }
            }

            private void populateNotificationMessageVH(NotificationMessageViewHolder viewHolder, NotificationMessage model, int position) {
                viewHolder.messageTextView.setText(model.messageText);
            }

            // Fills a text or image row. sourceMessageText takes priority over messageText, and
            // both are rendered as HTML. The row is treated as an image only when both are null.
            private void populateMessageVH(final MessageViewHolder viewHolder, ChatMessage model, int position) {
                if (model.messageUserId == mUserId) {

                    viewHolder.outerLl.setGravity(Gravity.RIGHT);
                    viewHolder.innerLl.setBackgroundResource(R.drawable.sent);
                    viewHolder.outerLl.setPadding(0, 0, 50, 0);
                } else {

                    viewHolder.outerLl.setGravity(Gravity.LEFT);
                    viewHolder.innerLl.setBackgroundResource(R.drawable.received);
                    viewHolder.innerLl.setPadding(10, 0, 0, 0);
                    viewHolder.outerLl.setPadding(50, 0, 0, 0);
                }
                viewHolder.messengerTextView.setTextColor(colorName);
                viewHolder.messageTextView.setTextColor(colorText);
                if (model.created_at != null) {
                    Date date = new Date(model.messageTime);
                    DateFormat df = new SimpleDateFormat("dd MMM yyyy hh:mm a");
                    String messageTime = df.format(model.created_at);
                    viewHolder.messageTimeTextView.setText(messageTime);
                } else {
                    viewHolder.messageTimeTextView.setText("Sending...");
                }

                if (model.sourceMessageText != null) {
                    viewHolder.messageTextView.setText(Html.fromHtml(model.sourceMessageText));
                    viewHolder.messageTextView.setVisibility(TextView.VISIBLE);
                    viewHolder.messageImageView.setVisibility(ImageView.GONE);
                } else if (model.messageText != null) {
                    viewHolder.messageTextView.setText(Html.fromHtml(model.messageText));
                    viewHolder.messageTextView.setVisibility(TextView.VISIBLE);
                    viewHolder.messageImageView.setVisibility(ImageView.GONE);
                } else {
                    // Reaching this branch requires imageUrl to be non-null, because startsWith is
                    // called on it.
                    final String imageUrl = model.imageUrl;
                    if (imageUrl.startsWith("gs://")) {
                        StorageReference storageReference = FirebaseStorage.getInstance()
                                .getReferenceFromUrl(imageUrl);
                        storageReference.getDownloadUrl().addOnCompleteListener(
                                new OnCompleteListener<Uri>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Uri> task) {
                                        if (task.isSuccessful()) {
                                            String downloadUrl = task.getResult().toString();
                                            Picasso.with(viewHolder.messageImageView.getContext())
                                                    .load(downloadUrl)
                                                    .into(viewHolder.messageImageView);
                                        } else {
                                            Log.w("Pritedex", "Getting download url was not"
                                                    + " successful.",
                                                    task.getException());
                                        }
                                    }
                                });
                    } else {
                        Picasso.with(viewHolder.messageImageView.getContext())
                                .load(model.imageUrl)
                                .into(viewHolder.messageImageView);
                    }
                    viewHolder.messageImageView.setVisibility(ImageView.VISIBLE);
                    viewHolder.messageTextView.setVisibility(TextView.GONE);
                    viewHolder.messageImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(WebinarChatActivity.this, ImageViewActivity.class);
                            intent.putExtra("ImageURL", imageUrl);
                            startActivity(intent);
                        }
                    });
                }

                viewHolder.messengerTextView.setText(model.messageUser);

                if (null != model.messageSource && model.messageSource.equalsIgnoreCase("cc")) {
                    viewHolder.innerLl.getBackground().setColorFilter(ContextCompat.getColor(WebinarChatActivity.this, R.color.green_chat), PorterDuff.Mode.MULTIPLY);
                } else {
                    viewHolder.innerLl.getBackground().setColorFilter(ContextCompat.getColor(WebinarChatActivity.this, R.color.white), PorterDuff.Mode.MULTIPLY);
                }

            }

            // Returns the item's listItemType, which RecyclerView hands to onCreateViewHolder as
            // viewType.
            @Override
            public int getItemViewType(int position) {
                return getItem(position).getListItemType();
            }

            @Override
            public int getItemCount() {
                return super.getItemCount();
            }
        };
        // Keeps the view pinned to the newest message as messages arrive, unless the user has
        // scrolled up.
        mFirebaseStoreAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);

                int friendlyMessageCount = mFirebaseStoreAdapter.getItemCount();
                int lastVisiblePosition =
                        mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
                // If the recycler view is initially being loaded or the
                // user is at the bottom of the list, scroll to the bottom
                // of the list to show the newly added message.
                if (lastVisiblePosition == -1 ||
                        (positionStart >= (friendlyMessageCount - 1) &&
                                lastVisiblePosition == (positionStart - 1))) {
                    // Example: with 10 messages and position 9 fully visible, one new message
                    // gives count 11 and positionStart 10. Since 10 >= 10 and 9 == 9, the list
                    // scrolls to 10. Had the user been viewing position 4, it would not scroll.
                    mMessageRecyclerView.scrollToPosition(positionStart);
                }
            }
        });
        // The manager created at the top of this method is the one attached, and it is the same
        // one the observer queries.
        mMessageRecyclerView.setLayoutManager(mLinearLayoutManager);
        mMessageRecyclerView.setAdapter(mFirebaseStoreAdapter);
    }

    /**
     * Sends the typed text as a Text message to the webinar's messages subcollection, ignoring
     * whitespace-only input. mWebinar must already be set, because its key names the target
     * document.
     */
    @OnClick(R.id.send_button)
    public void onClickSendButton(View v) {
        if (!Utils.isNullOrEmpty(mMessageEditText.getText().toString().trim())) {
            // The text is HTML-escaped so rows, which render through Html.fromHtml, show it
            // literally. Newlines become <br />, and trailing breaks with surrounding whitespace
            // are dropped. For example, "a<b\n\n" becomes "a&lt;b".
            String mMessageText = TextUtils.htmlEncode(mMessageEditText.getText().toString()).replaceAll("\\n", "<br />")
                    .replaceAll("(\\s*<[Bb][Rr]\\s*/?>)+\\s*$", "");
            ChatMessage chatMessage = new ChatMessage(mMessageText, mUsername, mUserId);
            chatMessage.listItemType = ChatListItem.Text;
            // Tags the message with the build's ENV string resource.
            chatMessage.environment = getString(R.string.ENV);
            chatMessage.chatId = mWebinar.key;
            // push().getKey() generates a unique key on the client without writing to the
            // database. That key becomes the Firestore document id, so the document id matches
            // chatMessage.key.
            String key = mFirebaseDatabaseReference.child(MESSAGES_CHILD).push().getKey();
            chatMessage.key = key;
            Log.e("KEY>>>>", key);
            // After the key is taken, MESSAGES_CHILD is reassigned to a per-patient messages path,
            // and later sends in this instance take their push keys under that path.
            MESSAGES_CHILD = "/connected_care/" + doctorId + "/patients/" + mUserId + "/messages/";
            Task<Void> firestoreTask = mFirebaseFirestore
                    .collection("webinars")
                    .document(mWebinar.key)
                    .collection(COLLECTION_MESSAGES)
                    .document(key)
                    .set(chatMessage);
            // The input is cleared as soon as the write is issued, not when it completes. A failed
            // write only prints its stack trace, and the text is not put back.
            mMessageEditText.setText("");
            firestoreTask.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void documentReference) {
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    e.printStackTrace();
                }
            });
        }

    }

}
