/*
 * Binds posts from a paginated Firebase query into feed rows, filling author, status line, date,
 * counts, tags, images, link preview and embedded video players. Binding a post registers database
 * listeners through the holder for likes, comments and shares, and wires click handlers that open
 * comments, share, like, report or delete the post. Post, count and comment paths hang off the
 * child chosen by setDatabase, so that call must come before any row binds, while like markers sit
 * under post_likes. Sharing goes through a Branch short link kept in mShareUrl, and
 * isWhatsappShare decides whether the link callback then launches the targeted share. A scroll
 * listener plays video in rows visible once scrolling stops, pausing the row focused before.
 */
package com.pritedex.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pritedex.R;
import com.pritedex.firebase.FirebaseUtils;
import com.pritedex.app.PritedexApplication;
import com.pritedex.firebasepaginatorrecycleradapter.adapter.FirebasePostRecyclerAdapter;
import com.pritedex.model.Comment;
import com.pritedex.model.FeedHolder;
import com.pritedex.model.Post;
import com.pritedex.model.Reports;
import com.pritedex.ui.activity.ImageViewActivity;
import com.pritedex.ui.activity.PostActivity;
import com.pritedex.ui.activity.UserprofileActivity;
import com.pritedex.ui.activity.WebViewActivity;
import com.pritedex.ui.dialog.AddCommentFragment;
import com.pritedex.util.StringUtils;
import com.pritedex.util.Utils;
import com.pritedex.util.slots.FlowLayout;
import com.pritedex.util.slots.TagAdapter;
import com.squareup.picasso.Picasso;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.LinkProperties;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.parceler.Parcels;

/**
 * Registers itself as the base adapter's load-done callback in the constructor, so hadSuccessLoad
 * and error hide the loader and forward each page result to the optional OnFeedLoad listener.
 */
public final class ProfilePostAdapter extends FirebasePostRecyclerAdapter<Post, FeedHolder> implements FirebasePostRecyclerAdapter.OnLoadDone {
    /**
     * Database child holding this feed; empty until setDatabase runs. It is also passed as
     * feed_type to the comment dialog and post screen, and written into share metadata and report
     * mails.
     */
    private String FEED_REF = "";
    private String TAG = ProfilePostAdapter.class.getSimpleName();
    /**
     * Rebuilt on each createBuoForAppIndexing call; generateLink reads the latest one, so the
     * short link always belongs to the last post whose share or menu triggered it.
     */
    private BranchUniversalObject branchUniversalObject;
    /**
     * Holds only the most recently created ExoPlayer; each row's player is attached to that row's
     * playerView, and releasing goes through the holder.
     */
    private SimpleExoPlayer player;
    /**
     * Row whose video the scroll listener last started; pausePlayingVideos pauses its YouTube
     * player.
     */
    private FeedHolder currentFocusedLayout;
    /**
     * Set equal to currentFocusedLayout after each focus change; on the next idle scroll it is
     * paused before another visible row plays.
     */
    private FeedHolder oldFocusedLayout;
    private RecyclerView.LayoutManager layoutManager;
    PritedexApplication app;
    /**
     * Child of the database root at FEED_REF; null until setDatabase, and each per-post read and
     * write in binding goes through it.
     */
    private DatabaseReference reference;
    FirebaseDatabase database;
    final Context context;
    /**
     * YouTube player views are added as observers of this lifecycle when a row with a YouTube id
     * binds.
     */
    private final Lifecycle lifecycle;

    /**
     * Callback for the screen hosting the list; one method runs after each load result the base
     * adapter reports.
     */
    public interface OnFeedLoad{
        void onLoadSuccess();
        void onLoadError();
    }

    /**
     * May be null; hadSuccessLoad and error check it before calling.
     */
    OnFeedLoad onFeedLoadListener;

    /**
     * Passes the query and page size to the paginating base adapter. setDatabase is a separate
     * call and must still happen before rows bind, because binding dereferences reference.
     */
    public ProfilePostAdapter(Class<Post> modelClass, int modelLayout, Class<FeedHolder> viewHolderClass, Query ref, int count, Context context, OnFeedLoad onFeedLoadListener,Lifecycle lifecycle) {
        super(modelClass, modelLayout, viewHolderClass, ref, count);
        this.context = context;
        app = PritedexApplication.getInstance();
        database = FirebaseDatabase.getInstance();
        this.lifecycle = lifecycle;
        this.onFeedLoadListener = onFeedLoadListener;

        setOnLoadDone(this);
    }

    /**
     * Example: setDatabase with "abc" makes reference point at /abc, so a post with id p1 keeps
     * its like count at /abc/p1/likes and its comments at /abc/p1/comment_data.
     */
    public void setDatabase(String ref) {
        FEED_REF = ref;
        reference = database.getReference().child(ref);
    }

    @Override
    protected void populateViewHolder(final FeedHolder viewHolder, final Post model, String s, int position) {
        // Runs before the listen calls below, which register this post's listeners on the same
        // recycled holder.
        viewHolder.stopListening();
        // A null post or one without an id keeps the row visible but gets no data or button
        // handlers; only the row click set after this block applies, and it passes the model as it
        // is.
        if ((model == null) || (model.id == null)) {
            viewHolder.itemView.setVisibility(View.VISIBLE);
        } else {
            // Fills the row and attaches players first; the handlers set after it all capture the
            // same final model and viewHolder.
            setPrimaryData(viewHolder, model);

            // Pauses the focused YouTube video, then opens the comment dialog with the wrapped
            // post and feed name; the comment icon and the comment edit field open the same dialog
            // with the same arguments.
            viewHolder.commentBtn.setOnClickListener((view) -> {
               pausePlayingVideos();
                FragmentManager fm = ((Activity) context).getFragmentManager();
                AddCommentFragment addCommentFragment = new AddCommentFragment();

                Bundle fragBundle = new Bundle();
                fragBundle.putParcelable("model", Parcels.wrap(model));
                fragBundle.putString("feed_type",FEED_REF);

                addCommentFragment.setArguments(fragBundle);
                addCommentFragment.show(fm, "show");
            });

            viewHolder.commentImage.setOnClickListener((view) -> {
                pausePlayingVideos();

                FragmentManager fm = ((Activity) context).getFragmentManager();
                AddCommentFragment addCommentFragment = new AddCommentFragment();

                Bundle fragBundle = new Bundle();
                fragBundle.putParcelable("model", Parcels.wrap(model));
                fragBundle.putString("feed_type",FEED_REF);

                addCommentFragment.setArguments(fragBundle);
                addCommentFragment.show(fm, "show");
            });

            // Built once per bind and captured by both share handlers; each tap first bumps the
            // share count, then starts link generation with isWhatsappShare set, so the share
            // itself follows when the link arrives.
            DatabaseReference shareCountRef =  reference.child(model.id).child("shares");
            viewHolder.shareBtn.setOnClickListener((view) -> {
                incrementSharePost(shareCountRef, viewHolder, model);
                sharePost(viewHolder, model);
            });
            viewHolder.shareImage.setOnClickListener((view) -> {
                incrementSharePost(shareCountRef, viewHolder, model);
                sharePost(viewHolder, model);
            });

            // Writes the typed text as a new comment; an empty field does nothing.
            viewHolder.sendButton.setOnClickListener((view) -> sendNewComments(viewHolder, model));

            // Starts the listener that paints the liked state and returns the marker path; the
            // like button toggles that same path.
            DatabaseReference like = checkIfUserLiked(viewHolder, model);
            viewHolder.likeBtn.setOnClickListener((view) -> {
                likeOrUnlikePost(like, viewHolder, model);
            });
        }

        // Placed outside the if, so even rows without a post id open the post screen on tap.
        viewHolder.itemView.setOnClickListener((view) -> loadMoreComments(model));
    }

