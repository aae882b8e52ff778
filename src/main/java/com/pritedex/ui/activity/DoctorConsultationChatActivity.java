/*
 * Runs a patient's chat with one doctor. Messages are Firestore documents in the "messages"
 * subcollection of a "connected_care" chat document, whose id comes from QuareTro; a
 * FirestoreRecyclerAdapter ordered by messageTime shows them as text, image, file or notification
 * rows. A snapshot listener on the chat document shows or hides the input box according to its
 * chat_state field. Text goes straight to Firestore, while images and PDFs are first uploaded to
 * Firebase Storage and then sent as a message holding their download URL, with file metadata also
 * written to the Realtime Database. Each successful send also merges the message into the chat
 * document as last_message.
 */
package com.pritedex.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaretro.QuareTro;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.pritedex.R;
import com.pritedex.app.PritedexApplication;
import com.pritedex.interfaces.ChatListItem;
import com.pritedex.model.ChatMessage;
import com.pritedex.model.EmptyViewHolder;
import com.pritedex.model.FileMetaData;
import com.pritedex.model.MessageViewHolder;
import com.pritedex.model.NotificationMessage;
import com.pritedex.model.NotificationMessageViewHolder;
import com.pritedex.model.OtherFile;
import com.pritedex.model.OtherFileViewHolder;
import com.pritedex.network.NoInternetManager;
import com.pritedex.util.StringUtils;
import com.pritedex.util.Utils;
import com.squareup.picasso.Picasso;

import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Lifecycle: onCreate builds the adapter and the chat-state listener, onStart and onStop start and
 * stop the adapter, and onDestroy removes the chat-state listener.
 */
public class DoctorConsultationChatActivity extends BaseActivity {
    private static final String TAG = "DoctorChat";
    private static final String COLLECTION_CC = "connected_care";
    private static final String COLLECTION_PATIENTS = "patients";
    private static final String COLLECTION_MESSAGES = "messages";
    /**
     * Shared between populateNotificationMessageVH and layoutHide: the bind method stores the
     * params it applied here so that layoutHide can zero their height for the same row.
     */
    LinearLayout.LayoutParams params = null;
    /**
     * ARGB color ints, applied on every bind to the sender-name and message-text views of both
     * message and file rows.
     */
    private static int colorName = 0xFF24A399;
    private static int colorText = 0xFF585858;

    /**
     * Path prefix for Storage uploads and Realtime Database metadata. It starts as
     * "connected_care/<doctorId>_<userId>" and is rewritten to
     * "/connected_care/<doctorId>/patients/<userId>/messages/" whenever a text is sent or an
     * upload finishes, so uploads made after that use the longer path. Being static, the value is
     * shared by every instance of this activity.
     */
    public static String MESSAGES_CHILD;

    private FirebaseRecyclerAdapter<ChatListItem, RecyclerView.ViewHolder> mFirebaseAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Codes passed to startActivityForResult. onConfirmShare treats REQUEST_IMAGE as an image
     * upload and any other code as a PDF upload.
     */
    private static final int REQUEST_IMAGE = 0;
    private static final int REQUEST_DOCUMENT = 1;
    private static final String LOADING_IMAGE_URL = "https://www.google.com/images/spin-32.gif";
    @BindView(R.id.doctor_image)
    ImageView mDoctorImage;
    @BindView(R.id.messageEditText)
    EditText mMessageEditText;
    @BindView(R.id.attach_image_btn)
    ImageView mAttachButton;
    @BindView(R.id.reveal_items)
    View mRevealView;

