/*
 * Binds paged chat messages from a Firebase Realtime Database query into rows, and picks a layout
 * for each item type: text and image bubbles, file attachments, or notification lines. The
 * constructor shows a loader, and only the load-done callbacks hide it, so each load has to report
 * success or error for the loader to close. Rows from the current user sit on the right with the
 * sent background, and other rows sit on the left with the received one. Long-pressing a text or
 * image row opens a report dialog, which sends an email and merges the reporter's id into a
 * Firestore document keyed by the reported user's id.
 */
package com.pritedex.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.Query;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.pritedex.R;
import com.pritedex.app.PritedexApplication;
import com.pritedex.firebasepaginatorrecycleradapter.adapter.FirebasePaginatorRecyclerAdapter;
import com.pritedex.firebasepaginatorrecycleradapter.adapter.itens.ItemFirebasePaginatorAdapter;
import com.pritedex.interfaces.PriteDexChatListItem;
import com.pritedex.model.ChatGroup;
import com.pritedex.model.ChatMessage;
import com.pritedex.model.MessageViewHolder;
import com.pritedex.ui.activity.ImageViewActivity;
import com.pritedex.util.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * The adapter is its own load-done listener, so the base paginator calls back here when a page
 * arrives or fails.
 */
public class ChatAdapter extends FirebasePaginatorRecyclerAdapter<ChatMessage, MessageViewHolder> implements FirebasePaginatorRecyclerAdapter.OnLoadDone {

    private static final String TAG = "ChatFragment";
    private final ArrayList<ChatMessage> mData = new ArrayList<>();
    private final Activity mActivity;
    /**
     * These are static, so every adapter instance shares them; each bind applies them to the
     * sender name and the body or file name.
     */
    private static int colorName = -14376039;
    private static int colorText = -10987432;
    /**
     * A new dialog is assigned to this field on every file-row click, and that click's download
     * callbacks dismiss it through the field.
     */
    private ProgressDialog progressBar;
    /**
     * Built with no looper argument, so the show and dismiss calls posted to it run on the looper
     * of the thread that built the adapter.
     */
    private Handler progressBarHandler = new Handler();
    /**
     * Text messages from these ids are replaced by a banned notice; when the list is null or
     * empty, every text is shown as sent.
     */
    private ArrayList<Long> bannedUserList;
    /**
     * Read once when the adapter is built, then compared with each message's sender id to choose
     * the sent or received bubble.
     */
    private final long mUserId;
    /**
     * Used only to put the group id and name into report emails.
     */
    private final ChatGroup chatGroup;

    public ChatAdapter(Class<ChatMessage> modelClass, int modelLayout,
                       Class<MessageViewHolder> viewHolderClass,
                       Query ref, int itemsPerPage,
                       Activity activity, ArrayList<Long> bannedUserList, ChatGroup chatGroup) {
        super(modelClass, modelLayout, viewHolderClass, ref, itemsPerPage);
        // Registered before any page loads, so hadSuccessLoad or error can hide the loader shown
        // below.
        setOnLoadDone(this);
        mActivity = activity;
        this.bannedUserList = bannedUserList;
        this.chatGroup = chatGroup;
        mUserId = PritedexApplication.getInstance().getUserId_2();
        Utils.showLoader(true, mActivity, "Fetching Chats.....");
    }

    @Override
    protected void populateViewHolder(MessageViewHolder messageVH, ChatMessage chatMessage, String key, int position) {

        // Copies the snapshot key onto the model so that a later report email can name the
        // reported message.
        chatMessage.key = key;
        // An item type that matches no case leaves the row's views as the recycled holder last set
        // them.
        switch (chatMessage.getPriteDexListItemType()) {
            case PriteDexChatListItem.Text:
                messageVH.messageTextView.setVisibility(View.VISIBLE);
                messageVH.innerLl.setVisibility(View.VISIBLE);
                messageVH.llNotif.setVisibility(View.GONE);
                // falls through: text messages share the message layout below
            case PriteDexChatListItem.Image:
                // Image rows, and text rows arriving from above, both hide the file block here;
                // populateMessageVH then chooses text or picture by whether messageText is null,
                // not by the item type.
                messageVH.innerLl.setVisibility(View.VISIBLE);
                messageVH.llNotif.setVisibility(View.GONE);
                messageVH.llFile.setVisibility(View.GONE);
                populateMessageVH(messageVH, chatMessage, position);
                break;
            // File and Other share one layout: the file-name block is shown and both the text and
            // image views are hidden, because a recycled holder may still show them from an
            // earlier binding.
            case PriteDexChatListItem.File:
            case PriteDexChatListItem.Other:
                messageVH.innerLl.setVisibility(View.VISIBLE);
                messageVH.llNotif.setVisibility(View.GONE);
                messageVH.llFile.setVisibility(View.VISIBLE);
                messageVH.messageImageView.setVisibility(View.GONE);
                messageVH.messageTextView.setVisibility(View.GONE);
                populateOtherFileVH(messageVH, chatMessage, position);
                break;
            case PriteDexChatListItem.Notification:
                messageVH.innerLl.setVisibility(View.GONE);
                messageVH.llNotif.setVisibility(View.VISIBLE);
                populateNotificationMessageVH(messageVH, chatMessage, position);
                break;
        }
    }

