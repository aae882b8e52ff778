/*
 * Renders one page of a post's comments, one row each, and wires each row to live database state
 * and user actions. Binding fills in the author line, avatar or initial, link preview card and
 * image, then attaches two listeners under comment_likes/<comment id>: one counts the likes, the
 * other watches the current user's own entry. Tapping like toggles that entry and adjusts the
 * post's stored counter. Share builds a deep link and then sends it. The overflow menu offers
 * delete or report. All rows share the context, database reference, feed path, post and last share
 * URL kept on the adapter.
 */
package com.pritedex.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.paging.DatabasePagingOptions;
import com.firebase.ui.database.paging.FirebaseRecyclerPagingAdapter;
import com.firebase.ui.database.paging.LoadingState;
import com.freesoulapps.preview.android.Preview;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pritedex.R;
import com.pritedex.firebase.FirebaseUtils;
import com.pritedex.app.PritedexApplication;
import com.pritedex.model.Comment;
import com.pritedex.model.Post;
import com.pritedex.ui.activity.UserprofileActivity;
import com.pritedex.ui.activity.WebViewActivity;
import com.pritedex.ui.dialog.AddCommentFragment;
import com.pritedex.util.StringUtils;
import com.pritedex.util.Utils;
import com.squareup.picasso.Picasso;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import org.parceler.Parcels;

/**
 * Shows one page of Comment items for a single post. setContext, setDatabase and setPost must
 * all be called before binding, because binding and every click handler use context, reference and
 * mPost.
 */
public class CommentsAdapter extends FirebaseRecyclerPagingAdapter<Comment, CommentsAdapter.CommentViewHolder> {

    /**
     * Rebuilt on every share tap by createBuoForAppIndexing; generateLink reads it, so that method
     * must run first.
     */
    private BranchUniversalObject branchUniversalObject;
    /**
     * Short link from the latest successful generateShortUrl call; shareOnWhatsapp puts it in the
     * message text, and it is null before any link has been created.
     */
    private String mShareUrl;
    /**
     * Root child at the setDatabase path; the likes counter and delete build <post
     * id>/comment_data/<comment id> beneath it.
     */
    private DatabaseReference reference;
    Context context;
    /**
     * Path string given to setDatabase, also written into the report email and the link metadata;
     * it stays empty until setDatabase runs.
     */
    private String FEED_REF = "";
    private final PritedexApplication app = PritedexApplication.getInstance();
    private Post mPost;

    public CommentsAdapter(DatabasePagingOptions<Comment> options) {
        super(options);
    }

    /**
     * Stores the raw path for reporting and link metadata, and resolves it once into a reference
     * for later writes.
     */
    public void setDatabase(String post_ref) {
        this.FEED_REF = post_ref;
        reference = FirebaseDatabase.getInstance().getReference().child(post_ref);

    }

    public void setContext(Context context) {
        this.context = context;
    }

    public static class CommentViewHolder extends RecyclerView.ViewHolder {
        TextView userName, numWeeksPregnant, comment, commentBtn, shareBtn;
        public TextView likeText;
        TextView userInitial;
        public View likeBtn;
        View divider;
        public ImageView likeImage;
        ImageButton ibOverflow;
        TextView view_more_comments, date;
        ImageView userImage, image;
        CardView cardView;
        Preview preview;
        public LinearLayout comment_layout;
        /**
         * Kept per holder so that, when a recycled holder is bound to another comment, the old
         * listeners can be detached first and stop repainting this row.
         */
        DatabaseReference likedRef, likesRef;
        ValueEventListener likedListener, likesListener;

        public CommentViewHolder(View itemView) {
            super(itemView);
            userName = (TextView) itemView.findViewById(R.id.user_name);
            numWeeksPregnant = (TextView) itemView.findViewById(R.id.num_weeks_pregnant);
            userInitial = itemView.findViewById(R.id.user_initial);
            userImage = itemView.findViewById(R.id.user_image);
            comment = (TextView) itemView.findViewById(R.id.comment);
            divider = itemView.findViewById(R.id.divider);
            cardView = itemView.findViewById(R.id.cardViewPreview);
            preview = itemView.findViewById(R.id.preview);
            image = itemView.findViewById(R.id.image);
            commentBtn = (TextView) itemView.findViewById(R.id.comment_btn);
            shareBtn = (TextView) itemView.findViewById(R.id.share_btn);
            likeBtn = itemView.findViewById(R.id.like_btn);
            likeImage = itemView.findViewById(R.id.like_image);
            likeText = itemView.findViewById(R.id.like_text);
            ibOverflow = itemView.findViewById(R.id.ibOverflow);
            comment_layout = (LinearLayout) itemView.findViewById(R.id.comment_layout);
        }

    }

