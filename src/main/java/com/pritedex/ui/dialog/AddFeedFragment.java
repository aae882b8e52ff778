/*
 * Runs a full-screen dialog where the user writes a feed post, picks exactly one category and any
 * number of hashtags, and attaches either a web link with a preview or one or more images, then
 * writes the post to the "feed" node of Firebase Realtime Database. The post key is reserved when
 * the dialog is created, and the final write uses that same key. Image picks come back through
 * onActivityResult, are compressed and uploaded to Firebase Storage, and their download URLs
 * collect in reportsArrayList, which the image strip's adapter shares. Category and hashtag chips
 * are built at runtime from cat_data and tags_data, and the chip that is selected sets the colours
 * of the input area and of the selected hashtags. After a successful write an OnPostAddedEvent
 * goes out on the default EventBus and the dialog closes.
 */
package com.pritedex.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaretro.QuareTro;
import com.pritedex.util.StringUtils;
import com.freesoulapps.preview.android.Preview;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.pritedex.R;
import com.pritedex.adapter.ImagesPostAdapter;
import com.pritedex.app.PritedexApplication;
import com.pritedex.events.OnPostAddedEvent;
import com.pritedex.model.FeedTag;
import com.pritedex.model.Post;
import com.pritedex.model.Reports;
import com.pritedex.ui.views.TextViewLatoBold;
import com.pritedex.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddFeedFragment extends DialogFragment implements Preview.PreviewListener{
    /**
     * Request code for the image picker; onActivityResult handles only results carrying this code.
     */
    private static final int REQUEST_IMAGE = 0;
    private static String TAG = AddFeedFragment.class.getSimpleName();
    @BindView(R.id.btnDone)
    TextView btnDone;

    @BindView(R.id.llInput)
    LinearLayout llInput;

    @BindView(R.id.llinputattach)
    LinearLayout llInputAttach;
    @BindView(R.id.cardViewPreview)
    CardView cardViewPreview;

    @BindView(R.id.llimgSection)
    LinearLayout llimgSection;

    @BindView(R.id.images_rv)
    RecyclerView imagesRv;

    @BindView(R.id.preview)
    Preview preview;

    @BindView(R.id.rllinkinput)
    RelativeLayout rllinkinput;

    @BindView(R.id.lltagSection)
    LinearLayout lltagSection;

    @BindView(R.id.lllinkSection)
    LinearLayout lllinkSection;

    @BindView(R.id.user_name)
    TextView mUsername;

    @BindView(R.id.upload_img_btn)
    ImageButton upload_img_btn;

    @BindView(R.id.image_uploaded_text)
    TextView mImageUploadedTv;

    @BindView(R.id.feed_content)
    EditText mFeedContent;

    @BindView(R.id.link_content)
    EditText link_content;

    @BindView(R.id.add_link_btn)
    ImageButton add_link_btn;

    /**
     * Adapter for the horizontal image strip; it is built over reportsArrayList, so uploads
     * appended there show up after notifyDataSetChanged.
     */
    private ImagesPostAdapter imagesAdapter;
    EditText feed_content;
    /**
     * Containers for the hashtag and category chips; the index of each child matches its entry in
     * tags_data or cat_data, and the click handlers depend on that.
     */
    LinearLayout tag_main_layout,cat_main_layout;
    /**
     * Chip models; each FeedTag also serves as the view tag of its chip, so toggling the object
     * through the view changes the list entry too.
     */
    List<FeedTag> tags_data,cat_data;
    /**
     * Database key reserved in onCreateDialog and reused in onPostClicked, so a retry after a
     * failed write targets the same child node.
     */
    private String mPostId;
    /**
     * mUrl holds the download URL of the last upload to finish; mLink holds the attached link, set
     * when the link is accepted and replaced by the preview's resolved link when a title is found.
     */
    private String mUrl=null,mLink;
    /**
     * Name of the selected category; toggleSelectionTag sets it whenever a category chip is styled
     * as selected, so it starts as "Questions".
     */
    private String mCategory;
    /**
     * File paths read from the MediaStore DATA column during a multi-pick; they are gathered but
     * the uploads themselves work from the URIs.
     */
    private ArrayList<String> imagesEncodedList = new ArrayList<>();
    private ArrayList<String> imagesUrls = new ArrayList<>();
    /**
     * One Reports entry per uploaded image, holding its download URL and upload time;
     * onPostClicked builds the post's image fields from this list.
     */
    private ArrayList<Reports> reportsArrayList = new ArrayList<>();

    private Dialog dialog;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both lists must be filled before the views are inflated, because addLayoutWithObject
        // builds one chip per list entry.
        dialog = new Dialog(getActivity(), android.R.style.Theme_Holo_NoActionBar);
        setupFeedTags();
        setupFeedCats();
        // Create unique post id
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference databaseReference = firebaseDatabase.getReference("feed");
        // push() creates a client-side unique key without writing anything; nothing is stored
        // under it until the post is published.
        mPostId = databaseReference.push().getKey();
        LayoutInflater factory = getActivity().getLayoutInflater();

        View contentView = factory.inflate(R.layout.add_feed, new LinearLayout(getActivity()), false);
        // ButterKnife binds the annotated views and click handlers to this inflated view; every
        // @BindView field is null before this line.
        ButterKnife.bind(this, contentView);
        tag_main_layout = contentView.findViewById(R.id.tag_main_layout);
        cat_main_layout = contentView.findViewById(R.id.category_main_layout);
        feed_content = contentView.findViewById(R.id.feed_content);
        // addLayoutWithObject reads feed_content, cat_main_layout and tag_main_layout, so it has
        // to run after the lookups above.
        dialog.getWindow().setContentView(contentView);
        addLayoutWithObject();

        PritedexApplication pritedexApplication = PritedexApplication.getInstance();
        mUsername.setText(pritedexApplication.getUserName());
        dialog.setCanceledOnTouchOutside(true);
        // The close button and the back key both go through checkOnDismiss, so typed text is never
        // dropped without a confirmation.
        contentView.findViewById(R.id.close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkOnDismiss();
            }
        });

        // Horizontal and reversed with stack-from-end, so the strip fills from the right-hand
        // side.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, true);
        linearLayoutManager.setStackFromEnd(true);
        imagesAdapter = new ImagesPostAdapter(getActivity(), reportsArrayList);
        imagesRv.setVisibility(View.VISIBLE);
        imagesRv.setHasFixedSize(true);
        imagesRv.setAdapter(imagesAdapter);
        imagesRv.setLayoutManager(linearLayoutManager);
        preview.setListener(this);

        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Only ACTION_UP is handled and the event is consumed, so the default back
                // handling cannot close the dialog without the confirmation; ACTION_DOWN returns
                // false.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    checkOnDismiss();
                    return true;
                }
                return false;
            }
        });

        return dialog;
    }

    /**
     * Closes right away when the text is empty; otherwise asks first, where "Yes" dismisses this
     * fragment and "No" only closes the confirmation and leaves the draft in place.
     */
    private void checkOnDismiss() {
        if (!Utils.isNullOrEmpty(mFeedContent.getText().toString()) || !Utils.isNullOrEmpty(mFeedContent.getText().toString().trim())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Confirm");
            builder.setMessage("Are you sure you want to discard this post?").setCancelable(true).setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dismiss();
                        }
                    })
                    .setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.cancel();
                                }
                            });
            final AlertDialog alert = builder.create();
            alert.show();
        }else{
            dismiss();
        }
    }

    /**
     * Builds a fresh list of unselected hashtag models in a fixed order; resetTags calls it again
     * to clear every selection after a post is published.
     */
    private void setupFeedTags() {
        tags_data = new ArrayList<>();
        tags_data.add(FeedTag.getFeedData("Food", false));
        tags_data.add(FeedTag.getFeedData("Labor",false));
        tags_data.add(FeedTag.getFeedData("Exercises",false));
        tags_data.add(FeedTag.getFeedData("Home Remedies",false));
        tags_data.add(FeedTag.getFeedData("Travel",false));
        tags_data.add(FeedTag.getFeedData("Lifestyle",false));
        tags_data.add(FeedTag.getFeedData("Symptoms",false));
        tags_data.add(FeedTag.getFeedData("1st pregnancy",false));
        tags_data.add(FeedTag.getFeedData("Twin pregnancy",false));
        tags_data.add(FeedTag.getFeedData("IVF pregnancy",false));
        tags_data.add(FeedTag.getFeedData("Delivery",false));
        tags_data.add(FeedTag.getFeedData("BornwithPriteDex",false));
        tags_data.add(FeedTag.getFeedData("PBLove",false));
        tags_data.add(FeedTag.getFeedData("Babypic",false));
        tags_data.add(FeedTag.getFeedData("PriteDexMom",false));
        tags_data.add(FeedTag.getFeedData("BabyGrowth",false));
        tags_data.add(FeedTag.getFeedData("Reports",false));
        tags_data.add(FeedTag.getFeedData("Health",false));
        tags_data.add(FeedTag.getFeedData("Mother’sLov",false));
    }
    /**
     * "Questions" has to stay first, because createTextViewCats pre-selects it through
     * cat_data.get(0) once it finds the chip with that text.
     */
    private void setupFeedCats() {
        cat_data = new ArrayList<>();
        cat_data.add(FeedTag.getFeedData("Questions", false));
        cat_data.add(FeedTag.getFeedData("Milestones",false));
        cat_data.add(FeedTag.getFeedData("Health tips",false));
        cat_data.add(FeedTag.getFeedData("Tests & Reports",false));
        cat_data.add(FeedTag.getFeedData("Videos",false));
        cat_data.add(FeedTag.getFeedData("Quotes",false));
        cat_data.add(FeedTag.getFeedData("Articles",false));
        cat_data.add(FeedTag.getFeedData("Images",false));
    }

    /**
     * Accepts the link only when it matches Patterns.WEB_URL; a rejected link leaves the input
     * visible and shows a toast.
     */
    @OnClick(R.id.add_link_btn)
    public void onLinkDoneClicked(View view){
        if(link_content.length() > 0 &&  Patterns.WEB_URL.matcher(link_content.getText().toString()).matches()) {
            mLink = link_content.getText().toString();
            rllinkinput.setVisibility(View.GONE);
            cardViewPreview.setVisibility(View.VISIBLE);
            if (link_content.getText().toString().startsWith("http")) {
                preview.setData(link_content.getText().toString());
            } else {
                preview.setData("http://" + link_content.getText().toString());
            }
            // Hiding the image button stops images from being added once a link is attached; after
            // an upload, putImageInStorage hides the link button in the same way.
            upload_img_btn.setVisibility(View.GONE);
        }else{
            Toast.makeText(getActivity(),"Enter a valid link",Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.upload_img_btn)
    public void onUploadImageClicked(View v){
        rllinkinput.setVisibility(View.GONE);
        lltagSection.setVisibility(View.VISIBLE);
        llimgSection.setVisibility(View.VISIBLE);
        // ACTION_GET_CONTENT with EXTRA_ALLOW_MULTIPLE may return a single URI in getData or
        // several in getClipData; onActivityResult handles both forms.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    @OnClick(R.id.add_tags_btn)
    public void onAddHashtagButton(View view){
        // Three layouts: with images the strip stays shown and the link input is hidden; with link
        // text the link input stays and the strip is hidden; otherwise only the hashtag section is
        // shown.
        if(reportsArrayList.size() > 0){
            rllinkinput.setVisibility(View.GONE);
            lltagSection.setVisibility(View.VISIBLE);
            llimgSection.setVisibility(View.VISIBLE);
        }else if(link_content.length() > 0){
            rllinkinput.setVisibility(View.VISIBLE);
            lltagSection.setVisibility(View.VISIBLE);
            llimgSection.setVisibility(View.GONE);
        }else {
            rllinkinput.setVisibility(View.GONE);
            lltagSection.setVisibility(View.VISIBLE);
            llimgSection.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.add_link)
    public void onAddLinkButton(View view){
        rllinkinput.setVisibility(View.VISIBLE);
        lltagSection.setVisibility(View.VISIBLE);
        llimgSection.setVisibility(View.GONE);
        link_content.requestFocus();
        // With images already uploaded, the strip is shown again after the line above hid it, so
        // opening the link input never hides existing images.
        if(reportsArrayList.size() > 0){
            rllinkinput.setVisibility(View.VISIBLE);
            lltagSection.setVisibility(View.VISIBLE);
            llimgSection.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.d(TAG, "onActivityResult: requestCode="+requestCode+", resultCode="+resultCode);
        PritedexApplication pritedexApplication = PritedexApplication.getInstance();
        FirebaseStorage storage = FirebaseStorage.getInstance();
        // Uploads go under feed/<user id>; each picked image then adds its last URI path segment
        // as a child below that.
        StorageReference storageRef = storage.getReference("feed")
                .child(pritedexApplication.getUserId_2() + "");
        if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK) {
            // A single pick comes back in getData; a multi-pick leaves getData null and lists the
            // items in ClipData.
            if (intent.getData() != null) {
                Uri uri = intent.getData();
                putImageInStorage(storageRef.child(uri.getLastPathSegment()), uri);
            } else {
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // The list is replaced for every multi-pick result, so it only holds the paths
                // from the latest pick.
                imagesEncodedList = new ArrayList<String>();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    if (intent.getClipData() != null) {
                        ClipData clipData = intent.getClipData();
                        ArrayList<Uri> pickedUris = new ArrayList<Uri>();
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            Uri uri = item.getUri();
                            pickedUris.add(uri);
                            // Get the cursor
                            Cursor cursor = getActivity().getContentResolver().query(uri, filePathColumn, null, null, null);
                            if (cursor != null) {
                                try {
                                    // Move to first row
                                    if (cursor.moveToFirst()) {
                                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                        if (columnIndex >= 0) {
                                            String imageEncoded = cursor.getString(columnIndex);
                                            imagesEncodedList.add(imageEncoded);
                                        }
                                    }
                                } finally {
                                    cursor.close();
                                }
                            }
                        }
                        Log.v("LOG_TAG", "Selected Images" + pickedUris.toString());
                        // The uploads start one after another without waiting for each other, so
                        // images can land in the strip in a different order than they were picked.
                        for (Uri uri : pickedUris) {
                            putImageInStorage(storageRef.child(uri.getLastPathSegment()), uri);
                        }
                    }
                }
            }
        }
    }

    /**
     * Decodes the whole image into a Bitmap, compresses it to JPEG at quality 70 in memory and
     * uploads the bytes; an unreadable URI shows a toast and uploads nothing.
     */
    private void putImageInStorage(final StorageReference storageReference, Uri uri) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
            byte[] data = baos.toByteArray();

            // The segment is added a second time under a reference that already ends with it, so
            // the object is stored at feed/<user id>/<segment>/<segment>.
            final StorageReference imageref = storageReference.child(uri.getLastPathSegment());
            UploadTask uploadTask = imageref.putBytes(data);
            uploadTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Log.w(TAG, "Image upload task was not successful.");
                    e.printStackTrace();
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "Image upload failed. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                }
            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    // The upload snapshot is not the public URL, so a second request fetches the
                    // download URL before the image is added to the strip.
                    Task<Uri> downloadUrlTask = imageref.getDownloadUrl();
                    downloadUrlTask.addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {
                            mUrl = uri.toString();
                            String downloadUrl = uri.toString();
                            llimgSection.setVisibility(View.VISIBLE);
                            Reports reports = new Reports();
                            reports.imageUrl = downloadUrl;
                            reports.timestamp = new Date().getTime();
                            // The image enters the post only at this point; a failure in either
                            // step leaves reportsArrayList as it was.
                            reportsArrayList.add(reports);
                            imagesUrls.add(downloadUrl);
                            imagesAdapter.setData(reportsArrayList);
                            imagesAdapter.notifyDataSetChanged();
                            // Once an image is attached the link button is hidden, so a post does
                            // not carry both images and a link through this flow.
                            add_link_btn.setVisibility(View.GONE);
                        }
                    });
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Could not read the selected image", Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.btnDone)
    public void onPostClicked(View view) {

        // Nothing is built or written when validation fails; isValidated already shows the reason
        // in a toast.
        if (!isValidated()) {
            return;
        }

        PritedexApplication application = PritedexApplication.getInstance();

        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference databaseReference = firebaseDatabase.getReference("feed");
        final Post post = new Post();
        post.id = mPostId;
        post.description = mFeedContent.getText().toString();
        ArrayList<String> tags = new ArrayList<>();
        // Only chips whose FeedTag is selected are collected, in the fixed order of tags_data and
        // not in the order they were tapped.
        getSelectedTags(tags);
        post.tags = tags;
        post.user_id = application.getUserId_2();
        post.user_name = application.getUserName();
        // The stored week is one less than the application's current week: a current week of 12 is
        // saved as 11.
        post.num_weeks_pregnant = application.getCurrentWeek() - 1;
        post.timestamp = new Date().getTime();
        post.user_image_url = application.getProfilePic();

        post.category = mCategory;
        // Only the images still in the strip are posted (its close button removes from
        // reportsArrayList). One image goes in image_url, two or more in images; none sets neither.
        imagesUrls.clear();
        for (Reports report : reportsArrayList) imagesUrls.add(report.imageUrl);
        if(imagesUrls.size() == 1){
            post.image_url = imagesUrls.get(0);
        }else if(imagesUrls.size() > 1){
            post.images = imagesUrls;
        }
        post.link = mLink;
        post.condition_id = QuareTro.getInstance().getConditionId();

        // The condition id picks which date fields go on the post: 1 and 3 get last_period_date, 2
        // gets age_month and date_of_birth, both from the same stored date, and any other id gets
        // neither.
        if (post.condition_id == 1 || post.condition_id == 3){
            post.last_period_date = QuareTro.getInstance().getLastPeriodDate();
        }else if (post.condition_id == 2){
           post.age_month = StringUtils.getAgeMonth(QuareTro.getInstance().getLastPeriodDate());
           post.date_of_birth = QuareTro.getInstance().getLastPeriodDate();
        }

        if (post.condition_id == 3){
            // Only condition 3 also stores the days until the fertile window, cut to a whole int.
            post.days_to_fertile_window = (int)StringUtils.getFertileWindowDays(QuareTro.getInstance().getPatient(getActivity()));
        }

        Utils.showLoader(true, getActivity(), "Publishing your post. Please wait..");

        // Push the post
        databaseReference.child(mPostId).setValue(post).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                EventBus.getDefault().post(new OnPostAddedEvent());
                // Subscribe to notifications
                FirebaseMessaging.getInstance().subscribeToTopic("comments_post_" + post.id);

                // Clear the field and dismiss
                clearFields();
                // The success callback can arrive after the fragment is detached, so the activity
                // is checked before any toast or window change.
                if(getActivity() != null) {
                    Toast.makeText(getActivity(), "Post submitted successfully", Toast.LENGTH_LONG).show();
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
                Utils.hideLoader();
                dismiss();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Utils.hideLoader();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Could not publish your post. Please try again.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Empties the text and rebuilds the hashtag chips unselected; category, link and images are
     * left as they are, since the dialog is dismissed right after.
     */
    private void clearFields() {
        mFeedContent.setText("");
        resetTags();
    }

    private void resetTags(){
        tags_data.clear();
        setupFeedTags();
        // Old chips hold the previous FeedTag objects as tags, so they are removed and rebuilt
        // from the new list rather than restyled.
        tag_main_layout.removeAllViews();
        for (int i = 0, count = tags_data.size(); i < count; i++) {
            addTextViews(tag_main_layout, i, count);
        }
        // The chip count is stored as a Long view tag on the container, the same as
        // addLayoutWithObject does on first build.
        tag_main_layout.setTag(Long.valueOf(tags_data.size()));
    }
    /**
     * Appends into the list the caller passes in, and returns nothing; entries that are null are
     * skipped.
     */
    private void getSelectedTags(ArrayList<String> tags) {
        FeedTag feedTag;
        for (int i = 0; i < tags_data.size(); i++) {
            feedTag = tags_data.get(i);
            if (feedTag != null) {
                if (feedTag.isSelected()) {
                    tags.add(feedTag.getTagName());
                }
            }
        }
    }
    /**
     * Text that is empty or only whitespace fails first; after that the length check counts the
     * untrimmed text, so "  hello " with eight characters passes while "hello" fails.
     */
    public boolean isValidated() {
        if (Utils.isNullOrEmpty(mFeedContent.getText().toString())
                || Utils.isNullOrEmpty(mFeedContent.getText().toString().trim())) {
            Toast.makeText(getActivity(), "Post cannot be empty", Toast.LENGTH_LONG).show();
            return false;
        } else if (mFeedContent.getText().toString().length() < 8) {
            Toast.makeText(getActivity(), "Post should be at least 8 characters long", Toast.LENGTH_LONG).show();
            return false;
        } else {
            return true;
        }
    }
    /**
     * Stretches the post input to full width, then builds one category chip and one hashtag chip
     * per list entry; the category chips come first so the default category is set before the
     * hashtag chips are styled.
     */
    private void addLayoutWithObject() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1.0f;
        params.setMargins(16,16,16,16);
        feed_content.setLayoutParams(params);
        Log.d(TAG, "" + cat_data.size());
        for (int i = 0, count = cat_data.size(); i < count; i++) {
            addTextViewsCats(cat_main_layout,i, count);
        }
        cat_main_layout.setTag(Long.valueOf(cat_data.size()));

        Log.d(TAG, "" + tags_data.size());
        for (int i = 0, count = tags_data.size(); i < count; i++) {
            addTextViews(tag_main_layout,i, count);
        }
        tag_main_layout.setTag(Long.valueOf(tags_data.size()));
    }
    /**
     * Any exception from building or adding one chip is caught and ignored, so that chip is simply
     * absent and the rest are still added; the count argument is not used.
     */
    private void addTextViewsCats(LinearLayout layout, int i, int count) {
        try {
            layout.addView(createTextViewCats(i));
        } catch (Exception e) {
        }
    }
    private TextView createTextViewCats(int i) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textViewDynamic = new TextViewLatoBold(getActivity());
        // The Integer tag is replaced two lines later by the FeedTag, and the click handler reads
        // the FeedTag.
        textViewDynamic.setTag(Integer.valueOf(i));
        textViewDynamic.setText(cat_data.get(i).getTagName());
        textViewDynamic.setTag(cat_data.get(i));
        textViewDynamic.setGravity(Gravity.AXIS_PULL_AFTER);
        textViewDynamic.setLayoutParams(params);
        params.setMargins(20,0,20,0);
        textViewDynamic.setPadding(20,15,20,15);
        // Every chip starts unselected; only the "Questions" chip is then switched on, which also
        // sets mCategory and the input background.
        toggleSelectionTag(textViewDynamic,false);
        if(textViewDynamic.getText().toString().equalsIgnoreCase("questions")){
            cat_data.get(0).setSelected(true);
            toggleSelectionTag(textViewDynamic,true);
        }

        textViewDynamic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FeedTag feedTag = (FeedTag) view.getTag();
                if (feedTag != null) {
                    Toast.makeText(getActivity(), feedTag.getTagName(), Toast.LENGTH_SHORT).show();
                    // A category tap always selects; tapping the selected chip again keeps it
                    // selected, so exactly one category remains chosen.
                    feedTag.setSelected(true);
                    toggleSelectionTag((TextView) view, feedTag.isSelected());
                    cat_data.set(cat_data.indexOf(feedTag), feedTag);
                    int count = cat_main_layout.getChildCount();
                    // Deselects every other category in both the view and cat_data by child index,
                    // which works only while the child order matches cat_data.
                    for (int i = 0; i < count; i++) {
                        TextView textViewDynamic = (TextView) cat_main_layout.getChildAt(i);
                        if(!textViewDynamic.getText().toString().equalsIgnoreCase(feedTag.getTagName())){
                            toggleSelectionTag(textViewDynamic, false);
                            cat_data.get(i).setSelected(false);
                        }else {
                            toggleSelectionTag(textViewDynamic, true);
                        }
                    }

                    // Restyles each hashtag chip with the new category's background, keeping its
                    // current selected state from tags_data at the same index.
                    count = tag_main_layout.getChildCount();
                    for (int i = 0; i < count; i++) {
                        TextView textViewDynamic = (TextView) tag_main_layout.getChildAt(i);
                        toggleSelectionTags(textViewDynamic, tags_data.get(i).isSelected(),feedTag.getTagName());
                    }

                }
            }
        });
        return textViewDynamic;
    }

    /**
     * Same as addTextViewsCats for the hashtag chips: a failure on one chip is swallowed and that
     * chip is left out.
     */
    private void addTextViews(LinearLayout layout, int i, int count) {
        try {

            layout.addView(createTextView(i));
        } catch (Exception e) {
        }
    }

    private TextView createTextView(int i) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textViewDynamic = new TextViewLatoBold(getActivity());
        textViewDynamic.setTag(Integer.valueOf(i));
        // Hashtag chips show a leading "#", while the FeedTag keeps the bare name that
        // getSelectedTags puts in the post.
        textViewDynamic.setText("#"+tags_data.get(i).getTagName());
        textViewDynamic.setTag(tags_data.get(i));
        textViewDynamic.setGravity(Gravity.AXIS_PULL_AFTER);
        textViewDynamic.setSingleLine();
        textViewDynamic.setLayoutParams(params);
        params.setMargins(20,0,20,0);
        textViewDynamic.setPadding(20,15,20,15);
        // The chip starts unselected, so the category passed here has no effect on the first
        // style.
        toggleSelectionTags(textViewDynamic,false,getSelectedCategory());
        textViewDynamic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FeedTag feedTag = (FeedTag) view.getTag();
                if (feedTag != null) {
                    Toast.makeText(getActivity(), feedTag.getTagName(), Toast.LENGTH_SHORT).show();
                    // Hashtags toggle on each tap, so any number can be selected at once, unlike
                    // categories.
                    feedTag.setSelected(!feedTag.isSelected());
                    toggleSelectionTags((TextView) view, feedTag.isSelected(),getSelectedCategory());
                    tags_data.set(tags_data.indexOf(feedTag), feedTag);


                }
            }
        });
        return textViewDynamic;
    }
    /**
     * A selected hashtag takes the background drawable of the given category with white text; an
     * unknown or empty category, such as the "" from getSelectedCategory when nothing is selected,
     * uses the default rounded background.
     */
    private void toggleSelectionTags(TextView tv, boolean isSelected,String category) {
        if (isSelected) {
            switch (category) {
                case "Questions":
                    tv.setBackgroundResource(R.drawable.questions);
                    break;
                case "Milestones":
                    tv.setBackgroundResource(R.drawable.milestone);
                    break;
                case "Health tips":
                    tv.setBackgroundResource(R.drawable.healthtip);
                    break;
                case "Tests & Reports":
                    tv.setBackgroundResource(R.drawable.tests);
                    break;
                case "Videos":
                    tv.setBackgroundResource(R.drawable.videos);
                    break;
                case "Quotes":
                    tv.setBackgroundResource(R.drawable.quotes);
                    break;
                case "Articles":
                    tv.setBackgroundResource(R.drawable.articles);
                    break;
                case "Images":
                    tv.setBackgroundResource(R.drawable.images);
                    break;
                default:
                    tv.setBackgroundResource(R.drawable.round_rect_app_bg_padding);
                    break;
            }
            tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        } else {
            tv.setBackgroundResource(R.drawable.round_rect_app_bg_padding_unselected);
            tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
        }
    }
    /**
     * Styles a category chip and, when it is selected, also records its text as mCategory and
     * tints the input area to match; unselecting does not clear mCategory or the tint.
     */
    private void toggleSelectionTag(TextView tv, boolean isSelected) {
        if (isSelected) {
            mCategory = tv.getText().toString();
            switch (tv.getText().toString()) {
                case "Questions":
                    tv.setBackgroundResource(R.drawable.questions);
                    llInput.setBackgroundColor(getResources().getColor(R.color.questions_bg));
                    break;
                case "Milestones":
                    tv.setBackgroundResource(R.drawable.milestone);
                    llInput.setBackgroundColor(getResources().getColor(R.color.milestone_bg));
                    break;
                case "Health tips":
                    tv.setBackgroundResource(R.drawable.healthtip);
                    llInput.setBackgroundColor(getResources().getColor(R.color.healthtip_bg));
                    break;
                case "Tests & Reports":
                    tv.setBackgroundResource(R.drawable.tests);
                    llInput.setBackgroundColor(getResources().getColor(R.color.tests_bg));
                    break;
                case "Videos":
                    tv.setBackgroundResource(R.drawable.videos);
                    llInput.setBackgroundColor(getResources().getColor(R.color.videos_bg));
                    break;
                case "Quotes":
                    tv.setBackgroundResource(R.drawable.quotes);
                    llInput.setBackgroundColor(getResources().getColor(R.color.quotes_bg));
                    break;
                case "Articles":
                    tv.setBackgroundResource(R.drawable.articles);
                    llInput.setBackgroundColor(getResources().getColor(R.color.articles_bg));
                    break;
                case "Images":
                    tv.setBackgroundResource(R.drawable.images);
                    llInput.setBackgroundColor(getResources().getColor(R.color.images_bg));
                    break;
                // An unknown category gets the default chip background and leaves the input area's
                // colour as it was.
                default:
                    tv.setBackgroundResource(R.drawable.round_rect_app_bg_padding);
                    break;
            }
            tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        } else {
            tv.setBackgroundResource(R.drawable.round_rect_app_bg_padding_unselected);
            tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
        }
    }
    /**
     * Returns the name of the first selected category in list order, or an empty string when none
     * is selected.
     */
    public String getSelectedCategory() {
        for (FeedTag category : cat_data) {
            if (category.isSelected())
                return category.getTagName();
        }
        return "";
    }

    /**
     * Called by the link preview once it has loaded; a page with a title makes the preview's
     * resolved link the one that is posted, and a page without one hides the card, leaving mLink
     * as typed.
     */
    @Override
    public void onDataReady(final Preview preview) {
        if(preview.getTitle() != null) {
            Log.e("Preview", preview.getLink());
            mLink = preview.getLink();
            preview.setMessage(preview.getLink());
        }else{
            // The hide is posted to the UI thread, since Android views may only be changed from
            // the main thread.
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    cardViewPreview.setVisibility(View.GONE);
                }
            });
        }
    }
}