    /**
     * True while the attachment panel is collapsed. Showing the panel clears it at once, while
     * hiding sets it again only when the collapse animation ends.
     */
    boolean hidden = true;
    String mUsername;
    /**
     * Compared with each message's messageUserId to decide whether a row is drawn as sent (right)
     * or received (left).
     */
    long mUserId;
    private String doctorName;
    long doctorId;
    @BindView(R.id.doctor_name)
    TextView mDoctorName;
    private RecyclerView mMessageRecyclerView;
    @BindView(R.id.chat_box_layout)
    View mChatBoxLayout;
    @BindView(R.id.disableText)
    TextView disableText;
    @BindView(R.id.dr_initial)
    TextView dr_initial;
    FirebaseFirestore mFirebaseFirestore;
    /**
     * Registered in getChatState only when a chat id exists, which is why onDestroy null-checks it
     * before removing it.
     */
    private ListenerRegistration mChatStateListener;
    DatabaseReference mFirebaseDatabaseReference;
    @BindView(R.id.progress_bar)
    ProgressBar progressBarView;
    /**
     * Built in setChatAdapter from onCreate. It must exist before onStart calls startListening.
     */
    private FirestoreRecyclerAdapter mFirebaseStoreAdapter;
    private NoInternetManager mInternetManager = null;
    private LinearLayout layout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_consultation_chat);
        ButterKnife.bind(DoctorConsultationChatActivity.this);
        mMessageRecyclerView = findViewById(R.id.messageRecyclerView);
        mLinearLayoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps the newest messages pinned to the bottom of the screen.
        mLinearLayoutManager.setStackFromEnd(true);
        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference();
        mFirebaseFirestore = FirebaseFirestore.getInstance();
        mInternetManager = new NoInternetManager(this);
        mUsername = StringUtils.getNameOrAlias();
        mUserId = PritedexApplication.getInstance().getUserId_2();
        // The doctor id defaults to 0 when the extra is absent, and MESSAGES_CHILD below is built
        // from it.
        doctorId = getIntent().getLongExtra("doctor_id",0L);
        doctorName =getIntent().getStringExtra("doctor_name");
        // The header name comes from the intent extra, while the avatar initial further down comes
        // from QuareTro's stored doctor name.
        mDoctorName.setText("Chatting with Dr. "+doctorName);
        // Example: doctorId 12 and user id 34 give "connected_care/12_34".
        MESSAGES_CHILD = COLLECTION_CC + "/" + doctorId + "_" + mUserId;

        // Registers the listener that enables or disables the input box. It is independent of the
        // message list built next.
        getChatState();

        // The query covers every message under the current chat document, sorted ascending by
        // messageTime so that the list reads oldest to newest.
        setChatAdapter(
                mFirebaseFirestore.collection(COLLECTION_CC)
                        .document(QuareTro.getInstance().getDoctorChatId())
                        .collection(COLLECTION_MESSAGES).orderBy("messageTime")
        );
        // Starts collapsed, which matches the initial value of hidden.
        mRevealView.setVisibility(View.GONE);
        mAttachButton.setOnClickListener(mAttachmentClickListener);
        // With a profile-picture URL, Picasso loads it and the initial letter is hidden; without
        // one, the first letter of the doctor's name replaces the image. If both are empty, the
        // default visibilities from the layout are kept.
        if(!Utils.isNullOrEmpty(QuareTro.getInstance().getDoctorProfilePic())){
            Picasso.with(this).load(QuareTro.getInstance().getDoctorProfilePic()).into(mDoctorImage);
            dr_initial.setVisibility(View.GONE);
        }else{
            if(!StringUtils.isNullOrEmpty(QuareTro.getInstance().getDoctorName())) {
                // Concatenating with "" turns the single char into a String for setText.
                dr_initial.setText("" + QuareTro.getInstance().getDoctorName().charAt(0));
                dr_initial.setVisibility(View.VISIBLE);
                mDoctorImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Listens to the chat document itself, not its messages. Every change to chat_state toggles
     * between the input box and the disabled notice for as long as the listener is registered.
     */
    private void getChatState(){
        if (!Utils.isNullOrEmpty(QuareTro.getInstance().getDoctorChatId())) {
            mChatStateListener = mFirebaseFirestore.collection(COLLECTION_CC)
                    .document(QuareTro.getInstance().getDoctorChatId())
                    .addSnapshotListener((snapshot, e) -> {
                        // On a listener error the snapshot is null and nothing changes, as it also
                        // does if the document does not exist.
                        if (snapshot != null && snapshot.exists() ) {
                            String chat_State = (String) snapshot.get("chat_state");
                            // Only the value "blocked", in any letter case, closes the chat. Any
                            // other value, or a missing field, shows the input box again.
                            if(!com.pritedex.util.Utils.isNullOrEmpty(chat_State) && chat_State.equalsIgnoreCase("blocked")){
                                disableText.setVisibility(View.VISIBLE);
                                mChatBoxLayout.setVisibility(View.INVISIBLE);
                            }else{
                                disableText.setVisibility(View.INVISIBLE);
                                mChatBoxLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        }
    }
    /**
     * Bound by ButterKnife to the toolbar's back area. It simply finishes the activity.
     */
    @OnClick(R.id.backgroundl_r)
    public void onBackPressed(View view) {
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the Firestore listener that fills the list. The no-internet manager is attached
        // for as long as the activity is visible.
        mFirebaseStoreAdapter.startListening();
        mInternetManager.attach(this);
    }

    @Override
    protected void onStop() {
        // Detaches the no-internet manager and stops the Firestore listener, mirroring onStart.
        mInternetManager.detach(this);
        super.onStop();
        mFirebaseStoreAdapter.stopListening();
    }

    @Override
    protected void onDestroy() {
        // Removing the chat-state listener stops further callbacks from touching views after the
        // activity is gone.
        if (mChatStateListener != null) {
            mChatStateListener.remove();
        }
        super.onDestroy();
    }

    private File createPdfFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "PDF_" + timeStamp + "_";
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Document");
        File image = File.createTempFile(imageFileName, ".pdf", storageDir);

        return image;
    }

    /**
     * Builds the adapter that maps each ChatMessage from the query to a row and registers an
     * observer that auto-scrolls on inserts. The layout manager made in onCreate is replaced here
     * by a fresh one with the same stack-from-end setting.
     */
    private void setChatAdapter(Query query) {
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setStackFromEnd(true);
        FirestoreRecyclerOptions<ChatMessage> options =
                new FirestoreRecyclerOptions.Builder<ChatMessage>()
                        .setQuery(query, ChatMessage.class)
                        .build();
        // Row type flows from getItemViewType (the message's listItemType) into
        // onCreateViewHolder's second argument, so each bind receives the holder class matching
        // its type.
        mFirebaseStoreAdapter = new FirestoreRecyclerAdapter<ChatMessage, RecyclerView.ViewHolder>(options) {
            @Override
            protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i, @NonNull ChatMessage chatItem) {
                ChatMessage friendlyMessage = null;
                // Any type not listed falls through the switch, leaving its EmptyViewHolder
                // unbound.
                int listItemType = chatItem.getListItemType();
                // 1: text message, 2: image message, 3: pdf file, 4: notification
                switch (listItemType) {
                    case ChatListItem.Text:
                    case ChatListItem.Image:
                        friendlyMessage = chatItem;
                        populateMessageVH((MessageViewHolder) viewHolder, friendlyMessage, i);
                        break;
                    case ChatListItem.Other:
                        // File rows are copied into an OtherFile first. populateOtherFileVH
                        // accepts a ChatMessage, so OtherFile must be a subtype of ChatMessage.
                        OtherFile otherFile = getOtherFileFromChatMessage(chatItem);
                        populateOtherFileVH((OtherFileViewHolder) viewHolder, otherFile, i);
                        break;
                    case ChatListItem.Notification:
                        NotificationMessage notificationMessage = getNotificationMessageFromChat(chatItem);

                        populateNotificationMessageVH((NotificationMessageViewHolder) viewHolder, notificationMessage, i);
                        break;
                }
            }

            // Copies only the fields the notification row reads (text, timestamps, ids, list type,
            // source type, alarm text) into a NotificationMessage.
            private NotificationMessage getNotificationMessageFromChat(ChatMessage chatMessage) {
                NotificationMessage notificationMessage = new NotificationMessage();
                notificationMessage.notif_text = chatMessage.notif_text;
                notificationMessage.timestamp = chatMessage.timestamp;
                notificationMessage.id = chatMessage.id;
                notificationMessage.messageText = chatMessage.messageText;
                notificationMessage.listItemType = chatMessage.listItemType;
                notificationMessage.sourceType = chatMessage.sourceType;
                notificationMessage.alarmText = chatMessage.alarmText;
                return notificationMessage;
            }

            // Copies only the fields the file row reads: URL, name, id, sender, sender id and the
            // two times. listItemType is not copied.
            private OtherFile getOtherFileFromChatMessage(ChatMessage chatMessage) {
                OtherFile otherFile = new OtherFile();
                otherFile.fileUrl = chatMessage.fileUrl;
                otherFile.fileName = chatMessage.fileName;
                otherFile.id = chatMessage.id;
                otherFile.messageUser = chatMessage.messageUser;
                otherFile.messageUserId = chatMessage.messageUserId;
                otherFile.messageTime = chatMessage.messageTime;
                otherFile.created_at = chatMessage.created_at;
                return otherFile;
            }

            // i is the view type returned by getItemViewType, which is the message's listItemType.
            // Text and image share one layout and one holder class.
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                switch (i) {
                    case ChatListItem.Text:
                        //return messages either sent or received (varies from sent to recieved)
                    case ChatListItem.Image:
                        //return image modal
                        return new MessageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_message, viewGroup, false));
                    case ChatListItem.Other:
                        return new OtherFileViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.other_message_notification, viewGroup, false));

                    case ChatListItem.Notification:

                        return new NotificationMessageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_message_notification, viewGroup, false));

                }
                // Any list type outside the four known ones gets a placeholder row from
                // item_empty.
                return new EmptyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_empty, viewGroup, false));

            }

            // Fills a file row: side and bubble by sender, a time line, the file name, and a click
            // handler that downloads and opens the file.
            private void populateOtherFileVH(OtherFileViewHolder viewHolder, ChatMessage chatMessage, int position) {
                // Safe here because onBindViewHolder always passes the OtherFile built by
                // getOtherFileFromChatMessage.
                OtherFile otherFile = (OtherFile) chatMessage;
                // Own files sit on the right with the "sent" bubble; others sit on the left with
                // the "received" bubble and extra left padding.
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
                // created_at drives the shown time, formatted like "05 Mar 2021 02:30 PM"; while
                // it is still null the row reads "Sending..".
                if (otherFile.created_at != null) {
                    Date date = new Date(otherFile.messageTime);
                    String formattedDate = new SimpleDateFormat("dd MMM yyyy hh:mm a").format(otherFile.created_at);
                    viewHolder.messageTimeTextView.setText(formattedDate);
                } else {
                    viewHolder.messageTimeTextView.setText("Sending..");
                }
                String otherFileUrl = otherFile.fileUrl;
                // Without a URL the row shows no file name and has no click handler.
                if (!Utils.isNullOrEmpty(otherFileUrl)) {
                    viewHolder.fileName.setText(otherFile.fileName);
                    viewHolder.innerLl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.w(TAG, "You clicked on " + position);
                            // The spinner is shown during the download and hidden on success, on
                            // failure and when the temp file cannot be created.
                            progressBarView.setVisibility(View.VISIBLE);

                            // The stored fileUrl is a Storage URL, so it is resolved back into a
                            // reference for downloading.
                            StorageReference pdfRef = FirebaseStorage.getInstance().getReferenceFromUrl(otherFileUrl);
                            try {
                                // The file name becomes the temp-file prefix in the app's external
                                // files directory. File.createTempFile throws
                                // IllegalArgumentException when the prefix is shorter than three
                                // characters, which is why that exception is caught below.
                                final File pdfFile = File.createTempFile(otherFile.fileName, ".pdf", getExternalFilesDir(null));

                                pdfRef.getFile(pdfFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                                    @Override
                                    public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                                        Intent openFileIntent = new Intent(android.content.Intent.ACTION_VIEW);
                                        // The downloaded file is exposed through the
                                        // "com.pritedex.fileprovider" FileProvider authority, and
                                        // the read-permission flag lets the chosen viewer app open
                                        // the content URI.
                                        openFileIntent.setDataAndType(FileProvider.getUriForFile(DoctorConsultationChatActivity.this,
                                                "com.pritedex.fileprovider", pdfFile),
                                                "application/pdf");
                                        openFileIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        openFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        // A chooser always lets the user pick the app that opens
                                        // the PDF.
                                        Intent shareIntent = Intent.createChooser(openFileIntent, "Open File");
                                        startActivity(shareIntent);
                                        progressBarView.setVisibility(View.GONE);
                                    }

                                }).addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception exception) {
                                        progressBarView.setVisibility(View.GONE);
                                    }
                                });
                            } catch (IOException | IllegalArgumentException e) {
                                // Covers both temp-file creation failure and an invalid Storage
                                // URL; the spinner is hidden so it does not stay on screen.
                                e.printStackTrace();
                                progressBarView.setVisibility(View.GONE);
                            }
                        }
                    });

                }
                viewHolder.messengerTextView.setText(otherFile.messageUser);
            }

            // Notification rows show their text. "log" rows get a tint, and "alarm" rows are
            // collapsed to zero height.
            private void populateNotificationMessageVH(NotificationMessageViewHolder viewHolder, NotificationMessage notificationMessage, int position) {
                // Views are recycled, so the layout is reset to full width and wrap-content height
                // on every bind; a holder that last showed an alarm row would otherwise stay
                // collapsed.
                layout = viewHolder.itemView.findViewById(R.id.llNotif);
                // Fresh params are made and applied on every bind; layoutHide collapses them for
                // alarm rows.
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layout.setLayoutParams(params);
                viewHolder.messageTextView.setText(notificationMessage.messageText);
                // Also undoes any visibility change left on a recycled view.
                viewHolder.itemView.setVisibility(View.VISIBLE);

                // Source type is compared case-insensitively. Any other or empty source type keeps
                // the plain text with no tint.
                if (!Utils.isNullOrEmpty(notificationMessage.sourceType) && notificationMessage.sourceType.equalsIgnoreCase("log")) {
                    viewHolder.messageTextView.setText(notificationMessage.messageText);
                    viewHolder.messageTextView.setBackgroundTintList(getResources().getColorStateList(R.color.log_message));
                } else if (!Utils.isNullOrEmpty(notificationMessage.sourceType) && notificationMessage.sourceType.equalsIgnoreCase("alarm")) {
                    layoutHide();
                }
            }


            // Depends on layout and params having just been set by populateNotificationMessageVH
            // for the same row. Called at any other time, it would collapse whichever row was
            // bound last.
            private void layoutHide() {
                params.height = 0;
                layout.setLayoutParams(params);
            }

            // Fills a text or image row. sourceMessageText wins over messageText, and only when
            // both are null is the row treated as an image.
            private void populateMessageVH(MessageViewHolder viewHolder, ChatMessage friendlyMessage, int position) {
                // Sender side is decided by the sender's user id, as for files.
                if (friendlyMessage.messageUserId == mUserId) {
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
                // Same time rule as file rows, except that the pending label is "Sending...".
                if (friendlyMessage.created_at != null) {
                    Date date = new Date(friendlyMessage.messageTime);
                    String formattedDate = new SimpleDateFormat("dd MMM yyyy hh:mm a").format(friendlyMessage.created_at);
                    viewHolder.messageTimeTextView.setText(formattedDate);
                } else {
                    viewHolder.messageTimeTextView.setText("Sending...");
                }
                if(friendlyMessage.sourceMessageText != null){
                    // Html.fromHtml renders the stored text, so the "<br />" tags added on send
                    // become line breaks and the escaped characters show literally.
                    viewHolder.messageTextView.setText(Html.fromHtml(friendlyMessage.sourceMessageText));
                    viewHolder.messageTextView.setVisibility(View.VISIBLE);
                    viewHolder.messageImageView.setVisibility(View.GONE);
                }
                else if (friendlyMessage.messageText != null) {
                    viewHolder.messageTextView.setText(Html.fromHtml(friendlyMessage.messageText));
                    viewHolder.messageTextView.setVisibility(View.VISIBLE);
                    viewHolder.messageImageView.setVisibility(View.GONE);

                } else {
                    // Reached only when both text fields are null. The row then relies on imageUrl
                    // being set.
                    String imageUrl = friendlyMessage.imageUrl;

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
                                            Log.w("Pritedex", "Getting download url was not successful.",
                                                    task.getException());
                                        }
                                    }
                                });
                    } else {
                        Picasso.with(viewHolder.messageImageView.getContext())
                                .load(friendlyMessage.imageUrl)
                                .into(viewHolder.messageImageView);
                    }
                    viewHolder.messageImageView.setVisibility(View.VISIBLE);
                    viewHolder.messageTextView.setVisibility(View.GONE);

                    viewHolder.messageImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(DoctorConsultationChatActivity.this, ImageViewActivity.class);
                            i.putExtra("ImageURL", imageUrl);
                            startActivity(i);
                        }
                    });

                }
                viewHolder.messengerTextView.setText(friendlyMessage.messageUser);

            }

            // Returning listItemType lets RecyclerView pick and recycle holders per message type.
            @Override
            public int getItemViewType(int position) {
                ChatMessage item = getItem(position);
                return item.getListItemType();
            }

            @Override
            public int getItemCount() {
                return super.getItemCount();
            }
        };
        // Auto-scrolls when new messages arrive, but only if the list is loading for the first
        // time or the user is already at the bottom.
        mFirebaseStoreAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                // Example: with 10 items after one insert at positionStart 9 and last fully
                // visible position 8, the list scrolls to 9. If the user has scrolled up so
                // position 5 is the last visible, nothing moves.
                int friendlyMessageCount = mFirebaseStoreAdapter.getItemCount();
                int lastVisiblePosition =
                        mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
                // If the recycler view is initially being loaded or the
                // user is at the bottom of the list, scroll to the bottom
                // of the list to show the newly added message.
                if (lastVisiblePosition == -1 ||
                        (positionStart >= (friendlyMessageCount - 1) &&
                                lastVisiblePosition == (positionStart - 1))) {
                    mMessageRecyclerView.scrollToPosition(positionStart);
                }
            }
        });
        // The fresh layout manager is attached before the adapter so that the stack-from-end
        // setting applies from the first layout.
        mMessageRecyclerView.setLayoutManager(mLinearLayoutManager);
        mMessageRecyclerView.setAdapter(mFirebaseStoreAdapter);

    }



    /**
     * Merges the whole message object into the chat document's last_message field. Merge mode
     * keeps the document's other fields, such as chat_state.
     */
    final void setLastReadChat(String chatId, ChatMessage chatMessage) {
        Map<String, Object> map = new HashMap<>();
        map.put("last_message", chatMessage);

        FirebaseFirestore.getInstance().collection("connected_care")
                .document(chatId)
                .set(map, SetOptions.merge());
    }

    /**
     * Sends the typed text as a Text message. Blank or whitespace-only input is ignored, and the
     * input is cleared only after Firestore confirms the write.
     */
    @OnClick(R.id.sendButton)
    public void onClickSendButton(View view) {
        if (!Utils.isNullOrEmpty(mMessageEditText.getText().toString().trim())) {
            // HTML-escapes the text, turns newlines into "<br />", and strips trailing breaks and
            // spaces. Example: "a<b\n\n" becomes "a&lt;b<br /><br />", then "a&lt;b".
            String receivedMessage = TextUtils.htmlEncode(mMessageEditText.getText().toString())
                    .replaceAll("\\n", "<br />")
                    .replaceAll("(\\s*<[Bb][Rr]\\s*/?>)+\\s*$", "");

            final ChatMessage chatMessage = new ChatMessage(receivedMessage, mUsername, mUserId);

            chatMessage.listItemType = ChatListItem.Text;
            // environment is set from the ENV string resource on every outgoing message, matching
            // the image and file paths below.
            chatMessage.environment = getString(R.string.ENV);
            chatMessage.chatId = QuareTro.getInstance().getDoctorChatId();


            // push().getKey() creates a unique, time-ordered id on the client without writing
            // anything. The id is reused as the Firestore document id and stored in
            // chatMessage.key.
            String key = mFirebaseDatabaseReference.child(MESSAGES_CHILD).push().getKey();
            chatMessage.key = key;
            Log.e("KEY>>>>", key);
            // From this point every later upload or metadata write uses the longer slash-separated
            // path.
            MESSAGES_CHILD = "/" + COLLECTION_CC + "/" + doctorId + "/" + COLLECTION_PATIENTS + "/" + mUserId + "/" + COLLECTION_MESSAGES + "/";

            // Written into the same subcollection the adapter queries, so the new message appears
            // through the listener. A failure only shows a toast and leaves the text in the box
            // for a retry.
            mFirebaseFirestore.collection(COLLECTION_CC)
                    .document(QuareTro.getInstance().getDoctorChatId())
                    .collection(COLLECTION_MESSAGES)
                    .document(key)
                    .set(chatMessage)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            // Write was successful!
                            mMessageEditText.setText("");
                            setLastReadChat(QuareTro.getInstance().getDoctorChatId(), chatMessage);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Toast.makeText(getApplicationContext(), "Message not sent. Please try again", Toast.LENGTH_LONG).show();
                        }
                    });
        }

    }


    /**
     * Opens a content picker limited to openable images; the result returns to onActivityResult
     * with REQUEST_IMAGE.
     */
    @OnClick(R.id.photo_library_btn)
    public void onClickAttachGallery(View view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

// Filter to only show results that can be "opened", such as a
// file (as opposed to a list of contacts or timezones)
        intent.addCategory(Intent.CATEGORY_OPENABLE);


// Filter to show only images, using the image MIME data type.
// If one wanted to search for ogg vorbis files, the type would be "audio/ogg".
// To search for all documents available via installed storage providers,
// it would be "*/*".
        intent.setType("image/*");

        startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * Same picker flow as the gallery button, limited to PDFs and returning REQUEST_DOCUMENT.
     */
    @OnClick(R.id.folder_library_btn)
    public void onClickAttachPdf(View view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

// Filter to only show results that can be "opened", such as a
// file (as opposed to a list of contacts or timezones)
        intent.addCategory(Intent.CATEGORY_OPENABLE);


// Filter to show only PDF documents, using the PDF MIME data type.
        intent.setType("application/pdf");

        startActivityForResult(intent, REQUEST_DOCUMENT);
    }

    /**
     * Handles both pickers. It reads the chosen item's display name and size, rejects anything
     * above 3 MB, then asks for confirmation before uploading.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && data != null) {
            // The attachment panel is collapsed as soon as a pick succeeds, before any checks.
            hideAttachView();
            // The document selected by the user won't be returned in the intent.
            // Instead, a URI to that document will be contained in the return intent
            // provided to this method as a parameter.
            // Pull that URI using data.getData().
            final Uri uri = data.getData();
            // The provider's OpenableColumns give the display name and byte size; a null cursor
            // ends handling silently.
            final Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) return;
            int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
            // The cursor is read from its first row and closed before the dialog, so only the
            // copied name and size are used later.
            cursor.moveToFirst();
            final String displayName = cursor.getString(nameIndex);
            final long size = cursor.getLong(sizeIndex);
            cursor.close();

            // 3 * 1024 * 1024 = 3,145,728 bytes. Example: a 3,200,000-byte file is rejected with a
            // toast, and nothing is uploaded.
            if (size > (3 * 1024 * 1024)) {
                Toast.makeText(this, "File size cannot be greater than 3 MB", Toast.LENGTH_LONG).show();
                return;
            }


            // Uploading happens only after "Yes"; "Cancel" just dismisses the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Confirm Share");
            builder.setMessage("Are you sure you want to share this?")
                    .setCancelable(true).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onConfirmShare(uri, requestCode, displayName);
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();

        }
    }

    /**
     * Chooses the upload path from the request code and shows the spinner; the upload methods hide
     * it when they finish.
     */
    private void onConfirmShare(Uri uri, int requestCode, final String displayName) {
        if (requestCode == REQUEST_IMAGE) {
            progressBarView.setVisibility(View.VISIBLE);
            // A client-side push id under MESSAGES_CHILD/messages names the image's Storage folder
            // and its metadata entry.
            String key = mFirebaseDatabaseReference.child(MESSAGES_CHILD).child(COLLECTION_MESSAGES).push().getKey();

            // Gives MESSAGES_CHILD/<key>/<lastPathSegment>. putImageInStorage appends the last
            // path segment once more, so the final object sits one level deeper.
            StorageReference storageReference =
                    FirebaseStorage.getInstance()
                            .getReference(MESSAGES_CHILD)
                            .child(key)
                            .child(uri.getLastPathSegment());


            putImageInStorage(storageReference, uri, key);
        } else {
            progressBarView.setVisibility(View.VISIBLE);
            // PDFs go under MESSAGES_CHILD/pdf/<new push id>; the display name is carried
            // separately for the message.
            StorageReference filePdfRef = FirebaseStorage.getInstance().getReference(MESSAGES_CHILD).child("pdf")
                    .child(mFirebaseDatabaseReference.child(MESSAGES_CHILD).push().getKey());

            putFileInStorage(filePdfRef, uri, displayName);
        }
    }

    /**
     * Scales a bitmap to fit within maxWidth by maxHeight, keeping the aspect ratio. If either
     * limit is zero or negative, the bitmap is returned unscaled.
     */
    private static Bitmap resize(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (maxHeight > 0 && maxWidth > 0) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float ratioBitmap = (float) width / (float) height;

            int finalWidth = maxWidth;
            int finalHeight = maxHeight;
            // Fit the side that exceeds its limit the most, keeping the aspect ratio
            if (height > maxHeight || width > maxWidth) {
                // Excess is measured relative to each limit. Example: 1600x1200 with limits
                // 800x800 gives height excess 0.5 and width excess 1.0, so width is fitted and the
                // height becomes 800 / 1.333 = 600, giving 800x600.
                float heightExcess = height > maxHeight ? (float) (height - maxHeight) / maxHeight : 0.0F;
                float widthExcess = width > maxWidth ? (float) (width - maxWidth) / maxWidth : 0.0F;
                // When height overflows more, height stays at maxHeight and width follows the
                // ratio. Example: 600x1600 gives 800 * 0.375 = 300, so 300x800.
                if (heightExcess > widthExcess) {
                    finalWidth = (int) ((float) maxHeight * ratioBitmap);
                } else {
                    finalHeight = (int) ((float) maxWidth / ratioBitmap);
                }
            } else {
                // Images already within both limits keep their size, though createScaledBitmap
                // still runs with the same dimensions.
                finalWidth = width;
                finalHeight = height;
            }

            bitmap = Bitmap.createScaledBitmap(bitmap, finalWidth, finalHeight, true);
        }
        return bitmap;
    }

    /**
     * Uploads the picked file unchanged. On success it fetches the download URL, then writes an
     * OtherFile message to Firestore and a FileMetaData record to the Realtime Database.
     */
    private void putFileInStorage(StorageReference storageReference, Uri file, final String fileName) {

        // Upload file to Firebase Storage
        storageReference.putFile(file)
                .addOnSuccessListener(taskSnapshot -> {
                    // The message is built only once the download URL is known, because fileUrl
                    // must be fetchable for the row's open-on-click.
                    storageReference.getDownloadUrl().addOnSuccessListener(uri -> {
                        final String pdfUrl = uri.toString();
                        final OtherFile otherFile = new OtherFile(mUsername, pdfUrl, mUserId, fileName);
                        otherFile.listItemType = ChatListItem.Other;
                        otherFile.environment = getString(R.string.ENV);


                        // Another fresh push id, separate from the Storage path's id, serves as
                        // the Firestore document id and the metadata key.
                        String key = mFirebaseDatabaseReference.child(MESSAGES_CHILD).push().getKey();
                        otherFile.key = key;
                        otherFile.chatId = QuareTro.getInstance().getDoctorChatId();

                        Log.e("KEY>>>>", key);
                        // Reassigned before the metadata write below, so that record lands under
                        // the longer path, not the prefix used for the Storage object.
                        MESSAGES_CHILD = "/" + COLLECTION_CC + "/" + doctorId + "/" + COLLECTION_PATIENTS + "/" + mUserId + "/" + COLLECTION_MESSAGES + "/";
                        mFirebaseFirestore.collection(COLLECTION_CC)
                                .document(QuareTro.getInstance().getDoctorChatId())
                                .collection(COLLECTION_MESSAGES)
                                .document(key)
                                .set(otherFile)
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        // Write was successful!
                                        setLastReadChat(QuareTro.getInstance().getDoctorChatId(), otherFile);
                                    }
                                })
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                    }
                                });
                        // Metadata records the URL, the current time in milliseconds and the
                        // display name.
                        FileMetaData fileMetaData = new FileMetaData(pdfUrl, new Date().getTime());
                        fileMetaData.setName(fileName);
                        mFirebaseDatabaseReference.child(MESSAGES_CHILD)
                                .child("pdf").child(key)
                                .setValue(fileMetaData);
                        // The spinner is hidden once both writes are issued, not when they
                        // complete.
                        progressBarView.setVisibility(View.GONE);


                    });
                })
                .addOnFailureListener(e -> {
                    // Upload failure shows a toast, hides the spinner and calls Utils.hideLoader.
                    Toast.makeText(getApplicationContext(), "Upload failed.Please try again", Toast.LENGTH_LONG).show();
                    progressBarView.setVisibility(View.GONE);
                    // Utils.hideLoader also runs so that any loader shown elsewhere is dismissed
                    // too.
                    Utils.hideLoader();
                });

    }

    /**
     * Downscales the picked image to fit 800x800, encodes it as JPEG and uploads the bytes. On
     * success it writes the Image message and two metadata records.
     */
    private void putImageInStorage(StorageReference storageReference, Uri file, final String key) {
        // First upload the image to Cloud Storage
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), file);
            // Example: a 4000x3000 photo becomes 800x600 before upload, which keeps most images
            // well under the size limit.
            bitmap = resize(bitmap, 800, 800);

            // Quality 100 keeps the most detail; the size reduction comes from the resize step.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] data = baos.toByteArray();
            // The final object is storageReference/<lastPathSegment>, as noted in onConfirmShare.
            final StorageReference imageRef = storageReference.child(file.getLastPathSegment());
            UploadTask uploadTask = imageRef.putBytes(data);
            uploadTask.addOnFailureListener(e -> {
                Toast.makeText(getApplicationContext(), "Upload failed.Please try again", Toast.LENGTH_LONG).show();
                e.printStackTrace();
                progressBarView.setVisibility(View.GONE);
                Utils.hideLoader();
            }).addOnSuccessListener(taskSnapshot -> {
                // Push data to Firebase Database
                imageRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {
                        long time = new Date().getTime();
                        String imageUrl = uri.toString();
                        final ChatMessage chatMessage = new ChatMessage(mUsername, time, imageUrl, mUserId);
                        chatMessage.listItemType = ChatListItem.Image;
                        chatMessage.environment = getString(R.string.ENV);
                        // The first record goes under images/<key> at whatever MESSAGES_CHILD
                        // holds before the reassignment below.
                        FileMetaData fileMetaData = new FileMetaData(imageUrl, time);
                        mFirebaseDatabaseReference.child(MESSAGES_CHILD)
                                .child("images")
                                .child(key)
                                .setValue(fileMetaData);
                        progressBarView.setVisibility(View.GONE);

                        // A separate push id becomes the Firestore document id and the message
                        // key, so it differs from the key used for the Storage path.
                        String mkey = mFirebaseDatabaseReference.child(MESSAGES_CHILD).push().getKey();
                        chatMessage.key = mkey;
                        chatMessage.chatId = QuareTro.getInstance().getDoctorChatId();

                        Log.e("KEY>>>>", mkey);
                        // After this assignment the second metadata write uses the longer path and
                        // the new id.
                        MESSAGES_CHILD = "/" + COLLECTION_CC + "/" + doctorId + "/" + COLLECTION_PATIENTS + "/" + mUserId + "/" + COLLECTION_MESSAGES + "/";
                        mFirebaseFirestore.collection(COLLECTION_CC)
                                .document(QuareTro.getInstance().getDoctorChatId())
                                .collection(COLLECTION_MESSAGES)
                                .document(mkey)
                                .set(chatMessage)
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        // Write was successful!
                                        setLastReadChat(QuareTro.getInstance().getDoctorChatId(), chatMessage);
                                    }
                                })
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                    }
                                });
                        // Writes the same metadata again, this time under the new path and mkey.
                        mFirebaseDatabaseReference.child(MESSAGES_CHILD)
                                .child("images")
                                .child(mkey)
                                .setValue(fileMetaData);
                        progressBarView.setVisibility(View.GONE);
                    }
                });


            });
        } catch (Exception e) {
            // Any failure while decoding, resizing or starting the upload lands here. The progress
            // bar shown in onConfirmShare is not hidden on this path.
            e.printStackTrace();
            Utils.hideLoader();
        }
    }

    /**
     * Collapses the attachment panel with a circular animation centred on its bottom-left corner,
     * with a radius equal to its larger side, and marks it hidden when the animation ends.
     */
    private void hideAttachView() {
        int cx = mRevealView.getLeft();
        int cy = mRevealView.getBottom();
        int endRadius = Math.max(mRevealView.getWidth(), mRevealView.getHeight());
        // Before Lollipop, the io.codetail library supplies the animation and the panel ends
        // INVISIBLE; from Lollipop on, the platform animator runs and the panel ends GONE.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            final SupportAnimator animator = io.codetail.animation.ViewAnimationUtils.createCircularReveal(mRevealView, cx, cy, 0, endRadius);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(800);
            final SupportAnimator animator_reverse = animator.reverse();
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
            // The radius shrinks from endRadius to 0 to play the collapse.
            Animator anim =
                    android.view.ViewAnimationUtils.createCircularReveal(mRevealView, cx, cy, endRadius, 0);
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
     * Toggles the attachment panel: when hidden, it becomes visible and expands at once; when
     * shown, it collapses and is marked hidden only at the end of the animation.
     */
    private View.OnClickListener mAttachmentClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int cx = mRevealView.getLeft();
            int cy = mRevealView.getBottom();
            int endRadius = Math.max(mRevealView.getWidth(), mRevealView.getHeight());
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // The reverse animator is made up front but used only on the collapse branch.
                final SupportAnimator animator = ViewAnimationUtils.createCircularReveal(mRevealView, cx, cy, 0, endRadius);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.setDuration(800);
                final SupportAnimator animator_reverse = animator.reverse();
                // While hidden, the panel is made visible before expanding so that the animation
                // is seen.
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
                    // Expands from radius 0 to endRadius, and hidden flips immediately so that a
                    // quick second tap collapses the panel.
                    Animator anim = android.view.ViewAnimationUtils.createCircularReveal(mRevealView, cx, cy, 0, endRadius);
                    mRevealView.setVisibility(View.VISIBLE);
                    anim.start();
                    hidden = false;

                } else {
                    // Collapses from endRadius to 0 and sets GONE when done, the same as
                    // hideAttachView on newer platforms.
                    Animator anim = android.view.ViewAnimationUtils.createCircularReveal(mRevealView, cx, cy, endRadius, 0);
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

        }
    };

}