    /**
     * Function to report a comment
     */
    private void reportComment(final CommentViewHolder holder, Comment comment) {
        sendEmailForReportComment(mPost, comment);
    }

    /**
     * Function to send email to report comment.
     */
    private void sendEmailForReportComment(Post post, Comment comment) {
        PritedexApplication app = PritedexApplication.getInstance();
        // The reporter's name goes in the subject, and the full comment, post and reporter details
        // go in the body.
        String subject = "Report Comment by " + app.getUserName() + ".";
        String details = "Comment ID: " + comment.comment_id + "\n" + "Comment Description:" + comment.text + "\n" + "Comment by: " + comment.user_name + "(" + comment.num_weeks_pregnant + "weeks),"
                + "\n" + "Post ID: " + post.id + "\n" + "Post Description: " + post.description + "\n"
                + "Section: " + FEED_REF + "\n" + "Reporting User: " + app.getUserName() + "("
                + app.getCurrentWeek() + "weeks)," + app.getEmail();
        // Leading blank lines place the generated details below room for the reporter's own text.
        String template = "\n\n\n\n\n\n " + details;

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@support.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, template);

        // resolveActivity returns null when no app accepts mailto:, so a toast is shown instead of
        // calling startActivity, which would throw ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, context.getString(R.string.no_email_client_installed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Watches the current user's entry comment_likes/<comment id>/<user id> and repaints the like
     * button on every change. The reference is returned so the like tap toggles the same node.
     */
    private DatabaseReference checkIfUserLiked(final CommentViewHolder holder, final Comment comment) {
        // A recycled holder still listens to its previous comment's node; detaching here stops
        // that comment's state from overwriting this row.
        if (holder.likedRef != null) {
            holder.likedRef.removeEventListener(holder.likedListener);
            holder.likedRef.keepSynced(false);
        }
        DatabaseReference commentsRef = FirebaseDatabase.getInstance().getReference("comment_likes").child(comment.comment_id).child("" + app.getUserId_2());
        // Keeping this node synced keeps the local cache current, so the single-value read in
        // likeOrUnlikeComment sees the latest like state.
        commentsRef.keepSynced(true);
        holder.likedListener = commentsRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String liked = dataSnapshot.getValue(String.class);
                // No value means the user has no entry, so the button shows the not-upvoted look.
                // Any stored value, which likeOrUnlikeComment sets to the user name, shows the
                // upvoted look.
                if (liked == null) {
                    holder.likeText.setTextColor(ContextCompat.getColor(context,R.color.black));
                    holder.likeImage.setImageResource(R.drawable.not_upvoted);
                    holder.likeBtn.setAlpha(1.0f);
                } else {
                    holder.likeText.setTextColor(ContextCompat.getColor(context,R.color.indian_red));
                    Drawable img = context.getResources().getDrawable(R.drawable.upvoted);
                    holder.likeImage.setImageDrawable(img);
                    holder.likeBtn.setAlpha(1.0f);
                }
            }