    /**
     * A post without video_url hides the player view. Otherwise the holder's previous player is
     * released before a new one is created, so a recycled row does not keep two players. The new
     * player is attached to the row, set not to start on its own, given video_start in the first
     * window and prepared with the post's source; playback is left to the scroll focus logic.
     */
    private void initializePlayer(FeedHolder viewHolder, Post model) {
        if (StringUtils.isNullOrEmpty(model.video_url)) {
            viewHolder.playerView.setVisibility(View.GONE);
        } else {
            viewHolder.playerView.setVisibility(View.VISIBLE);
            TrackSelector trackSelector = new DefaultTrackSelector();
            LoadControl loadControl = new DefaultLoadControl();

            viewHolder.releasePlayer();
            player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(context), trackSelector, loadControl);

            viewHolder.playerView.setPlayer(player);
            player.setPlayWhenReady(false);
            player.seekTo(0, model.video_start);
            viewHolder.playerView.hideController();

            // This is the MediaSource representing the media to be played.
            MediaSource videoSource = buildMediaSource(Uri.parse(model.video_url));
            // Prepare the player with the source.
            player.prepare(videoSource, true, false);
        }
    }

    /**
     * Builds a progressive-stream source that fetches the URI over HTTP with a fixed user agent
     * string.
     */
    private MediaSource buildMediaSource(Uri uri) {
        return new ExtractorMediaSource.Factory(
                new DefaultHttpDataSourceFactory("exoplayer-codelab")).
                createMediaSource(uri);
    }

    /**
     * Opens the full post screen with the wrapped post and feed name; the row tap, the count bar,
     * the view-more link and the comment count label all lead here.
     */
    private void loadMoreComments(Post model) {
        Intent intent = new Intent(context, PostActivity.class);
        intent.putExtra("post", Parcels.wrap(model));
        intent.putExtra("feed_type",FEED_REF);
        context.startActivity(intent);
    }

    /**
     * Sets the flag before building the Branch object, so the callback in generateLink starts
     * shareOnWhatsapp once a short URL arrives; if link generation reports an error, no share
     * starts at all.
     */
    private void sharePost(FeedHolder viewHolder, Post model) {
        try {
            isWhatsappShare = true;
            createBuoForAppIndexing(viewHolder, model);
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
        }
    }

    /**
     * Set by sharePost and cleared at the start of shareOnWhatsapp. Opening a non-owner overflow
     * menu also calls createBuoForAppIndexing, and its link callback launches the targeted share
     * only while this flag is true.
     */
    private boolean isWhatsappShare;

    /**
     * Runs on the thread started by generateLink because getImage downloads over the network. The
     * flag is cleared first so later link callbacks do not share again, and the intent is limited
     * to one package with setPackage and started on the UI thread.
     */
    private void shareOnWhatsapp(FeedHolder viewHolder, Post model) {
        isWhatsappShare = false;
        Intent whatsappIntent = new Intent();
        whatsappIntent.setPackage("com.whatsapp");

        Uri imageUri = null;
        // With no image URL, or a download that fails and returns null, the share carries text
        // only.
        if (!StringUtils.isNullOrEmpty(model.image_url)) {
            imageUri = getImage(model.image_url);
        }

        if (imageUri == null) {
            whatsappIntent.setType("text/plain");
        } else {
            whatsappIntent.setType("image/jpeg");
            whatsappIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        }

        whatsappIntent.setAction(Intent.ACTION_SEND);
        // mShareUrl here is the short URL the generateLink callback stored just before starting
        // this method; an empty description leaves only the fixed sentence and the URL.
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, (Utils.isNullOrEmpty(model.description) ? "" : model.description + ".\n") + " I found this useful answer on PriteDex app. Download and read it at " + mShareUrl);

        // Lets the receiving app read the FileProvider image URI attached as the stream.
        whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        ((Activity) context).runOnUiThread(() -> viewHolder.comment.getContext().startActivity(whatsappIntent));
    }


    /**
     * Fills the static parts of a row, then delegates to helpers for counts, tags, players,
     * images, link preview, overflow menu and colours. The count helpers register listeners, so
     * their labels update as data arrives rather than only at bind time.
     */
    private void setPrimaryData(final FeedHolder viewHolder, final Post model) {
        viewHolder.description.setText(model.description);
        viewHolder.name.setText(String.valueOf(model.user_name));

        // With no profile picture, the first letter of the author name stands in; if the name is
        // also empty, the initial and picture keep whatever visibility the recycled row had.
        if (Utils.isNullOrEmpty(model.user_image_url)) {
            if (!StringUtils.isNullOrEmpty(model.user_name)) {
                viewHolder.userInitial.setText(model.user_name.charAt(0) + "");
                viewHolder.userInitial.setVisibility(View.VISIBLE);
                viewHolder.userImage.setVisibility(View.GONE);
            }
        } else {
            Picasso.with(context).load(model.user_image_url).into(viewHolder.userImage);
            viewHolder.userInitial.setVisibility(View.GONE);
            viewHolder.userImage.setVisibility(View.VISIBLE);
        }

        viewHolder.rlUserInfo.setOnClickListener((view) -> {
            Intent i = new Intent(context, UserprofileActivity.class);
            i.putExtra("user", Parcels.wrap(model));
            context.startActivity(i);
        });
        // condition_id picks the status text: 0 or 1 shows the pregnancy week, or a fixed line
        // when the week count is 0; 2 shows the baby's age in months when positive; 3 shows the
        // conceiving line. Other ids leave the previous text. Example: condition 1 with 12 weeks
        // shows "12 Weeks Pregnant".
        if (model.num_weeks_pregnant == 0) {
            if (model.condition_id == 1 || model.condition_id == 0) {
                viewHolder.numWeeks.setText("I love PriteDex");
            } else if (model.condition_id == 2) {
                if (model.age_month > 0)
                    viewHolder.numWeeks.setText(model.age_month + " month old baby");
                else
                    viewHolder.numWeeks.setText("I love PriteDex");
            } else if (model.condition_id == 3)  // Planning a baby
            {
                viewHolder.numWeeks.setText("Trying to conceive");
            }
        } else {
            if (model.condition_id == 1 || model.condition_id == 0) {
                viewHolder.numWeeks.setText(model.num_weeks_pregnant + " Weeks Pregnant");
            } else if (model.condition_id == 2) {
                if (model.age_month > 0)
                    viewHolder.numWeeks.setText(model.age_month + " month old baby");
                else
                    viewHolder.numWeeks.setText("I love PriteDex");
            } else if (model.condition_id == 3)  // Planning a baby
            {
                viewHolder.numWeeks.setText("Trying to conceive");
            }
        }
        // dd MMMM drops the year and uses the device's default locale for the month name, so a
        // post from 5 March of any year shows as "05 March".
        SimpleDateFormat timestampFormatter = new SimpleDateFormat("dd MMMM");
        String timestamp = timestampFormatter.format(new Date(model.timestamp));

        viewHolder.date.setText(timestamp);

        setNumLikes(viewHolder, model);
        setNumComments(viewHolder, model);
        setNumShares(viewHolder, model);

        // The counts bar opens the full post screen like a row tap.
        viewHolder.llCounts.setOnClickListener(v -> loadMoreComments(model));

        // A done, send or search action, or an Enter key-down, hides the keyboard and then clicks
        // the comment button, which opens the comment dialog rather than posting the field's text
        // directly.
        viewHolder.commentEditText.setOnEditorActionListener((TextView textView, int actionId, KeyEvent keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                    actionId == EditorInfo.IME_ACTION_DONE ||
                    actionId == EditorInfo.IME_ACTION_SEND ||
                    keyEvent.getAction() == KeyEvent.ACTION_DOWN &&
                            keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(viewHolder.commentEditText.getWindowToken(), 0);

                viewHolder.commentBtn.performClick();
                return true;
            }
            return false;
        });
        setupTags(viewHolder, model);

        // Fills the current user's avatar in the compose bar: their profile picture when set,
        // otherwise the first letter of their user name.
        if (Utils.isNullOrEmpty(app.getProfilePic())) {
            viewHolder.userInitialSend.setText(app.getUserName().charAt(0) + "");
            viewHolder.userInitialSend.setVisibility(View.VISIBLE);
        } else {
            Picasso.with(context).load(app.getProfilePic()).into(viewHolder.userImageSend);
            viewHolder.userInitialSend.setVisibility(View.GONE);
            viewHolder.userImageSend.setVisibility(View.VISIBLE);
        }
        // The media helpers run in this order; imageSetUp may overwrite image_url from the images
        // list, which later shares then use.
        initializePlayer(viewHolder, model);
        initYoutubeVideos(viewHolder, model);
        imageSetUp(viewHolder, model);

        setupLink(viewHolder, model);

        // Posts whose user_id matches the current user get a menu with delete and share; every
        // other post gets share and report.
        if (app.getUserId_2() == model.user_id) {
            viewHolder.ibOverflow.setVisibility(View.VISIBLE);
            viewHolder.ibOverflow.setOnClickListener((View view) -> {
                PopupMenu popup = new PopupMenu(context, viewHolder.ibOverflow);
                popup.inflate(R.menu.options_menu);
                popup.setOnMenuItemClickListener((MenuItem item) -> {
                    switch (item.getItemId()) {
                        case R.id.delete:
                            delete(viewHolder, model);
                            return true;
                        case R.id.share:
                            sharePostMenu(viewHolder, model);
                            return true;
                        default:
                            return false;
                    }
                });
                // Showing the menu through MenuPopupHelper over the popup's MenuBuilder forces
                // item icons to show and anchors the popup at the end of the tapped view.
                MenuPopupHelper menuHelper = new MenuPopupHelper(context, (MenuBuilder) popup.getMenu(), view);
                menuHelper.setForceShowIcon(true);
                menuHelper.setGravity(Gravity.END);
                menuHelper.show();
            });
        } else {
            // For other users' posts, opening the menu rebuilds the Branch object and requests a
            // short link first, so mShareUrl can already match this post when share is picked.
            viewHolder.ibOverflow.setVisibility(View.VISIBLE);
            viewHolder.ibOverflow.setOnClickListener((v) -> {
                // Create GeneratedLink for sharing post.
                createBuoForAppIndexing(viewHolder, model);
                PopupMenu popup_m = new PopupMenu(context, viewHolder.ibOverflow);
                popup_m.inflate(R.menu.menu_post);
                popup_m.setOnMenuItemClickListener((MenuItem item) -> {
                    switch (item.getItemId()) {
                        case R.id.share:
                            sharePostMenu(viewHolder, model);
                            return true;
                        case R.id.report:
                            reportPost(viewHolder, model);
                            return true;
                        default:
                            return false;
                    }
                });
                MenuPopupHelper menuHelper_m = new MenuPopupHelper(context, (MenuBuilder) popup_m.getMenu(), v);
                menuHelper_m.setForceShowIcon(true);
                menuHelper_m.setGravity(Gravity.END);
                menuHelper_m.show();
            });
        }

        // Applied last in the bind, after tags, so count colours and card background follow the
        // post category.
        setCategoryColor(viewHolder, model);

        viewHolder.commentEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pausePlayingVideos();
                FragmentManager fm = ((Activity) context).getFragmentManager();
                AddCommentFragment addCommentFragment = new AddCommentFragment();

                Bundle fragBundle = new Bundle();
                fragBundle.putString("feed_type",FEED_REF);
                fragBundle.putParcelable("model", Parcels.wrap(model));

                addCommentFragment.setArguments(fragBundle);
                addCommentFragment.show(fm, "show");
            }
        });
    }

    private void sharePostMenu(FeedHolder viewHolder, Post model) {
        // The picture is fetched off the main thread; the share then starts on it.
        new Thread(() -> shareImageAndText(viewHolder, model)).start();
    }

    /**
     * Without a short link for this post yet, the store listing URL is written into mShareUrl. It stays there
     * until the next successful generateLink replaces it.
     */
    private void shareImageAndText(FeedHolder holder, Post model) {
        // A short link is reused only when mShareUrlPostId says it was made for this post.
        // Example: right after a link is made for post A, sharing A uses that link, while sharing
        // B writes the store URL into mShareUrl and uses it.
        String url = "";
        if (Utils.isNullOrEmpty(mShareUrl) || !model.id.equals(mShareUrlPostId)) {
            mShareUrl = "http://play.google.com/store/apps/details?id=com.pritedex";
            url = (Utils.isNullOrEmpty(model.description) ? "" : model.description + ".\n") + " I found this useful answer on PriteDex app. Download and read it at " + mShareUrl;
        } else {
            url = (Utils.isNullOrEmpty(model.description) ? "" : model.description + ".\n") + " I found this useful answer on PriteDex app. Download and read it at " + mShareUrl;
        }

        Intent whatsappIntent = new Intent();
        Uri imageUri;
        // A null image_url gives text only; an empty or unreachable URL makes getImage fail and
        // return null, which also falls back to text only.
        if (model.image_url != null) {
            imageUri = getImage(model.image_url);
            if (imageUri == null) {
                whatsappIntent.setType("text/plain");
            } else {
                whatsappIntent.setType("image/jpeg");
                whatsappIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            }
        } else {
            whatsappIntent.setType("text/plain");
        }
        whatsappIntent.setAction(Intent.ACTION_SEND);
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, url);
        // The chooser lets the user pick any app, unlike shareOnWhatsapp; it is started on the UI
        // thread because this method runs on the thread from sharePostMenu.
        whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ((Activity) context).runOnUiThread(() -> context.startActivity(Intent.createChooser(whatsappIntent, context.getResources().getText(R.string.send_to))));
    }

    /**
     * Downloads the whole image into memory in 1 KB reads, writes it to images/imageSharePB.jpg
     * under the app's files directory and returns a FileProvider URI for it. Each share overwrites
     * the same file. Any exception, such as a malformed URL or a network failure, is printed and
     * yields null. It does network I/O, and both callers run it off the main thread.
     */
    private Uri getImage(String s) {
        try {
            URL url = new URL(s);
            InputStream in = new BufferedInputStream(url.openStream());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n = 0;
            while (-1 != (n = in.read(buf))) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            byte[] response = out.toByteArray();

            File file = new File(context.getFilesDir(), "images/imageSharePB.jpg");
            // mkdir creates only the one images folder; its false result when the folder already
            // exists is ignored, and the write then proceeds.
            file.getParentFile().mkdir();
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(response);
            fos.close();
            // The authority must match the FileProvider declared for the app, or getUriForFile
            // throws and the method returns null.
            return FileProvider.getUriForFile(context, "com.pritedex.fileprovider", file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reporting only composes an email; the post itself is not changed in the database.
     */
    private void reportPost(FeedHolder viewHolder, Post model) {
        sendEmailForReportPost(model);
    }

    /**
     * Builds a report mail naming the post, feed, author and reporting user with their week counts
     * and opens it through a mailto intent. Six leading blank lines leave room above the details
     * for the reporter's own text. If no app handles mailto, a short toast is shown instead.
     */
    private void sendEmailForReportPost(Post model) {
        PritedexApplication pritedexApplication = PritedexApplication.getInstance();
        String subject = "Report post by " + pritedexApplication.getUserName() + ".";
        String body = "Post ID: " + model.id + "\nPost Description:" + model.description + "\nSection: " + FEED_REF + "\nPost by: "
                + model.user_name + "(" + model.num_weeks_pregnant
                + "weeks),\nReporting User: " + pritedexApplication.getUserName() + "(" + pritedexApplication.getCurrentWeek() + "weeks)," + pritedexApplication.getEmail();
        body = "\n\n\n\n\n\n " + body;

        Intent intent = new Intent(Intent.ACTION_SENDTO); // it's not ACTION_SEND
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@app.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);

        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, context.getString(R.string.no_email_client_installed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Init YouTube videos.
     */
    private void initYoutubeVideos(FeedHolder viewHolder, Post model) {
        if (StringUtils.isNullOrEmpty(model.video_youtube_id)) {
            viewHolder.pbCardView.setVisibility(View.GONE);
            viewHolder.youTubePlayerView.setVisibility(View.GONE);
        } else {
            viewHolder.pbCardView.setVisibility(View.GONE);
            viewHolder.youTubePlayerView.setVisibility(View.VISIBLE);

            lifecycle.addObserver(viewHolder.youTubePlayerView);
            viewHolder.youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
                @Override
                public void onReady( YouTubePlayer youTubePlayer ) {
                    String videoId = model.video_youtube_id;
                    viewHolder.youTubePlayer = youTubePlayer;
                    viewHolder.cueVideo(videoId);
                    viewHolder.youTubePlayer.mute();
                }
            });
        }
    }

    /**
     * Posts without a link hide the preview card. Otherwise the preview widget loads the link; a
     * result without a title hides the card and appends the raw link to the description on the UI
     * thread, while a titled result sets the preview's link as its message.
     */
    private void setupLink(final FeedHolder viewHolder, final Post model) {

        if (StringUtils.isNullOrEmpty(model.link)) {
            viewHolder.cardView.setVisibility(View.GONE);
        } else {
            viewHolder.cardView.setVisibility(View.VISIBLE);
            viewHolder.preview.setListener(preview -> {
                if (preview.getTitle() == null) {
                    ((Activity) context).runOnUiThread(() -> {
                        viewHolder.cardView.setVisibility(View.GONE);
                        viewHolder.description.setText(model.description + " " + model.link);
                    });
                } else {
                    viewHolder.preview.setMessage(preview.getLink());
                }
            });

            viewHolder.preview.setData(model.link);
            // Tapping the card opens the link in WebViewActivity under the extra key link.
            if (viewHolder.cardView.getVisibility() == View.VISIBLE) {
                viewHolder.cardView.setOnClickListener(view -> {
                    Intent i = new Intent(context, WebViewActivity.class);
                    i.putExtra("link", model.link);
                    context.startActivity(i);
                });
            }
        }
    }

    /**
     * No image list falls back to the single image_url; one entry is copied into image_url and
     * shown the same way; two or more fill a horizontal list of ImagesPostAdapter items and hide
     * the single image view. Example: images [a] sets image_url to a, so a later share also
     * attaches a.
     */
    private void imageSetUp(FeedHolder viewHolder, Post post) {

        if (Utils.isListNullOrEmpty(post.images)) {
            viewHolder.llimgSection.setVisibility(View.GONE);
            showImageIfExists(viewHolder, post);
        } else if (post.images.size() == 1) {
            viewHolder.llimgSection.setVisibility(View.GONE);
            post.image_url = post.images.get(0);
            showImageIfExists(viewHolder, post);
        } else {
            // Each URL is wrapped in a Reports object because ImagesPostAdapter takes a list of
            // that type.
            ArrayList<Reports> reportses = new ArrayList<>();
            for (String image : post.images) {
                Reports reports = new Reports();
                reports.imageUrl = image;
                reportses.add(reports);
            }
            viewHolder.llimgSection.setVisibility(View.VISIBLE);
            viewHolder.image.setVisibility(View.GONE);
            // Reverse layout with stackFromEnd, so the list lays out from the opposite end of a
            // plain horizontal list.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                    LinearLayoutManager.HORIZONTAL, true);

            layoutManager.setStackFromEnd(true);
            ImagesPostAdapter adapter = new ImagesPostAdapter(context, reportses);
            viewHolder.imagesRv.setVisibility(View.VISIBLE);
            viewHolder.imagesRv.setHasFixedSize(true);
            viewHolder.imagesRv.setAdapter(adapter);
            viewHolder.imagesRv.setLayoutManager(layoutManager);
        }
    }

    /**
     * Each known category tints the three count labels and sets the card background from that
     * category's colour pair. An unknown category only sets the tests background, and a missing
     * category leaves the recycled row's colours as they were.
     */
    private void setCategoryColor(FeedHolder viewHolder, Post model) {
        if (!StringUtils.isNullOrEmpty(model.category)) {
            switch (model.category) {
                case "Questions": {
                    viewHolder.numLikes.setTextColor(context.getResources().getColor(R.color.questions));
                    viewHolder.numComments.setTextColor(context.getResources().getColor(R.color.questions));
                    viewHolder.numShares.setTextColor(context.getResources().getColor(R.color.questions));
                    viewHolder.llCardPost.setBackgroundColor(context.getResources().getColor(R.color.questions_bg));
                    break;
                }
                case "Milestones": {
                    viewHolder.numLikes.setTextColor(context.getResources().getColor(R.color.milestone));
                    viewHolder.numComments.setTextColor(context.getResources().getColor(R.color.milestone));
                    viewHolder.numShares.setTextColor(context.getResources().getColor(R.color.milestone));
                    viewHolder.llCardPost.setBackgroundColor(context.getResources().getColor(R.color.milestone_bg));
                    break;
                }
                case "Health tips": {
                    viewHolder.numLikes.setTextColor(context.getResources().getColor(R.color.healthtip));
                    viewHolder.numComments.setTextColor(context.getResources().getColor(R.color.healthtip));
                    viewHolder.numShares.setTextColor(context.getResources().getColor(R.color.healthtip));
                    viewHolder.llCardPost.setBackgroundColor(context.getResources().getColor(R.color.healthtip_bg));
                    break;
                }
                case "Tests & Reports": {
                    viewHolder.numLikes.setTextColor(context.getResources().getColor(R.color.tests));
                    viewHolder.numComments.setTextColor(context.getResources().getColor(R.color.tests));
                    viewHolder.numShares.setTextColor(context.getResources().getColor(R.color.tests));
                    viewHolder.llCardPost.setBackgroundColor(context.getResources().getColor(R.color.tests_bg));
                    break;
                }
                case "Videos": {
                    viewHolder.numLikes.setTextColor(context.getResources().getColor(R.color.videos));
                    viewHolder.numComments.setTextColor(context.getResources().getColor(R.color.videos));
                    viewHolder.numShares.setTextColor(context.getResources().getColor(R.color.videos));
                    viewHolder.llCardPost.setBackgroundColor(context.getResources().getColor(R.color.videos_bg));
                    break;
                }
                case "Quotes": {
                    viewHolder.numLikes.setTextColor(context.getResources().getColor(R.color.quotes));
                    viewHolder.numComments.setTextColor(context.getResources().getColor(R.color.quotes));
                    viewHolder.numShares.setTextColor(context.getResources().getColor(R.color.quotes));
                    viewHolder.llCardPost.setBackgroundColor(context.getResources().getColor(R.color.quotes_bg));
                    break;
                }
                case "Articles": {
                    viewHolder.numLikes.setTextColor(context.getResources().getColor(R.color.articles));
                    viewHolder.numComments.setTextColor(context.getResources().getColor(R.color.articles));
                    viewHolder.numShares.setTextColor(context.getResources().getColor(R.color.articles));
                    viewHolder.llCardPost.setBackgroundColor(context.getResources().getColor(R.color.articles_bg));
                    break;
                }
                case "Images": {
                    viewHolder.numLikes.setTextColor(context.getResources().getColor(R.color.images));
                    viewHolder.numComments.setTextColor(context.getResources().getColor(R.color.images));
                    viewHolder.numShares.setTextColor(context.getResources().getColor(R.color.images));
                    viewHolder.llCardPost.setBackgroundColor(context.getResources().getColor(R.color.images_bg));
                    break;
                }
                default: {
                    viewHolder.llCardPost.setBackgroundColor(context.getResources().getColor(R.color.tests_bg));
                    break;
                }
            }
        }
    }

    /**
     * Asks for confirmation; Yes removes the whole post node under the feed, and
     * DeleteSuccessListener shows a toast once removeValue succeeds. A failure shows nothing, and
     * No just closes the dialog.
     */
    private void delete(FeedHolder viewHolder, Post model) {
        DatabaseReference reference = this.reference;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Confirm");
        builder.setMessage("Are you sure you want to delete the post?").setCancelable(true).
                setPositiveButton("Yes", (dialogInterface, i) ->
                        //code for deleting post here
                        reference.child(model.id).removeValue().addOnSuccessListener(new DeleteSuccessListener(this))).
                setNegativeButton("No", (dialogInterface, i) -> dialogInterface.cancel());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Listens on the post's node, and on each change writes the share count from the bound model,
     * not from the snapshot. incrementSharePost raises model.shares locally before writing, so the
     * refresh it triggers shows the new number. Example: model.shares 3 shows "3 Shares".
     */
    private void setNumShares(final FeedHolder viewHolder, final Post model) {
        viewHolder.listen(reference.child(model.id), new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String shares = model.shares + " Shares";
                viewHolder.numShares.setText(shares);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Counts the children of comment_data and keeps the one with the greatest timestamp as the
     * preview. The name, text and date are cleared first so stale text from an earlier bind does
     * not remain. Example: three comments at times 10, 30 and 20 show "3 Comments", preview the
     * one at 30, and show view-more because the count is above 1.
     */
    private void setNumComments(final FeedHolder viewHolder, final Post model) {
        viewHolder.listen(reference.child(model.id).child("comment_data"), new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Comment lastComment = null;
                int i = 0;
                for (DataSnapshot commentDataSnapshot : dataSnapshot.getChildren()) {
                    i++;
                    Comment comment = commentDataSnapshot.getValue(Comment.class);
                    if (lastComment == null) {
                        lastComment = comment;
                    } else if (comment != null && comment.timestamp > lastComment.timestamp) {
                        lastComment = comment;
                    }
                }

                String numComments = i + " Comments";
                viewHolder.numComments.setText(numComments);
                viewHolder.commentUserName.setText("");
                viewHolder.comment.setText("");
                viewHolder.commentDate.setText("");
                if (i > 0) {
                    viewHolder.llComments.setVisibility(View.VISIBLE);
                    viewHolder.commentLayout.setVisibility(View.VISIBLE);
                    setupCommentText(lastComment, viewHolder, model);
                } else {
                    viewHolder.llComments.setVisibility(View.GONE);
                    viewHolder.commentLayout.setVisibility(View.GONE);
                }
                if (i > 1) {
                    setViewMoreCommentsButton(viewHolder, model);
                } else {
                    viewHolder.view_more_comments.setVisibility(View.GONE);
                    viewHolder.divider.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Listens on the whole feed node rather than this post, so any change in the feed rewrites the
     * label from model.likes, which likeOrUnlikePost updates locally before writing. Example:
     * model.likes 4 shows "4 Likes".
     */
    private void setNumLikes(final FeedHolder viewHolder, final Post model) {

        DatabaseReference likeCountRef = reference.child(model.id).child("likes");

        viewHolder.listen(reference, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // sync/wake on every change to the database
                likeCountRef.keepSynced(true);
                String prefix = model.likes + " Likes";
                viewHolder.numLikes.setText(prefix);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * A null or empty tag list hides the tag layout. Otherwise the one-line summary is filled but
     * kept hidden, and the flow layout shows every tag with a # prefix, styled by category, with
     * all tags marked selected. Example: tags [a, b, c] set the summary to "#a +2more".
     */
    private void setupTags(final FeedHolder viewHolder, final Post model) {
        if (model.getTags() != null) {
            if (model.getTags().size() > 0) {
                String tagPollRationale = model.getTags().size() >= 2 ? " +" + (model.getTags().size() - 1) + "more" : "";
                viewHolder.feed_tags.setText("#" + model.getTags().get(0) + tagPollRationale);
                viewHolder.feed_tags.setVisibility(View.GONE);

                final ArrayList<String> tempTagsContainer = new ArrayList<>();
                LayoutInflater mInflater = LayoutInflater.from(context);
                ArrayList<String> mVals = new ArrayList<>();
                tempTagsContainer.clear();
                for (String tag : model.getTags()) {
                    mVals.add(tag);
                    tempTagsContainer.add(tag);
                }
                TagAdapter<String> mAdapter = new TagAdapter<String>(mVals) {
                    @Override
                    public View getView(FlowLayout parent, int position, String s) {
                        TextView tv = (TextView) mInflater.inflate(R.layout.feed_tag_view,
                                viewHolder.feedTagsLayout, false);
                        tv.setText("#" + s);
                        if (!StringUtils.isNullOrEmpty(model.category)) {
                            toggleSelectionTags(tv, true, model.category);
                        } else {
                            toggleSelectionTags(tv, true, "none");
                        }
                        return tv;
                    }
                };
                mAdapter.setSelectedList(tempTagsContainer);
                viewHolder.feedTagsLayout.setVisibility(View.VISIBLE);
                viewHolder.feedTagsLayout.setAdapter(mAdapter);
            } else {
                viewHolder.feedTagsLayout.setVisibility(View.GONE);
            }
        } else {
            viewHolder.feedTagsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only the selected state changes anything: it picks the category's background drawable,
     * falling back to a padded rounded one, and sets white text. Passing false leaves the view
     * untouched; callers pass "none" for a missing category, which hits the fallback.
     */
    private void toggleSelectionTags(TextView item, boolean isSelected, String category) {
        if (isSelected) {
            switch (category) {
                case "Questions": {
                    item.setBackgroundResource(R.drawable.questions);
                    break;
                }
                case "Milestones": {
                    item.setBackgroundResource(R.drawable.milestone);
                    break;
                }
                case "Health tips": {
                    item.setBackgroundResource(R.drawable.healthtip);
                    break;
                }
                case "Tests & Reports": {
                    item.setBackgroundResource(R.drawable.tests);
                    break;
                }
                case "Videos": {
                    item.setBackgroundResource(R.drawable.videos);
                    break;
                }
                case "Quotes": {
                    item.setBackgroundResource(R.drawable.quotes);
                    break;
                }
                case "Articles": {
                    item.setBackgroundResource(R.drawable.articles);
                    break;
                }
                case "Images": {
                    item.setBackgroundResource(R.drawable.images);
                    break;
                }
                default: {
                    item.setBackgroundResource(R.drawable.round_rect_app_bg_padding);
                    break;
                }
            }

            item.setTextColor(ContextCompat.getColor(context, R.color.white));
        }
    }

    /**
     * Picasso loads the image at the full display width with height 0, so it keeps the aspect
     * ratio, and shows a placeholder meanwhile; Glide then loads the same URL into the same view.
     * An empty URL hides the image view.
     */
    private void showImageIfExists(FeedHolder viewHolder, Post model) {
        if (!Utils.isNullOrEmpty(model.image_url)) {
            viewHolder.image.setVisibility(View.VISIBLE);
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;

            Picasso.with(context).load(model.image_url).placeholder(R.drawable.default_article_image).resize(width, 0).into(viewHolder.image);
            Glide.with(context).load(model.image_url).into(viewHolder.image);
        } else {
            viewHolder.image.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing if any argument is null. Name and status are only set when user_name is
     * present; the status first defaults to weeks plus "weeks pregnant", which ids outside 0 to 3
     * keep, and otherwise follows the same condition_id rules as the post header.
     */
    private void setupCommentText(Comment comment, FeedHolder viewHolder, Post model) {
        if (comment != null && viewHolder != null && model != null) {
            String username = comment.getUser_name();
            if (!StringUtils.isNullOrEmpty(username)) {
                SpannableString commentUsername = new SpannableString(username);
                commentUsername.setSpan(new RelativeSizeSpan(1f), 0, username.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                commentUsername.setSpan(new ForegroundColorSpan(Color.BLACK), 0, username.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);


                viewHolder.commentNumWeeksPregnant.setText(comment.getNum_weeks_pregnant()+ " weeks pregnant");
                if (comment.condition_id == 1 || comment.condition_id == 0) {
                    viewHolder.commentNumWeeksPregnant.setText(comment.num_weeks_pregnant + " Weeks Pregnant");
                } else if (comment.condition_id == 2) {
                    if (comment.age_month > 0)
                        viewHolder.commentNumWeeksPregnant.setText(comment.age_month + " month old baby");
                    else
                        viewHolder.commentNumWeeksPregnant.setText("I love PriteDex");

                } else if (comment.condition_id == 3)  // Planning a baby
                {
                    viewHolder.commentNumWeeksPregnant.setText("Trying to conceive");
                }
                viewHolder.commentUserName.setText(commentUsername);
            }

            if (!Utils.isNullOrEmpty(comment.user_image)) {
                Picasso.with(context).load(comment.user_image).into(viewHolder.commentUserImage);
                viewHolder.commentUserImage.setVisibility(View.VISIBLE);
                viewHolder.commentUserInitial.setVisibility(View.GONE);
            } else {
                // Without user_image the initial of user_name is shown, none when the name is empty.
                String userInitial = StringUtils.isNullOrEmpty(comment.user_name) ? "" : String.valueOf(comment.user_name.charAt(0));
                viewHolder.commentUserInitial.setText(userInitial);
                viewHolder.commentUserImage.setVisibility(View.GONE);
                viewHolder.commentUserInitial.setVisibility(View.VISIBLE);
            }

            // A comment image is shown in the row, and tapping it opens ImageViewActivity with the
            // URL under ImageURL.
            if (!Utils.isNullOrEmpty(comment.imageUrl)) {
                Picasso.with(context).load(comment.imageUrl).into(viewHolder.commentIv);
                viewHolder.commentIv.setVisibility(View.VISIBLE);
                viewHolder.commentIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent imgViewIntent = new Intent(context, ImageViewActivity.class);
                        imgViewIntent.putExtra("ImageURL",comment.imageUrl);
                        context.startActivity(imgViewIntent);
                    }
                });
            } else {
                viewHolder.commentIv.setVisibility(View.GONE);
            }

            viewHolder.comment.setText(comment.getText());

            // Same dd MMMM format as the post date, so the comment date also omits the year.
            SimpleDateFormat timestampFormatter = new SimpleDateFormat("dd MMMM");
            String timestamp = timestampFormatter.format(new Date(comment.timestamp));
            viewHolder.commentDate.setText(timestamp);
        }
    }

    /**
     * Called only when more than one comment exists; both the view-more link and the comment count
     * label open the post screen.
     */
    private void setViewMoreCommentsButton(final FeedHolder viewHolder, final Post model) {
        viewHolder.llComments.setVisibility(View.VISIBLE);
        viewHolder.divider.setVisibility(View.VISIBLE);
        viewHolder.view_more_comments.setVisibility(View.VISIBLE);
        viewHolder.view_more_comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadMoreComments(model);
            }
        });
        viewHolder.numComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadMoreComments(model);
            }
        });
    }

    /**
     * Create Link for sharing posts on whatsapp/other social media
     */
    private void createBuoForAppIndexing(FeedHolder viewHolder, Post model) {
        // Describes the post for Branch with its id, author, text and image plus metadata carried
        // by the link, including the feed name and the app's share token; it records a View event,
        // calls listOnGoogleSearch and then requests a short link. Concatenating with "" turns a
        // null id, feed or link into the text null rather than dropping the entry.
        branchUniversalObject = new BranchUniversalObject()
                .setCanonicalIdentifier("post/" + model.id)
                .setCanonicalUrl("http://get.app.example/post/" + model.id)
                .setTitle(model.user_name)
                .setContentDescription(model.description)
                .setContentImageUrl(model.image_url)
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .addContentMetadata("post_id", "" + model.id)
                .addContentMetadata("feed_ref", "" + FEED_REF)
                .addContentMetadata("link", "" + model.link)
                .addContentMetadata("share_token", PritedexApplication.getInstance().getShareToken());

        branchUniversalObject.userCompletedAction("View");
        branchUniversalObject.listOnGoogleSearch(context);
        generateLink(viewHolder, model);
    }

    /**
     * Last short URL from generateLink, or the store URL fallback written by shareImageAndText;
     * shared by all rows.
     */
    private String mShareUrl;
    /**
     * Post id the current short link was generated for; only a successful generateLink sets it, so
     * the fallback keeps the previous id.
     */
    private String mShareUrlPostId;

    /**
     * Generate GeneratedLink for sharing posts on whatsapp/other social media
     */
    private void generateLink(FeedHolder viewHolder, Post model) {
        // share link
        LinkProperties lp = new LinkProperties()
                .setChannel("facebook")
                .setFeature("sharing");

        // On success stores the URL with its post id and, if a targeted share was requested,
        // launches it on a new thread because shareOnWhatsapp downloads the image. On error
        // nothing is stored and no share starts.
        branchUniversalObject.generateShortUrl(context, lp, (url, error) -> {
            if (error == null) {
                mShareUrl = url;
                mShareUrlPostId = model.id;
                Log.i("MyApp", "got my Branch link to share: " + url);
                if (isWhatsappShare) {
                    new Thread(() -> shareOnWhatsapp(viewHolder, model)).start();
                }
            }
        });
    }

    /**
     * Toggles the like. A missing value at post_likes/<post>/<user> means not liked. The stored count
     * changes by one in a transaction, never below zero. Example: 4 becomes 5 on like; 0 stays
     * 0 on unlike.
     */
    private void likeOrUnlikePost(DatabaseReference like, FeedHolder viewHolder, Post model) {
        // Reads the marker once at tap time instead of trusting the painted state. Liking writes
        // the user name as the marker, raises model.likes before the count write so setNumLikes'
        // refresh shows it, and subscribes to the post's comment topic, for example
        // comments_post_p7 for post p7; unliking reverses each step.
        like.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String value = dataSnapshot.getValue(String.class);
                DatabaseReference likeCountRef = reference.child(model.id).child("likes");
                // sync/wake on every change to the database
                likeCountRef.keepSynced(true);

                if (value == null) {
                    like.setValue(app.getUserName());
                    model.likes = model.likes + 1;
                    FirebaseUtils.addToCount(likeCountRef, 1); // like count -> increment
                    FirebaseMessaging.getInstance().subscribeToTopic("comments_post_" + model.id);
                } else {
                    like.setValue(null);
                    if (model.likes > 0) {
                        model.likes = model.likes - 1;
                    }
                    FirebaseUtils.addToCount(likeCountRef, -1);
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("comments_post_" + model.id);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * The single read only triggers the write; the snapshot value is not used. The stored count
     * rises by one in a transaction, for example 7 becomes 8.
     */
    private void incrementSharePost(DatabaseReference shareCount, FeedHolder viewHolder, Post model) {
        // The read of the shares path only serves to run the write in its callback.
        shareCount.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Same path as the shareCount parameter. model.shares rises before the write, so
                // when the write changes the post node and setNumShares' listener fires, the label
                // already shows the new count.
                DatabaseReference shareCount = reference.child(model.id).child("shares");
                shareCount.keepSynced(true);
                model.shares = model.shares + 1;
                FirebaseUtils.addToCount(shareCount, 1);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Marker path is post_likes/<post id>/<current user id>, outside the feed node; for post p1
     * and user 42 it is post_likes/p1/42. It is kept synced, and the listener repaints Like or
     * Liked on every change, including right after likeOrUnlikePost writes the marker.
     */
    private DatabaseReference checkIfUserLiked(final FeedHolder viewHolder, final Post model) {
        DatabaseReference postLikeRef = database.getReference("post_likes").child(model.id).child("" + app.getUserId_2());
        postLikeRef.keepSynced(true);
        viewHolder.listen(postLikeRef, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String value = dataSnapshot.getValue(String.class);
                if (value == null) { // not liked yet
                    viewHolder.likeText.setTextColor(ContextCompat.getColor(context, R.color.black));
                    viewHolder.likeImage.setImageResource(R.drawable.unlike_state);
                    viewHolder.likeText.setText("Like");
                    viewHolder.likeBtn.setAlpha(1f);
                } else { // already liked
                    viewHolder.likeText.setTextColor(ContextCompat.getColor(context, R.color.indian_red));
                    viewHolder.likeText.setText("Liked");
                    Resources res = context.getResources();
                    Drawable drawable = res.getDrawable(R.drawable.liked);
                    viewHolder.likeImage.setImageDrawable(drawable);
                    viewHolder.likeBtn.setAlpha(1f);
                }
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {

            }
        });
        return postLikeRef;
    }

    /**
     * push().getKey() gives a new key without writing anything, and the comment is then stored
     * under that key with num_weeks_pregnant set to the app's current week minus one. The field is
     * cleared and the comment area shown right away; the count and preview update when
     * setNumComments' listener sees the new child. Also subscribes to the post's comment topic.
     */
    private void sendNewComments(FeedHolder holder, Post model) {
        String commentText = holder.commentEditText.getText().toString();
        if (!Utils.isNullOrEmpty(commentText)) {
            DatabaseReference newCommentRef = reference.child(model.id).child("comment_data");
            String id = newCommentRef.push().getKey();
            Comment comment = new Comment();
            comment.comment_id = id;
            comment.text = commentText;
            comment.timestamp = new Date().getTime();
            comment.user_id = app.getUserId_2();
            comment.user_name = app.getUserName();
            comment.num_weeks_pregnant = app.getCurrentWeek() - 1;
            comment.user_image = app.getProfilePic();
            newCommentRef.child(id).setValue(comment);
            holder.commentEditText.setText("");
            holder.commentLayout.setVisibility(View.VISIBLE);

            Toast.makeText(context, "Comment saved", Toast.LENGTH_SHORT).show();

            FirebaseMessaging.getInstance().subscribeToTopic("comments_post_" + model.id);
        }
    }

    /**
     * Called by the base adapter after a page loads; hides the shared loader before telling the
     * host.
     */
    @Override
    public void hadSuccessLoad() {
        Utils.hideLoader();

        if(onFeedLoadListener!=null)
            onFeedLoadListener.onLoadSuccess();
    }

    /**
     * Called by the base adapter when a page load fails; hides the loader the same way before
     * telling the host.
     */
    @Override
    public void error() {
        Utils.hideLoader();

        if(onFeedLoadListener!=null)
            onFeedLoadListener.onLoadError();
    }

    /**
     * Only linear layouts get the scroll listener. When scrolling goes idle, the check is posted
     * to a Handler on the current thread so it runs after this callback returns. Each child
     * Utils.isVisible accepts pauses the previously focused row and plays its own video, so with
     * several visible rows the last one in the loop is left playing.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        new Handler().post(() -> {
                            /*
                             * The view that satisfies the condition is the current view that comes in focus
                             */
                            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                                View child = recyclerView.getChildAt(i);
                                if (Utils.isVisible(child)) {
                                    if (null != oldFocusedLayout) {
                                        /*
                                         * We are making sure that we reset the previously focusing view
                                         */
                                        oldFocusedLayout.pauseVideo();
                                    }
                                    if (recyclerView.findContainingViewHolder(child) instanceof FeedHolder) {
                                        currentFocusedLayout = (FeedHolder) recyclerView.findContainingViewHolder(child);
                                        currentFocusedLayout.playVideo();
                                        oldFocusedLayout = currentFocusedLayout;
                                    }
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void onViewDetachedFromWindow(FeedHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    /** A recycled row releases its video player; binding a post with a video makes a new one. */
    @Override
    public void onViewRecycled(FeedHolder holder) {
        super.onViewRecycled(holder);
        holder.releasePlayer();
    }

    /**
     * Pauses only the YouTube player of the last focused row; the row's ExoPlayer is not touched.
     * The comment button, comment icon and comment field call it before opening the dialog.
     */
    public void pausePlayingVideos() {
        if ((currentFocusedLayout!= null) && (currentFocusedLayout.youTubePlayer != null))
            currentFocusedLayout.youTubePlayer.pause();
    }

}