    /**
     * Shows the raw text only; notifications get no sender, time or ban check.
     */
    private void populateNotificationMessageVH(MessageViewHolder messageVH, ChatMessage chatMessage, int position) {
        messageVH.notifTextView.setText(chatMessage.messageText);
    }

    private void populateOtherFileVH(MessageViewHolder messageVH, ChatMessage otherFileMessage, int position) {
        // Same alignment rule as populateMessageVH: own messages get right gravity and the sent
        // drawable, and others get left gravity, the received drawable and a 10px inner left
        // inset.
        if (otherFileMessage.messageUserId == mUserId) {
            messageVH.outerLl.setGravity(Gravity.RIGHT);
            messageVH.innerLl.setBackgroundResource(R.drawable.sent);
            messageVH.outerLl.setPadding(0, 0, 50, 0);
        } else {
            messageVH.outerLl.setGravity(Gravity.LEFT);
            messageVH.innerLl.setBackgroundResource(R.drawable.received);
            messageVH.innerLl.setPadding(10, 0, 0, 0);
            messageVH.outerLl.setPadding(50, 0, 0, 0);
        }

        messageVH.messengerTextView.setTextColor(colorName);
        messageVH.fileName.setTextColor(colorText);

        // format the date of the message
        Date date = new Date(otherFileMessage.messageTime);
        // The pattern "hh" with "a" gives a 12-hour clock, in the default locale and time zone;
        // for example, a messageTime of 0 formats in UTC as "01 Jan 1970 12:00 AM".
        DateFormat df = new SimpleDateFormat("dd MMM yyyy hh:mm a");
        String dateText = df.format(date);
        messageVH.messageTimeTextView.setText(dateText);

        final String url = otherFileMessage.fileUrl;
        // Without a file URL, this bind neither sets the file name nor installs a click handler.
        if (!Utils.isNullOrEmpty(url)) {
            messageVH.fileName.setText(otherFileMessage.fileName);
            messageVH.mView.setOnClickListener(view -> {
                progressBar = new ProgressDialog(mActivity);
                // The dialog is cancelable, so the user can close it while the download keeps
                // running.
                progressBar.setCancelable(true);
                progressBar.setMessage("File downloading...");
                progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressBar.setProgress(0);
                progressBar.setMax(100);
                Log.w(TAG, "You clicked on " + position);
                try {

                    progressBarHandler.post(() -> progressBar.show());
                    StorageReference gsReference = FirebaseStorage.getInstance().getReferenceFromUrl(url);
                    // Creates an empty file in the app's external files directory, named from
                    // fileName plus a random part and a .pdf suffix; a null directory falls back
                    // to the default temp directory. If the prefix is under three characters, or
                    // the file can't be created, this throws into the catch below.
                    File localFile = File.createTempFile(otherFileMessage.fileName, ".pdf", mActivity.getExternalFilesDir(null));
                    // On success, the file is exposed as a content URI through the FileProvider
                    // authority and offered to apps that view application/pdf, with read
                    // permission granted on that URI.
                    gsReference.getFile(localFile).addOnSuccessListener(taskSnapshot -> {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(FileProvider.getUriForFile(mActivity,
                                "com.pritedex.fileprovider", localFile), "application/pdf");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        Intent chooser = Intent.createChooser(intent, "Open File");
                        progressBar.dismiss();
                        mActivity.startActivity(chooser);

                    }).addOnFailureListener(e -> {
                        e.printStackTrace();
                        progressBar.dismiss();
                        Toast.makeText(mActivity, "File download failed", Toast.LENGTH_SHORT).show();
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    progressBarHandler.post(progressBar::dismiss);
                    Toast.makeText(mActivity, "File download failed", Toast.LENGTH_SHORT).show();
                }
            });
        }
        messageVH.messengerTextView.setText(otherFileMessage.messageUser);
    }

    private void populateMessageVH(MessageViewHolder messageVH, ChatMessage chatMessage, int position) {
        if (chatMessage.messageUserId == mUserId) {
            messageVH.outerLl.setGravity(Gravity.RIGHT);
            messageVH.innerLl.setBackgroundResource(R.drawable.sent);
            messageVH.outerLl.setPadding(0, 0, 50, 0);
        } else {
            messageVH.outerLl.setGravity(Gravity.LEFT);
            messageVH.innerLl.setBackgroundResource(R.drawable.received);
            messageVH.innerLl.setPadding(10, 0, 0, 0);
            messageVH.outerLl.setPadding(50, 0, 0, 0);
        }

        messageVH.messengerTextView.setTextColor(colorName);
        messageVH.messageTextView.setTextColor(colorText);
        // Resets any italic style that the banned-user branch below left on a recycled view.
        messageVH.messageTextView.setTypeface(Typeface.create(messageVH.messageTextView.getTypeface(), Typeface.NORMAL));

        // format the date of the message
        Date date = new Date(chatMessage.messageTime);
        DateFormat df = new SimpleDateFormat("dd MMM yyyy hh:mm a");
        String dateText = df.format(date);
        messageVH.messageTimeTextView.setText(dateText);

        // A non-null messageText makes the row a text row even when the item is typed as Image;
        // otherwise the image branch runs.
        if (chatMessage.messageText != null) {
            if (bannedUserList == null || bannedUserList.isEmpty()) {
                // The message text is parsed as HTML, so tags in it become styling.
                messageVH.messageTextView.setText(Html.fromHtml(chatMessage.messageText));
            } else {
                // contains boxes the long id and compares it with the list's Long elements. A
                // match hides the text behind an italic notice, which turns grey only on API 23
                // and up; older versions keep colorText.
                if (bannedUserList.contains(chatMessage.messageUserId)) {
                    messageVH.messageTextView.setText("This user has been banned from the group");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        messageVH.messageTextView.setTextColor(mActivity.getColor(R.color.grey_article_body));
                    }
                    messageVH.messageTextView.setTypeface(messageVH.messageTextView.getTypeface(), Typeface.ITALIC);
                } else {
                    messageVH.messageTextView.setText(Html.fromHtml(chatMessage.messageText));
                }
            }

            messageVH.messageTextView.setVisibility(View.VISIBLE);
            messageVH.messageImageView.setVisibility(View.GONE);
        } else {
            // A null or empty imageUrl loads nothing, but the image view is still made visible
            // below.
            String imageUrl = chatMessage.imageUrl;
            if (imageUrl != null && !imageUrl.isEmpty()) {
                if (imageUrl.startsWith("gs://")) {
                    StorageReference storageReference = FirebaseStorage.getInstance()
                            .getReferenceFromUrl(imageUrl);
                    storageReference.getDownloadUrl().addOnCompleteListener(
                            task -> {
                                if (task.isSuccessful()) {
                                    String downloadUrl = task.getResult().toString();
                                    Picasso.with(messageVH.messageImageView.getContext())
                                            .load(downloadUrl).into(messageVH.messageImageView);
                                } else {
                                    Log.w("Pritedex",
                                            "Getting download url was not successful.",
                                            task.getException());
                                }
                            });
                } else {
                    // Direct URLs load with a placeholder and are resized to 700px wide, with a
                    // height of 0 so Picasso keeps the aspect ratio; for example, a 1400x1000
                    // source becomes 700x500.
                    Picasso.with(messageVH.messageImageView.getContext()).load(chatMessage.imageUrl)
                            .placeholder(R.drawable.preloader).resize(700, 0).into(messageVH.messageImageView);

                    // Only this branch opens ImageViewActivity, passing the URL under the
                    // "ImageURL" extra.
                    messageVH.messageImageView.setOnClickListener(view -> {
                        Intent intent = new Intent(mActivity, ImageViewActivity.class);
                        intent.putExtra("ImageURL", imageUrl);
                        mActivity.startActivity(intent);
                    });
                }
            }
            messageVH.messageImageView.setVisibility(View.VISIBLE);
            messageVH.messageTextView.setVisibility(View.GONE);
        }
        messageVH.messengerTextView.setText(chatMessage.messageUser);

        // Both the whole row and the sender name open the report dialog on long press; returning
        // false marks the event as not consumed.
        messageVH.itemView.setOnLongClickListener(view -> {
            reportUser(chatMessage);
            return false;
        });
        messageVH.messengerTextView.setOnLongClickListener(view -> {
            reportUser(chatMessage);
            return false;
        });
    }

    /**
     * The negative button only cancels; only the positive button leads to the email and the
     * Firestore write.
     */
    private void reportUser(ChatMessage chatMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("Confirm");
        builder.setMessage(" Do you want to report this user to PriteDex?").setCancelable(true).setPositiveButton("Yes, Report", (dialog, id) -> sendEmailForReportComment(chatMessage))
                .setNegativeButton("No", (dialog, id) -> dialog.cancel());
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Builds a plain-text report of the message, the group and both users; the body is prefixed
     * with six newlines and a space.
     */
    private void sendEmailForReportComment(ChatMessage chatMessage) {
        PritedexApplication app = PritedexApplication.getInstance();
        StringBuilder builder = new StringBuilder();
        String subject = "Report User by " + app.getUserName() + ".";
        builder.append("Message UserID: ").append(chatMessage.messageUserId).append("\n");
        builder.append("Message Text:").append(chatMessage.messageText).append("\n");
        builder.append("Message Key:").append(chatMessage.key).append("\n");
        builder.append("Group ID:").append(chatGroup.group_id).append("\n");
        builder.append("Group Name:").append(chatGroup.group_name).append("\n");
        builder.append("Reported User: ").append(chatMessage.messageUser).append("\n");
        builder.append("Reporting User: ").append(app.getUserName()).append("(").append(app.getCurrentWeek())
                .append("weeks)").append(",").append(app.getEmail());
        String text = builder.toString();
        String message = "\n\n\n\n\n\n " + text;
        // ACTION_SENDTO with a bare mailto: URI limits handlers to email apps, and the recipient
        // travels in EXTRA_EMAIL.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, message);
        // Checks for a handling app first, because startActivity throws ActivityNotFoundException
        // when none exists.
        if (emailIntent.resolveActivity(mActivity.getPackageManager()) != null) {
            mActivity.startActivity(emailIntent);
        } else {
            Toast.makeText(mActivity, mActivity.getString(R.string.no_email_client_installed), Toast.LENGTH_SHORT).show();
        }
        // Runs whether or not an email app was found and whether or not the user sends the email.
        addBlockUserInfo(chatMessage);
    }

    /**
     * Merges the current user's id into the reported_by_id array of a document named by the
     * reported user's id. arrayUnion skips ids already present, so repeat reports by one user add
     * nothing, and merge keeps the document's other fields.
     */
    private void addBlockUserInfo(ChatMessage chatMessage) {
        HashMap<String, Object> hashMap = new HashMap<>();
        ArrayList<Long> blockUserIdList = new ArrayList<Long>();
        blockUserIdList.add(PritedexApplication.getInstance().getUserId_2());
        hashMap.put("reported_by_id", FieldValue.arrayUnion(blockUserIdList.toArray()));
        PritedexApplication.getInstance().setFirebaseUserAuthStatus(true);
        FirebaseFirestore.getInstance().collection("pritedex_reported_users")
                .document(String.valueOf(chatMessage.messageUserId)).set(hashMap, SetOptions.merge());
    }

    /**
     * Either outcome closes the loader opened in the constructor.
     */
    @Override
    public void hadSuccessLoad() {
        Utils.hideLoader();
    }

    @Override
    public void error() {
        Utils.hideLoader();
    }

    /**
     * Reads the entry at this position from the base class's viewTypes list and deserializes its
     * snapshot into a new ChatMessage. The cast fails if that entry is not an
     * ItemFirebasePaginatorAdapter.
     */
    public ChatMessage getItem(int position) {
        ItemFirebasePaginatorAdapter itemFirebasePaginatorAdapter = (ItemFirebasePaginatorAdapter) viewTypes.get(position);
        DataSnapshot dataSnapshot = itemFirebasePaginatorAdapter.getDataSnapshot();
        return dataSnapshot.getValue(ChatMessage.class);
    }
}