            // A cancelled read leaves the button as it was drawn last.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // Remembered so the next bind of this holder can detach it.
        holder.likedRef = commentsRef;
        return commentsRef;
    }

    /**
     * Toggles the current user's like. If absent, it stores the user name; if present, it removes
     * it. It then adjusts the post's comment_data/<comment id>/likes by one in a transaction.
     * The count never drops below 0. For example, with likes 3 and an existing like, the node is
     * removed and 2 is written.
     */
    private void likeOrUnlikeComment(final DatabaseReference commentRef, final CommentViewHolder holder, final Comment model) {
        commentRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String liked = dataSnapshot.getValue(String.class);
                // Built from the setDatabase path and mPost, so both must be set before the
                // first tap.
                DatabaseReference likesRef = reference.child(mPost.id).child("comment_data").child(model.comment_id).child("likes");
                likesRef.keepSynced(true);
                if (liked == null) {
                    commentRef.setValue(app.getUserName());
                    // Only the in-memory model changes here. The on-screen count comes from
                    // setNumLikes, which recounts the children of comment_likes/<comment id> after
                    // the setValue above.
                    model.likes = model.likes + 1;
                } else {
                    commentRef.setValue(null);
                    if (model.likes > 0) {
                        model.likes = model.likes - 1;
                    }
                }
                // The delta follows the state read before the write: no entry gives +1 and an
                // existing entry gives -1. For example, a first tap on a comment stored with likes
                // 0 writes 1.
                FirebaseUtils.addToCount(likesRef, liked == null ? 1 : -1);
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
            }
        });
    }

    //============ App Indexing ===============//
    private void createBuoForAppIndexing(final CommentViewHolder holder, final Comment model) {
        // The object is identified by the post rather than the comment, while its title,
        // description and image come from the comment.
        branchUniversalObject = new BranchUniversalObject()
                .setCanonicalIdentifier("post/" + mPost.id)
                .setCanonicalUrl("http://get.share.example/post/" + mPost.id)
                .setTitle(model.user_name)
                .setContentDescription(model.text)
                .setContentImageUrl(model.imageUrl)
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .addContentMetadata("post_id", "" + mPost.id)
                .addContentMetadata("feed_ref", "" + FEED_REF)
                .addContentMetadata("link","" + model.link)
                .addContentMetadata("share_token", PritedexApplication.getInstance().getShareToken());
        // Records a view on the object, then lists it for search indexing before the link is
        // requested.
        branchUniversalObject.userCompletedAction("View");

        branchUniversalObject.listOnGoogleSearch(context);
        // generateLink runs last because it reads the object built above.
        generateLink(holder, model);
    }

    private void generateLink(final CommentViewHolder holder, final Comment model) {
        LinkProperties linkProperties = new LinkProperties()
                .setChannel("facebook")
                .setFeature("sharing");
        // Link creation is asynchronous. On success the URL is stored and sharing starts. On error
        // the callback does nothing and the tap has no visible result.
        branchUniversalObject.generateShortUrl(context, linkProperties, new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, BranchError error) {
                if (error == null) {
                    // Assigned before shareOnWhatsapp is called because that method reads the
                    // field, not the callback argument.
                    mShareUrl = url;
                    Log.i("MyApp", "got my Branch link to share: " + url);
                    shareOnWhatsapp(holder, model);
                }
            }
        });
    }

    private void shareOnWhatsapp(final CommentViewHolder holder, final Comment model) {

        // setPackage limits the send intent to one app package, so no chooser appears.
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        //To make sure only your desired package name is searched for.
        share.setPackage("com.whatsapp");

        //Add the desired message to the intent.
        share.putExtra(Intent.EXTRA_TEXT, model.text + ".\n  I found this useful post on PriteDex app. Download and read it at " + mShareUrl);
        //Attach the image url if there is one.
        Uri bmpUri;
        // A non-empty image URL is attached as EXTRA_STREAM; otherwise only the text is sent.
        if (!StringUtils.isNullOrEmpty(model.imageUrl)) {
            bmpUri = Uri.parse(model.imageUrl);
        } else {
            bmpUri = null;
        }
        if (bmpUri == null) {
            share.setType("text/plain");
        } else {
            share.setType("image/*");
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_STREAM, bmpUri);
        }
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Starts from the row view's context rather than the adapter's field.
        holder.comment.getContext().startActivity(share);
    }

    /**
     * Same send intent as shareOnWhatsapp, but it uses a fixed store link instead of a generated
     * short link, so it needs no network round trip. When no app handles the package, the
     * ActivityNotFoundException is caught and only logged.
     */
    private void sharePost(final CommentViewHolder holder, final Comment model) {

        try {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            //To make sure only your desired package name is searched for.
            share.setPackage("com.whatsapp");

            //Add the desired message to the intent.
            share.putExtra(Intent.EXTRA_TEXT, model.text + ".\n  I found this useful answer on PriteDex app. Download and read it at http://play.google.com/store/apps/details?id=com.pritedex");

            //Attach the image url if there is one.
            Uri bmpUri = null;
            if (!StringUtils.isNullOrEmpty(model.imageUrl)) {
                bmpUri = Uri.parse(model.imageUrl);
            }
            if (bmpUri == null) {
                share.setType("text/plain");
            } else {
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, bmpUri);
            }
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            holder.comment.getContext().startActivity(share);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /*set number of likes*/
    private void setNumLikes(final CommentViewHolder holder, final Comment model) {
        // Detaches the count listener of the comment this holder showed before, for the same
        // reason as in checkIfUserLiked.
        if (holder.likesRef != null) {
            holder.likesRef.removeEventListener(holder.likesListener);
            holder.likesRef = null;
        }
        // Without a comment id no listener is attached, and the label keeps whatever text it
        // already had.
        if (model.comment_id != null) {
            DatabaseReference likesRef = FirebaseDatabase.getInstance().getReference("comment_likes").child(model.comment_id);
            holder.likesRef = likesRef;
            holder.likesListener = likesRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Each child of comment_likes/<comment id> is one user's like, so the label is
                    // the child count. For example, three user entries show "3 Upvotes".
                    int likes = 0;
                    for (DataSnapshot child : dataSnapshot.getChildren()) {
                        likes = likes + 1;
                    }
                    holder.likeText.setText(likes + " Upvotes");
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }

    /**
     * Must be set before binding: the like path, delete, sharing and the comment dialog all read
     * mPost.id or mPost.
     */
    public void setPost(Post post) {
        this.mPost = post;
    }

    /**
     * Paging state changes are ignored, so there is no loading or error indicator from this
     * adapter.
     */
    @Override
    protected void onLoadingStateChanged(LoadingState state) {
    }

    @Override
    protected void onBindViewHolder(final CommentViewHolder holder, int position, final Comment model) {
        holder.comment.setText(model.text);
        // The second line depends on condition_id. Values 0 and 1 show weeks pregnant, 2 shows the
        // baby's age in months, or a fixed line when age_month is 0 or less, and 3 shows a fixed
        // line.
        if (model.condition_id == 1||model.condition_id == 0){
            holder.numWeeksPregnant.setText(String.valueOf(model.num_weeks_pregnant) + " Weeks Pregnant");
        } else if (model.condition_id == 2){
            if(model.age_month>0) {
                holder.numWeeksPregnant.setText(model.age_month + " month old baby");
            } else {
                holder.numWeeksPregnant.setText("I love PriteDex");
            }
        } else if (model.condition_id == 3){
            holder.numWeeksPregnant.setText("Trying to conceive");
        }
        holder.userName.setText(model.user_name);

        // A non-empty image URL is loaded into the avatar. Otherwise the avatar is hidden and the
        // first letter of the user name is shown in its place.
        if (!Utils.isNullOrEmpty(model.user_image)) {
            Picasso.with(context).load(model.user_image).into(holder.userImage);
            holder.userImage.setVisibility(View.VISIBLE);
            holder.userInitial.setVisibility(View.GONE);
        } else {
            holder.userImage.setVisibility(View.GONE);
            holder.userInitial.setVisibility(View.VISIBLE);
            // The initial of user_name, none when the name is empty.
            holder.userInitial.setText(StringUtils.isNullOrEmpty(model.user_name) ? "" : String.valueOf(model.user_name.charAt(0)));
        }

        // Tapping the author area opens the profile screen with the whole comment wrapped as an
        // extra.
        holder.comment_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent myIntent = new Intent(context, UserprofileActivity.class);
                myIntent.putExtra("comment_user", Parcels.wrap(model));
                context.startActivity(myIntent);
            }
        });

        // With no link the preview card is hidden. With a link the card is shown and filled once
        // the preview data arrives.
        if (StringUtils.isNullOrEmpty(model.link)) {
            holder.cardView.setVisibility(View.GONE);
        } else {
            holder.cardView.setVisibility(View.VISIBLE);
            holder.preview.setListener(new Preview.PreviewListener() {
                @Override
                public void onDataReady(Preview preview) {
                    // With a title the preview shows the link. Without one the card is hidden and
                    // the link is appended to the comment text instead.
                    if (preview.getTitle() != null) {
                        holder.preview.setMessage(preview.getLink());
                    } else {
                        // This path casts context to Activity, so setContext must be given an
                        // Activity for comments whose link has no title.
                        Activity a = (Activity) context;
                        a.runOnUiThread(new Runnable() {
                            public void run() {
                                // call here code to update gui.
                                holder.cardView.setVisibility(View.GONE);
                                holder.comment.setText(model.text + " " + model.link);
                            }
                        });

                    }
                }
            });
            // Starts loading the preview; the listener set above receives the result.
            holder.preview.setData(model.link);
            // The card was made visible just above, so the click is attached unless the listener
            // has already hidden it by this point.
            if (holder.cardView.getVisibility() == View.VISIBLE) {
                holder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("link", model.link);
                        context.startActivity(intent);
                    }
                });
            }
        }

        // The image is decoded at the display's width. Passing 0 as the height lets Picasso keep
        // the aspect ratio. For example, a 1080-pixel-wide display loads the image 1080 pixels
        // wide.
        if (!Utils.isNullOrEmpty(model.imageUrl)) {
            holder.image.setVisibility(View.VISIBLE);
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            Picasso.with(context).load(model.imageUrl).placeholder(R.drawable.default_article_image).resize(width, 0).into(holder.image);
        } else {
            holder.image.setVisibility(View.GONE);
        }

        // Opens the add-comment dialog for the post, not for this comment, through the framework
        // FragmentManager, which again requires context to be an Activity.
        holder.commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = ((Activity) context).getFragmentManager();

                AddCommentFragment addCommentFragment = new AddCommentFragment();
                Bundle args = new Bundle();
                args.putParcelable("model", Parcels.wrap(mPost));
                addCommentFragment.setArguments(args);
                addCommentFragment.show(fm,"show");
            }
        });

        // Sharing chains createBuoForAppIndexing, then generateLink, then shareOnWhatsapp.
        holder.shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    createBuoForAppIndexing(holder, model);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

            }
        });

        // Both listener helpers detach the holder's previous listeners first, so this rebinding is
        // where a recycled row switches to this comment's nodes.
        setNumLikes(holder, model);

        // This local shadows the reference field. It is the current user's like node from
        // checkIfUserLiked, and the like tap toggles it.
        final DatabaseReference reference = checkIfUserLiked(holder, model);
        holder.likeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                likeOrUnlikeComment(reference, holder, model);
            }
        });
        holder.ibOverflow.setVisibility(View.VISIBLE);
        // The comment's author gets a menu with delete and share; every other user gets report and
        // share.
        if (app.getUserId_2() == model.user_id) {
            holder.ibOverflow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popup = new PopupMenu(context, holder.ibOverflow);
                    //inflating menu from xml resource
                    popup.inflate(R.menu.options_menu);
                    //adding click listener
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.delete:
                                    delete(holder, model);
                                    return true;
                                case R.id.share:
                                    sharePost(holder, model);
                                    return true;
                                default:
                            }
                            return false;
                        }
                    });

                    // MenuPopupHelper is an internal appcompat class, used here so the menu icons
                    // are shown. The cast relies on PopupMenu.getMenu returning a MenuBuilder.
                    @SuppressLint("RestrictedApi") MenuPopupHelper menuHelper = new MenuPopupHelper(context, (MenuBuilder) popup.getMenu(), v);
                    menuHelper.setForceShowIcon(true);
                    menuHelper.setGravity(Gravity.END);
                    menuHelper.show();
                }
            });
        } else {
            // Same popup as the owner's branch, built from the other menu resource, with report in
            // place of delete.
            holder.ibOverflow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popup = new PopupMenu(context, holder.ibOverflow);
                    //inflating menu from xml resource
                    popup.inflate(R.menu.menu_post);
                    //adding click listener
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.report:
                                    reportComment(holder, model);
                                    return true;
                                case R.id.share:
                                    sharePost(holder, model);
                                    return true;
                                default:
                            }
                            return false;
                        }
                    });

                    @SuppressLint("RestrictedApi") MenuPopupHelper menuHelper = new MenuPopupHelper(context, (MenuBuilder) popup.getMenu(), v);
                    menuHelper.setForceShowIcon(true);
                    menuHelper.setGravity(Gravity.END);
                    menuHelper.show();
                }
            });
        }
    }

    /**
     * Deletes only after confirmation. The comment node under <post id>/comment_data is removed,
     * and on success a toast is shown and this device unsubscribes from the post's comment topic.
     * A failed removal shows nothing.
     */
    private void delete(final CommentViewHolder holder, final Comment model) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("Confirm");
        alert.setMessage("Are you sure you want to delete this comment?");
        alert.setCancelable(true);
        alert.setPositiveButton("Yes", (dialog, whichButton) -> {
            reference.child(mPost.id).child("comment_data").child(model.comment_id).removeValue()
                    .addOnSuccessListener(command ->
                    {
                        Toast.makeText(context, "Comment deleted successfully", Toast.LENGTH_LONG).show();
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("comments_post_" + mPost.id);
                    });

        });
        alert.setNegativeButton("No", (dialog, whichButton) -> dialog.cancel());
        alert.create().show();
    }

    /**
     * Each row is inflated from comment_list_item and wrapped in a holder that looks up its views
     * once.
     */
    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_list_item, parent, false);
        return new CommentViewHolder(cardView);
    }

}
