/*
 * Shows and sends messages for a sales chat kept in a Firestore document. The messages
 * subcollection, ordered by messageTime, feeds a FirestoreRecyclerAdapter that picks a row layout
 * for each list item type. Text, images and PDFs entered or picked here are written back into the
 * same subcollection. Uploads go to Firebase Storage first; once a download URL exists, a message
 * is written, the chat document's last_message field is merged, and file metadata is stored in the
 * Realtime Database under the path held in the static MESSAGES_CHILD, which the send paths
 * rewrite. The attachment panel is toggled with circular reveal animations tracked by hidden, and
 * the adapter listens only between onStart and onStop.
 */
package com.pritedex.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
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

public class SalesConsultationChatActivity extends BaseActivity {
    private static final String TAG = "DoctorChat";
    /**
     * Realtime Database path used to draw push keys and to store metadata. It is static, so every
     * instance of this activity shares it. onCreate sets it to connected_care/<doctorId>_<userId>,
     * and each successful send path replaces it with
     * /connected_care/<doctorId>/patients/<userId>/messages/, so writes made before and after the
     * first send land under different trees.
     */
    public static String MESSAGES_CHILD;
    /**
     * Request codes given to the pickers and read back in onConfirmShare, where REQUEST_IMAGE
     * selects the image path and any other code the PDF path.
     */
    private static final int REQUEST_IMAGE = 0;
    private static final int REQUEST_DOCUMENT = 1;
    /**
     * Firestore collection and path segment names; COLLECTION_PATIENTS appears only in the rebuilt
     * MESSAGES_CHILD path.
     */
    private static final String COLLECTION_CC = "connected_care";
    private static final String COLLECTION_PATIENTS = "patients";
    private static final String COLLECTION_MESSAGES = "messages";

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.doctor_name)
    TextView mDoctorName;

    @BindView(R.id.doctor_image)
    ImageView mDoctorImage;

    /**
     * Input for text messages; it is cleared only after the Firestore write succeeds, so text that
     * failed to send stays for another try.
     */
    @BindView(R.id.messageEditText)

    EditText mMessageEditText;

    @BindView(R.id.attach_image_btn)
    ImageView mAttachButton;

    /**
     * Panel holding the gallery and PDF buttons; it starts GONE and is shown or hidden only
     * through circular reveal animations.
     */
    @BindView(R.id.reveal_items)
    View mRevealView;

    @BindView(R.id.chat_box_layout)
    View mChatBoxLayout;

    /**
     * Shows the first letter of the header title in place of mDoctorImage.
     */
    @BindView(R.id.dr_initial)
    TextView dr_initial;

    private static final String LOADING_IMAGE_URL = "https://www.google.com/images/spin-32.gif";

    private RecyclerView mMessageRecyclerView;
    /**
     * Layout manager for the message list; setChatAdapter replaces the one built in onCreate, and
     * the scroll observer reads the replacement, which is the one attached to the list.
     */
    private LinearLayoutManager mLinearLayoutManager;
    private FirebaseRecyclerAdapter<ChatListItem, RecyclerView.ViewHolder> mFirebaseAdapter;
    /**
     * Live adapter over the Firestore messages query, built in setChatAdapter; onCreate must build
     * it before onStart calls startListening on it.
     */
    private FirestoreRecyclerAdapter mFirebaseStoreAdapter;
    /**
     * Realtime Database root, used both to generate push keys on the client and to store file
     * metadata under MESSAGES_CHILD.
     */
    private DatabaseReference mFirebaseDatabaseReference;

    private String mUsername;
    private String doctorName;
    /**
     * Read from the doctor_id intent extra, 0 when absent; used only to build MESSAGES_CHILD
     * paths.
     */
    private long doctorId;
    /**
     * Rows whose messageUserId equals this id are drawn as sent, on the right.
     */
    private long mUserId;

    /**
     * Spinner shown while an upload or a file download runs.
     */
    @BindView(R.id.progress_bar)
    ProgressBar progressBarView;
    /**
     * True while the attachment panel is hidden. A show animation sets it false as soon as it
     * starts, but a hide sets it true only when its animation ends, so a click during a running
     * hide still takes the hide branch.
     */
    boolean hidden = true;

    /**
     * Colours applied on every bind, to the sender name and to the message or file name text.
     */
    private static int colorName = 0xFF24A399;
    private static int colorText = 0xFF585858;
    private FirebaseFirestore mFirebaseFirestore;
    /**
     * Attached in onStart and detached in onStop, so it follows the activity's visible lifetime.
     */
    private NoInternetManager mInternetManager = null;

    /**
     * Bound to back_btn; it finishes the activity at once.
     */
    @OnClick(R.id.back_btn)
    public void onBackPressed(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_consultation_chat);
        // Binding must follow setContentView so every @BindView field is set before the lines
        // below use them.
        ButterKnife.bind(this);

        mMessageRecyclerView = findViewById(R.id.messageRecyclerView);
        mLinearLayoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps the newest messages at the bottom of the screen.
        mLinearLayoutManager.setStackFromEnd(true);

        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference();
        mFirebaseFirestore = FirebaseFirestore.getInstance();

        mInternetManager = new NoInternetManager(this);

        mUsername = StringUtils.getNameOrAlias();
        mUserId = PritedexApplication.getInstance().getUserId_2();
        // Falls back to 0 when the caller passes no doctor_id.
        doctorId = getIntent().getLongExtra("doctor_id", 0L);
        mDoctorName.setText("Relationship Managers");

        // Initial Realtime Database path; the send methods later replace it with a longer one.
        MESSAGES_CHILD = "connected_care/" + doctorId + "_" + mUserId;
        // Messages live in connected_care/<chat id>_sales/messages, with the chat id taken from
        // QuareTro; ordering by messageTime, ascending by default, lists the oldest first.
        setChatAdapter(mFirebaseFirestore.collection(COLLECTION_CC).document(QuareTro.getInstance().getDoctorChatId() + "_sales").collection(COLLECTION_MESSAGES).orderBy("messageTime"));
        // The panel starts hidden, matching hidden = true.
        mRevealView.setVisibility(View.GONE);
        mAttachButton.setOnClickListener(mAttachmentClickListener);
        // The title was set to a fixed non-empty text just above, so this branch always runs and
        // shows that text's first letter instead of the image.
        if (!StringUtils.isNullOrEmpty(mDoctorName.getText().toString())) {
            dr_initial.setText("" + mDoctorName.getText().toString().charAt(0));
            dr_initial.setVisibility(View.VISIBLE);
            mDoctorImage.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the Firestore snapshot listener; rows appear once the first snapshot arrives.
        mFirebaseStoreAdapter.startListening();
        mInternetManager.attach(this);
    }

    @Override
    protected void onStop() {
        mInternetManager.detach(this);
        super.onStop();
        // Removing the snapshot listener here stops updates while the screen is not visible.
        mFirebaseStoreAdapter.stopListening();
    }

    private File createPdfFile() throws IOException {
        // Create a PDF file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "PDF_" + timeStamp + "_";
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Document");
        File image = File.createTempFile(imageFileName, ".pdf", storageDir);

        return image;
    }

    /**
     * Builds the Firestore adapter for the given query, attaches it to the RecyclerView with a new
     * bottom-stacked layout manager, and registers an observer that follows new messages when the
     * user is at the end of the list.
     */
    private void setChatAdapter(Query query) {
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setStackFromEnd(true);
        FirestoreRecyclerOptions<ChatMessage> options =
                new FirestoreRecyclerOptions.Builder<ChatMessage>()
                        .setQuery(query, ChatMessage.class)
                        .build();

        // The row type comes from each model's list item type via getItemViewType, so
        // onCreateViewHolder and onBindViewHolder must handle the same type constants; if they
        // disagree, the holder casts in onBindViewHolder fail.
        mFirebaseStoreAdapter = new FirestoreRecyclerAdapter<ChatMessage, RecyclerView.ViewHolder>(options) {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Text and image messages share one layout and holder, and populateMessageVH
                // chooses which of its views to show; any unknown type gets an empty row.
                switch (viewType) {
                    case ChatListItem.Text:
                    case ChatListItem.Image:
                        View messageView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
                        return new MessageViewHolder(messageView);
                    case ChatListItem.Notification:
                        View notificationView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_notification, parent, false);
                        return new NotificationMessageViewHolder(notificationView);
                    case ChatListItem.Other:
                        View fileView = LayoutInflater.from(parent.getContext()).inflate(R.layout.other_message_notification, parent, false);
                        return new OtherFileViewHolder(fileView);
                    default:
                        View emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty, parent, false);
                        return new EmptyViewHolder(emptyView);

                }
            }

            @Override
            protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, final ChatMessage model) {
                // Types without a case here are left unbound, matching the empty layout chosen in
                // onCreateViewHolder.
                switch (model.getListItemType()) {
                    case ChatListItem.Text:
                    case ChatListItem.Image:
                        populateMessageVH((MessageViewHolder) holder, model, position);
                        break;
                    case ChatListItem.Notification:
                        NotificationMessage notificationMessageFromChatMessage = getNotificationMessageFromChat(model);
                        populateNotificationMessageVH((NotificationMessageViewHolder) holder, notificationMessageFromChatMessage, position);
                        break;
                    case ChatListItem.Other:
                        // An OtherFile copy is passed where a ChatMessage is expected, so
                        // OtherFile is a ChatMessage subtype and the cast in populateOtherFileVH
                        // holds.
                        OtherFile otherFileFromChatMessage = getOtherFileFromChatMessage(model);
                        populateOtherFileVH((OtherFileViewHolder) holder, otherFileFromChatMessage, position);
                        break;
                }
            }

            // Copies notif_text, timestamp, id, messageText and listItemType into a fresh
            // NotificationMessage; every other field keeps its default.
            private NotificationMessage getNotificationMessageFromChat(ChatMessage chatMessage) {
                NotificationMessage notificationMessage = new NotificationMessage();
                notificationMessage.notif_text = chatMessage.notif_text;
                notificationMessage.timestamp = chatMessage.timestamp;
                notificationMessage.id = chatMessage.id;
                notificationMessage.messageText = chatMessage.messageText;
                notificationMessage.listItemType = chatMessage.listItemType;
                return notificationMessage;
            }

            // Copies the URL, name, id, sender and time fields that populateOtherFileVH reads.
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

            @Override
            public int getItemViewType(int position) {
                // Returns the stored type constant, which onCreateViewHolder then receives as
                // viewType.
                return getItem(position).getListItemType();
            }

            @Override
            public int getItemCount() {
                return super.getItemCount();
            }

            // Places a file row on the sent or received side, and when it has a URL makes the
            // bubble download the file to app storage and offer it to a PDF viewer.
            private void populateOtherFileVH(OtherFileViewHolder otherFileVH, ChatMessage model, final int position) {

                final OtherFile otherFile = (OtherFile) model;
                // A row from the current user goes right with the sent background; others go left,
                // with extra inner padding, on the received background.
                if (otherFile.messageUserId == mUserId) {
                    otherFileVH.outerLl.setGravity(Gravity.RIGHT);
                    otherFileVH.innerLl.setBackgroundResource(R.drawable.sent);
                    otherFileVH.outerLl.setPadding(0, 0, 50, 0);
                } else {
                    otherFileVH.outerLl.setGravity(Gravity.LEFT);
                    otherFileVH.innerLl.setBackgroundResource(R.drawable.received);
                    otherFileVH.innerLl.setPadding(10, 0, 0, 0);
                    otherFileVH.outerLl.setPadding(50, 0, 0, 0);
                }
                otherFileVH.messengerTextView.setTextColor(colorName);
                otherFileVH.fileName.setTextColor(colorText);
                Date date;
                // created_at is the value formatted (day, short month, year and 12-hour time with
                // AM/PM); until it is present, the row reads Sending....
                if (otherFile.created_at != null) {
                    date = (new Date(otherFile.messageTime));
                    SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy hh:mm a");
                    String pubTime = formatter.format(otherFile.created_at);
                    otherFileVH.messageTimeTextView.setText(pubTime);
                } else {
                    otherFileVH.messageTimeTextView.setText("Sending...");
                }

                final String otherFileUrl = otherFile.fileUrl;

                // When the URL is null or empty, no click handler is attached.
                if (!Utils.isNullOrEmpty(otherFileUrl)) {
                    otherFileVH.fileName.setText(otherFile.fileName);
                    otherFileVH.innerLl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.w(TAG, "You clicked on " + position);

                            progressBarView.setVisibility(View.VISIBLE);
                            FirebaseStorage storage = FirebaseStorage.getInstance();
                            // getReferenceFromUrl expects a Firebase Storage URL, such as the
                            // download URL putFileInStorage stores.
                            StorageReference storageReference = storage.getReferenceFromUrl(otherFileUrl);
                            try {
                                // createTempFile uses the file name as prefix and needs at least
                                // three characters, so a name like ab throws
                                // IllegalArgumentException, caught below. It also adds a unique
                                // part to the name, so repeated downloads do not overwrite each
                                // other.
                                final File localFile = File.createTempFile(otherFile.fileName, ".pdf", getExternalFilesDir(null));
                                storageReference.getFile(localFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                                    @Override
                                    public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {

                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        // The authority must match the FileProvider declared for
                                        // the app or getUriForFile throws; the content URI lets
                                        // another app read the file without direct path access.
                                        Uri pdfUri = FileProvider.getUriForFile(
                                                SalesConsultationChatActivity.this,
                                                "com.pritedex.fileprovider", localFile);
                                        intent.setDataAndType(
                                                pdfUri, "application/pdf");
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        // Grants the chosen viewer read access to the content URI.
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        // The chooser lets the user pick which installed app opens
                                        // the PDF.
                                        Intent chooser = Intent.createChooser(intent, "Open File");
                                        startActivity(chooser);

                                        progressBarView.setVisibility(View.GONE);
                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        // Handle failure
                                        progressBarView.setVisibility(View.GONE);

                                    }
                                });

                            } catch (IOException | IllegalArgumentException e) {
                                // Reaching here means the temp file could not be created, so the
                                // spinner shown above is hidden again.
                                e.printStackTrace();
                                progressBarView.setVisibility(View.GONE);
                            }

                        }
                    });
                }
                otherFileVH.messengerTextView.setText(otherFile.messageUser);
            }

            // Notification rows show only messageText; the other copied fields are not drawn.
            private void populateNotificationMessageVH(NotificationMessageViewHolder notificationMessageViewHolder, NotificationMessage model, final int position) {

                notificationMessageViewHolder.messageTextView.setText(model.messageText);
            }

            // Sets side and colours as for file rows, then shows either HTML-rendered text or an
            // image loaded with Picasso, never both.
            private void populateMessageVH(final MessageViewHolder viewHolder, ChatMessage model, int position) {
                // Sender side is decided by the sender's user id, as for files.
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
                Date date;
                // Uses the same created_at rule and pattern as file rows.
                if (model.created_at != null) {
                    date = (new Date(model.messageTime));
                    SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy hh:mm a");
                    String pubTime = formatter.format(model.created_at);
                    viewHolder.messageTimeTextView.setText(pubTime);
                } else {
                    viewHolder.messageTimeTextView.setText("Sending...");
                }

                // sourceMessageText wins when both texts are set. Html.fromHtml turns the <br />
                // tags written by onClickSendButton back into line breaks and decodes escaped
                // characters such as &lt;.
                if (model.sourceMessageText != null) {
                    viewHolder.messageTextView.setText(Html.fromHtml(model.sourceMessageText));
                    viewHolder.messageTextView.setVisibility(TextView.VISIBLE);
                    viewHolder.messageImageView.setVisibility(ImageView.GONE);
                } else if (model.messageText != null) {
                    viewHolder.messageTextView.setText(Html.fromHtml(model.messageText));
                    viewHolder.messageTextView.setVisibility(TextView.VISIBLE);
                    viewHolder.messageImageView.setVisibility(ImageView.GONE);
                } else {
                    // With neither text set, the message is treated as an image; startsWith below
                    // throws on null, so an image row needs imageUrl.
                    final String imageUrl = model.imageUrl;
                    if (imageUrl.startsWith("gs://")) {
                        FirebaseStorage storage = FirebaseStorage.getInstance();
                        StorageReference storageReference = storage.getReferenceFromUrl(imageUrl);
                        storageReference.getDownloadUrl().addOnCompleteListener(new OnCompleteListener<Uri>() {
                            @Override
                            public void onComplete(@NonNull Task<Uri> task) {
                                if (task.isSuccessful()) {
                                    String downloadUrl = task.getResult().toString();
                                    Picasso.with(viewHolder.messageImageView.getContext())
                                            .load(downloadUrl)
                                            .into(viewHolder.messageImageView);
                                } else {
                                    Log.w("Pritedex", "Getting download url was not" + " successful.", task.getException());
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
                            Intent intent = new Intent(SalesConsultationChatActivity.this, ImageViewActivity.class);
                            intent.putExtra("ImageURL", imageUrl);
                            startActivity(intent);
                        }
                    });
                }

                viewHolder.messengerTextView.setText(model.messageUser);

            }
        };

        // Scrolls to new messages only when the list shows nothing fully, as on first load, or
        // when the insert lands at the end while the previous last item was fully visible.
        // Example: ten rows with row 9 in view; a row inserted at 10 makes the count 11, 10 >= 10
        // and 9 == 10 - 1, so the list scrolls to 10. With the user scrolled up to row 5, it stays
        // put.
        mFirebaseStoreAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                int friendlyMessageCount = mFirebaseStoreAdapter.getItemCount();
                int lastVisiblePosition = mLinearLayoutManager.findLastCompletelyVisibleItemPosition();

                if (lastVisiblePosition == -1 || (positionStart >= (friendlyMessageCount - 1) &&
                        lastVisiblePosition == (positionStart - 1))) {
                    mMessageRecyclerView.scrollToPosition(positionStart);
                }

            }
        });

        // The layout manager attached here is the one the observer queries, so its visibility
        // check reads the live list.
        mMessageRecyclerView.setLayoutManager(mLinearLayoutManager);
        mMessageRecyclerView.setAdapter(mFirebaseStoreAdapter);

    }

    /**
     * Merges a last_message field holding the whole message into the chat document.
     * SetOptions.merge keeps the document's other fields and creates the document if it is absent.
     * The parameter receives the chat document id.
     */
    private void setLastReadChat(String doctorId, ChatMessage chatMessage) {
        Map map = new HashMap();
        map.put("last_message", chatMessage);
        FirebaseFirestore.getInstance()
                .collection(COLLECTION_CC)
                .document(doctorId)
                .set(map, SetOptions.merge());
    }

    @OnClick(R.id.sendButton)
    public void onClickSendButton(View view) {
        // Whitespace-only input is ignored, but the text sent below is the untrimmed text.
        if (!Utils.isNullOrEmpty(mMessageEditText.getText().toString().trim())) {
            // Escapes HTML, turns newlines into <br />, then drops any trailing run of breaks and
            // whitespace. Example: a<b, newline, c, newline, newline becomes a&lt;b<br />c<br
            // /><br /> and then a&lt;b<br />c; leading spaces and inner blank lines stay.
            String htmlEncodedMessageText = TextUtils.htmlEncode(mMessageEditText.getText().toString()).replaceAll("\\n", "<br />").replaceAll("(\\s*<[Bb][Rr]\\s*/?>)+\\s*$", "");

            final ChatMessage chatMessage = new ChatMessage(htmlEncodedMessageText, mUsername, mUserId);
            chatMessage.listItemType = ChatListItem.Text;
            chatMessage.environment = getString(R.string.ENV);
            chatMessage.chatId = QuareTro.getInstance().getDoctorChatId() + "_sales";
            // push().getKey() only generates a unique, time-ordered key on the client and writes
            // nothing to the Realtime Database; the key becomes the Firestore document id.
            String id = mFirebaseDatabaseReference.child(MESSAGES_CHILD).push().getKey();

            chatMessage.key = id;
            Log.e("KEY>>>>", id);
            // Rewrites the shared path after the key was drawn from the old one; later metadata
            // writes use this new path.
            MESSAGES_CHILD = "/" + COLLECTION_CC + "/" + doctorId + "/" + COLLECTION_PATIENTS + "/" + mUserId + "/" +
                    COLLECTION_MESSAGES + "/";

            // Writing under the generated id, not with add(), keeps chatMessage.key and the
            // document id equal.
            mFirebaseFirestore.collection(COLLECTION_CC).document(QuareTro.getInstance().getDoctorChatId() + "_sales").collection(COLLECTION_MESSAGES)
                    .document(id).set(chatMessage).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    mMessageEditText.setText("");
                    // last_message is updated only after the message itself is stored.
                    setLastReadChat(QuareTro.getInstance().getDoctorChatId() + "_sales", chatMessage);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // On failure, the input keeps its text for a retry.
                    Toast.makeText(getApplicationContext(), "Message not sent. Please try again", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @OnClick(R.id.btn_attach_gallery)
    public void onClickAttachGallery(View view) {
        // ACTION_GET_CONTENT with CATEGORY_OPENABLE asks for images that can be opened as a
        // stream; the choice returns to onActivityResult with REQUEST_IMAGE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    @OnClick(R.id.btn_attach_pdf)
    public void onClickAttachPdf(View view) {
        // Same picker restricted to PDFs; its result arrives with REQUEST_DOCUMENT and takes the
        // file branch of onConfirmShare.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        startActivityForResult(intent, REQUEST_DOCUMENT);
    }

    /**
     * Toggles the attachment panel with a circular reveal centred on the panel's left and bottom
     * edge positions, its radius the larger side.
     */
    private View.OnClickListener mAttachmentClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int cx = mRevealView.getLeft();
            int cy = mRevealView.getBottom();
            int finalRadius = Math.max(mRevealView.getWidth(), mRevealView.getHeight());

            // Circular reveal is a framework API only from Lollipop, so older platforms use the
            // codetail SupportAnimator and hide by running the reveal reversed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                SupportAnimator animator = ViewAnimationUtils.createCircularReveal(mRevealView, cx, cy, 0, finalRadius);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.setDuration(800);
                // The reverse comes from the same 0 to finalRadius reveal, so it shrinks the panel
                // back to nothing.
                SupportAnimator animator_reverse = animator.reverse();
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
            } else if (hidden) {
                // From Lollipop on, the framework animator grows from 0 to the full radius to show
                // the panel and shrinks from it to 0 to hide it.
                Animator anim = android.view.ViewAnimationUtils.createCircularReveal(mRevealView, cx, cy, 0, finalRadius);
                mRevealView.setVisibility(View.VISIBLE);
                anim.start();
                hidden = false;
            } else {
                Animator anim = android.view.ViewAnimationUtils.createCircularReveal(mRevealView, cx, cy, finalRadius, 0);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // GONE comes only after the shrink ends, so the panel stays drawn while it
                        // animates.
                        mRevealView.setVisibility(View.GONE);
                        hidden = true;
                    }
                });
                anim.start();
            }
        }
    };

    @Override
    public void onActivityResult(final int mRequestCode, int resultCode, Intent data) {

        super.onActivityResult(mRequestCode, resultCode, data);
        // Any OK result with data is handled, for either request code; cancelling the picker does
        // nothing.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Closes the panel, whatever its state, before the confirm dialog appears.
            hideAttachView();
            Uri uri = data.getData();
            final String fileName;
            // The display name and size come from the provider's OpenableColumns; a null cursor
            // ends the flow with no message.
            Cursor returnCursor = getContentResolver().query(uri, null, null, null, null);
            if (returnCursor == null) return;
            int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
            returnCursor.moveToFirst();
            fileName = returnCursor.getString(nameIndex);
            long fileSize = returnCursor.getLong(sizeIndex);
            returnCursor.close();

            // 3145728 is 3 × 1024 × 1024 bytes, so a file of exactly 3 MB passes and one byte more
            // is refused with a toast.
            if (fileSize > 3145728) {
                Toast.makeText(SalesConsultationChatActivity.this, "File size cannot be greater than 3 MB", Toast.LENGTH_LONG).show();
                return;
            }
            // Nothing uploads until the user confirms; Cancel or dismissing leaves nothing behind.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Confirm Share");
            builder.setMessage("Are you sure you want to share this?").setCancelable(true)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Passes the request code through so onConfirmShare can choose between
                            // the image and PDF upload.
                            onConfirmShare(uri, mRequestCode, fileName);
                        }
                    });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    private void onConfirmShare(Uri uri, int mRequestCode, String fileName) {
        if (mRequestCode == REQUEST_IMAGE) {
            progressBarView.setVisibility(View.VISIBLE);
            // Key drawn under the current MESSAGES_CHILD/messages path; it names the Storage
            // folder and the first images metadata entry.
            String id = mFirebaseDatabaseReference.child(MESSAGES_CHILD).child(COLLECTION_MESSAGES).push().getKey();

            // putImageInStorage appends the last path segment again, so the object lands at
            // MESSAGES_CHILD/<id>/<segment>/<segment>.
            StorageReference reference =
                    FirebaseStorage.getInstance()
                            .getReference(MESSAGES_CHILD)
                            .child(id)
                            .child(uri.getLastPathSegment());
            putImageInStorage(reference, uri, id);
        } else {
            progressBarView.setVisibility(View.VISIBLE);

            // Each PDF is uploaded under its own push key below the "pdf" child of MESSAGES_CHILD.
            StorageReference reference =
                    FirebaseStorage.getInstance()
                            .getReference(MESSAGES_CHILD)
                            .child("pdf")
                            .child(mFirebaseDatabaseReference.child(MESSAGES_CHILD).push().getKey());


            // fileName is the display name read in onActivityResult and becomes the name shown on
            // the file row.
            putFileInStorage(reference, uri, fileName);
        }
    }

    // Shrinks the side that overshoots its bound the most and derives the other side from the aspect ratio
    private static Bitmap resize(Bitmap image, int maxWidth, int maxHeight) {
        // If either bound is zero or negative, the image comes back unchanged. Example with
        // 800×800 bounds: 1000×500 overshoots only width, so width stays 800 and height becomes
        // 800 / 2.0 = 400; 600×1200 overshoots only height, so height stays 800 and width becomes
        // 800 × 0.5 = 400.
        if (maxHeight > 0 && maxWidth > 0) {
            int width = image.getWidth();
            int height = image.getHeight();
            float ratioBitmap = (float) width / height;
            if (height > maxHeight || width > maxWidth) {
                // Compares how far each side overshoots its bound, relative to that bound, and
                // keeps the side that overshoots more at its bound.
                if ((height > maxHeight ? (float) (height - maxHeight) / maxHeight : 0.0F)
                        > (width > maxWidth ? (float) (width - maxWidth) / maxWidth : 0.0F)) {
                    maxWidth = (int) (maxHeight * ratioBitmap);
                } else {
                    maxHeight = (int) (maxWidth / ratioBitmap);
                }
            } else {
                // Within bounds the size is kept, but createScaledBitmap still runs at the
                // original size.
                maxWidth = width;
                maxHeight = height;
            }
            image = Bitmap.createScaledBitmap(image, maxWidth, maxHeight, true);
        }
        return image;
    }

    private void putFileInStorage(StorageReference chatFileStoreRef, Uri uri, final String fileName) {
        // Uploads the picked content as is; onActivityResult has already capped it at 3 MB.
        chatFileStoreRef.putFile(uri)
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        // The download URL can be asked for only after the upload succeeds; it is
                        // the URL stored in the message and later opened from file rows.
                        Task<Uri> downloadUrl = chatFileStoreRef.getDownloadUrl();
                        downloadUrl.addOnSuccessListener(new OnSuccessListener<Uri>() {
                            @Override
                            public void onSuccess(Uri filePath) {
                                String url = filePath.toString();


                                OtherFile otherFile = new OtherFile(mUsername, url, mUserId, fileName);
                                otherFile.listItemType = ChatListItem.Other;
                                otherFile.environment = getString(R.string.ENV);
                                // A fresh key, separate from the one naming the Storage object,
                                // becomes the Firestore document id and the metadata key.
                                String otherFileKey = mFirebaseDatabaseReference.child(MESSAGES_CHILD).push().getKey();
                                otherFile.chatId = QuareTro.getInstance().getDoctorChatId() + "_sales";
                                otherFile.key = otherFileKey;

                                Log.e("KEY>>>>", otherFileKey);
                                // Rewritten before the metadata write below, so that metadata goes
                                // under the new path.
                                MESSAGES_CHILD = "/" + COLLECTION_CC + "/" + doctorId + "/" + COLLECTION_PATIENTS + "/" + mUserId + "/" +
                                        COLLECTION_MESSAGES + "/";

                                mFirebaseFirestore.collection(COLLECTION_CC).document(QuareTro.getInstance().getDoctorChatId() + "_sales").collection(COLLECTION_MESSAGES)
                                        .document(otherFileKey).set(otherFile).addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        setLastReadChat(QuareTro.getInstance().getDoctorChatId() + "_sales", otherFile);
                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {

                                    }
                                });

                                // Metadata holds the URL, upload time and name under
                                // pdf/<otherFileKey>.
                                FileMetaData fileMetaData = new FileMetaData(url, new Date().getTime());
                                fileMetaData.setName(fileName);
                                mFirebaseDatabaseReference.child(MESSAGES_CHILD)
                                        .child("pdf").child(otherFileKey)
                                        .setValue(fileMetaData);
                                // The spinner is hidden once both writes are started, not when
                                // they finish.
                                progressBarView.setVisibility(View.GONE);

                            }
                        });
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // A failed upload writes nothing to Firestore or the Realtime Database.
                        Toast.makeText(getApplicationContext(), "PDF upload was not successful.", Toast.LENGTH_LONG).show();
                        progressBarView.setVisibility(View.GONE);

                    }
                });
    }

    /**
     * Decodes the picked image, shrinks it to fit 800×800, compresses it to JPEG at quality 35 and
     * uploads the bytes; on success it writes an image message to Firestore and file metadata to
     * the Realtime Database.
     */
    private void putImageInStorage(StorageReference storageReference, Uri uri, final String id) {

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Bitmap bitmap = null;
        try {
            // getBitmap reads the whole image into memory before it is resized.
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            bitmap = resize(bitmap, 800, 800);
            // Quality 35 out of 100 trades detail for a small upload.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 35, bytes);
            byte[] data = bytes.toByteArray();
            final StorageReference storageRef = storageReference.child(uri.getLastPathSegment());
            UploadTask uploadTask = storageRef.putBytes(data);
            uploadTask.addOnFailureListener(new OnFailureListener() {

                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.w("PriteDex", "Image upload task was not successful.");
                    e.printStackTrace();
                    progressBarView.setVisibility(View.GONE);

                }
            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    Task<Uri> downloadUrl = storageRef.getDownloadUrl();
                    downloadUrl.addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri filePath) {
                            // One timestamp is shared by the message and its metadata.
                            long timeInMillis = new Date().getTime();
                            String url = filePath.toString();
                            ChatMessage chatMessage = new ChatMessage(mUsername, timeInMillis, url, mUserId);
                            chatMessage.listItemType = ChatListItem.Image;
                            chatMessage.environment = getString(R.string.ENV);
                            chatMessage.chatId = QuareTro.getInstance().getDoctorChatId() + "_sales";
                            // First metadata entry goes under images/<id> of the path in effect
                            // now, id being the key drawn in onConfirmShare.
                            FileMetaData fileMetaData = new FileMetaData(url, timeInMillis);
                            mFirebaseDatabaseReference.child(MESSAGES_CHILD)
                                    .child("images")
                                    .child(id)
                                    .setValue(fileMetaData);
                            progressBarView.setVisibility(View.GONE);

                            // A second key becomes the Firestore document id and the second
                            // metadata key.
                            String idMedia = mFirebaseDatabaseReference.child(MESSAGES_CHILD).push().getKey();

                            chatMessage.key = idMedia;
                            Log.e("KEY>>>>", idMedia);
                            MESSAGES_CHILD = "/" + COLLECTION_CC + "/" + doctorId + "/" + COLLECTION_PATIENTS + "/" + mUserId + "/" +
                                    COLLECTION_MESSAGES + "/";


                            mFirebaseFirestore.collection(COLLECTION_CC).document(QuareTro.getInstance().getDoctorChatId() + "_sales").collection(COLLECTION_MESSAGES)
                                    .document(idMedia).set(chatMessage).addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    setLastReadChat(QuareTro.getInstance().getDoctorChatId() + "_sales", chatMessage);
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {

                                }
                            });


                            // The same metadata is stored again under images/<idMedia> of the
                            // rewritten path.
                            mFirebaseDatabaseReference.child(MESSAGES_CHILD)
                                    .child("images")
                                    .child(idMedia)
                                    .setValue(fileMetaData);
                            progressBarView.setVisibility(View.GONE);

                        }
                    });
                }
            });
        } catch (IOException e) {
            // Errors reading or decoding the image are logged, and nothing is uploaded.
            e.printStackTrace();
        }
    }


    /**
     * Runs the hide animation whatever hidden holds and sets hidden to true when it ends; below
     * Lollipop the panel ends INVISIBLE, from Lollipop on GONE.
     */
    private void hideAttachView() {
        int cx = mRevealView.getLeft();
        int cy = mRevealView.getBottom();
        int initialRadius = Math.max(mRevealView.getWidth(), mRevealView.getHeight());

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            SupportAnimator animator = ViewAnimationUtils.createCircularReveal(mRevealView, cx, cy, 0, initialRadius);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(800);
            SupportAnimator animatorReverse = animator.reverse();
            animatorReverse.addListener(new SupportAnimator.AnimatorListener() {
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
            animatorReverse.start();
        } else {
            // Shrinks from the full radius to 0, as in the click listener's hide branch.
            Animator anim = android.view.ViewAnimationUtils.createCircularReveal(mRevealView, cx, cy, initialRadius, 0);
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
