/*
 * Binds paged posts from the Firebase Realtime Database into feed rows and wires the row's
 * actions: likes, comments, shares, reporting, deletion, images, link previews and video. Each
 * bind fills the display fields from the Post model, then registers listeners through the row
 * holder that redraw the like, comment and share counts; every database path hangs off the feed
 * node chosen by setDatabase. Sharing goes through a Branch link: createBuoForAppIndexing builds
 * the object, generateLink stores the short URL in adapter state, and the share paths download the
 * post image on a worker thread before starting an intent on the UI thread. A scroll listener
 * plays the video of visible rows once scrolling stops and pauses the row that played before.
 */
package com.pritedex.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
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
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.gms.tasks.OnSuccessListener;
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
import com.pritedex.firebasepaginatorrecycleradapter.adapter.FirebasePaginatorRecyclerAdapter;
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
 * Registers itself as its own load-done callback. The context must be an Activity, because
 * dialogs, popup menus, fragment transactions and runOnUiThread calls all cast it.
 */
public final class PostAdapter extends FirebasePaginatorRecyclerAdapter<Post, FeedHolder> implements FirebasePaginatorRecyclerAdapter.OnLoadDone {
    /**
     * Child key of the feed under the database root. It is empty until setDatabase runs, and it is
     * also passed as the feed type to the comment dialog, the post screen, report mails and the
     * Branch metadata.
     */
    private String FEED_REF = "";
    private String TAG = PostAdapter.class.getSimpleName();
    final Context context;
    PritedexApplication app;
    /**
     * Set by sharePost and cleared by shareOnWhatsapp. The Branch callback in generateLink reads
     * it to decide whether a freshly made link should open the messaging share.
     */
    private boolean isWhatsappShare;
    FirebaseDatabase database;
    /**
     * The last player made by initializePlayer. Each bind of a post with a video replaces it,
     * while the row's player view keeps the instance it was handed.
     */
    private SimpleExoPlayer player;


    /**
     * Null until setDatabase runs. The bind, count, like, share, comment and delete paths all
     * build child paths from it, so setDatabase must be called before the first row is bound.
     */
    private DatabaseReference reference;
    /**
     * Replaced on every createBuoForAppIndexing call; generateLink reads whichever object was
     * built last.
     */
    private BranchUniversalObject branchUniversalObject;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Rows whose video was last started after scrolling settled. The scroll handler pauses
     * oldFocusedLayout before starting the next row, and pausePlayingVideos pauses the YouTube
     * player of currentFocusedLayout.
     */
    private FeedHolder oldFocusedLayout;
    private FeedHolder currentFocusedLayout;

    /**
     * Host lifecycle that each YouTube player view is added to as an observer.
     */
    private final Lifecycle lifecycle;

    /**
     * Changing the feed rebuilds reference from the database root. Listeners and delete dialogs
     * that captured the old reference keep using it.
     */
    public void setDatabase(String FEED_REF) {
        this.FEED_REF = FEED_REF;
        reference = database.getReference().child(FEED_REF);
    }

    /**
     * The last Branch short link, shared by every item, and the post it was made for.
     * shareImageAndText sends it only for that post, and the store listing otherwise.
     */
    private String mShareUrl;
    private String mShareUrlPostId;

    /**
     * modelClass, layout, holder class, query and pageSize go straight to the paginating
     * superclass. Registering this instance as OnLoadDone makes hadSuccessLoad and error hide the
     * loader.
     */
    public PostAdapter(Class<Post> modelClass, int modelLayout, Class<FeedHolder> viewHolderClass,
                       Query firebaseRef, int pageSize, Context context, Lifecycle lifecycle) {
        super(modelClass, modelLayout, viewHolderClass, firebaseRef, pageSize);
        this.context = context;
        app = PritedexApplication.getInstance();
        database = FirebaseDatabase.getInstance();
        setOnLoadDone(this);
        this.lifecycle = lifecycle;
    }

    @Override
    protected void populateViewHolder(final FeedHolder viewHolder, final Post model, String post_id, int position) {
        // Runs before setPrimaryData and checkIfUserLiked register this bind's listeners through
        // listen on the same holder.
        viewHolder.stopListening();
        // A post without a model or id skips all wiring, because every database path below is
        // keyed by model.id.
        if (model != null && model.id != null) {
            setPrimaryData(viewHolder, model);

            // The comment button and the comment icon open the same dialog with the post and feed
            // type. Playing YouTube video is paused first.
            viewHolder.commentBtn.setOnClickListener(v -> {
                pausePlayingVideos();
                FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
                AddCommentFragment newFragment = new AddCommentFragment();
                Bundle args = new Bundle();
                args.putParcelable("model", Parcels.wrap(model));
                args.putString("feed_type", FEED_REF);
                newFragment.setArguments(args);
                newFragment.show(fragmentManager, "show");
            });

            viewHolder.commentImage.setOnClickListener(v -> {
                pausePlayingVideos();
                FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
                AddCommentFragment newFragment = new AddCommentFragment();
                Bundle args = new Bundle();
                args.putParcelable("model", Parcels.wrap(model));
                args.putString("feed_type", FEED_REF);
                newFragment.setArguments(args);
                newFragment.show(fragmentManager, "show");
            });

            // Built once per bind, so both share controls write the same node. The count write is
            // issued before the share flow starts, whether or not the share completes.
            DatabaseReference shareCountRef = reference.child(model.id).child("shares");
            viewHolder.shareBtn.setOnClickListener(v -> {
                incrementSharePost(shareCountRef, viewHolder, model);
                sharePost(viewHolder, model);

            });

            viewHolder.shareImage.setOnClickListener(v -> {
                incrementSharePost(shareCountRef, viewHolder, model);
                sharePost(viewHolder, model);
            });
            // Posts the inline box's text directly, unlike the keyboard action, which opens the
            // dialog.
            viewHolder.sendButton.setOnClickListener(view -> sendNewComments(viewHolder, model));
            // Starts the like-state listener and returns the post_likes node that the like button
            // toggles.
            DatabaseReference isLikedReference = checkIfUserLiked(viewHolder, model);

            viewHolder.likeBtn.setOnClickListener(v -> likeOrUnlikePost(isLikedReference, viewHolder, model));

        } else {
            // Rows with no model or id are still shown, just without any of the wiring above.
            viewHolder.itemView.setVisibility(View.VISIBLE);
        }

        // A tap anywhere on the row opens the full post screen. This listener is attached even
        // when the model branch above was skipped.
        viewHolder.itemView.setOnClickListener(view -> loadMoreComments(model));
    }

    /**
     * With no direct video URL the player view is hidden. Otherwise the holder's old player is
     * released first, and a new one is built, attached to the view, kept from starting by itself,
     * seeked to video_start milliseconds in the first window and prepared.
     */
    private void initializePlayer(final FeedHolder viewHolder, final Post model) {
        if (StringUtils.isNullOrEmpty(model.video_url)) {
            viewHolder.playerView.setVisibility(View.GONE);
        } else {
            viewHolder.playerView.setVisibility(View.VISIBLE);
            viewHolder.releasePlayer();
            player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(context), new DefaultTrackSelector(), new DefaultLoadControl());
            viewHolder.playerView.setPlayer(player);
            player.setPlayWhenReady(false);
            player.seekTo(0, model.video_start);
            viewHolder.playerView.hideController();
            Uri uri = Uri.parse(model.video_url);
            MediaSource mediaSource = buildMediaSource(uri);
            player.prepare(mediaSource, true, false);
        }
    }

    /**
     * Builds a progressive HTTP source. The string given to the data source factory is sent as the
     * user agent, and ExtractorMediaSource reads single media files rather than adaptive streams.
     */
    private MediaSource buildMediaSource(Uri uri) {
        return new ExtractorMediaSource.Factory(new DefaultHttpDataSourceFactory("exoplayer-codelab")).
                createMediaSource(uri);
    }


    /**
     * Opens the post screen with the parcel-wrapped post and the feed type. Row taps, the counts
     * bar and both view-more controls use it.
     */
    private void loadMoreComments(final Post model) {
        Intent intent = new Intent(context, PostActivity.class);
        intent.putExtra("post", Parcels.wrap(model));
        intent.putExtra("feed_type", FEED_REF);
        context.startActivity(intent);
    }

    /**
     * Only builds the Branch object and requests a link. Nothing is sent here; the send happens in
     * generateLink's callback, which finds isWhatsappShare set.
     */
    private void sharePost(final FeedHolder viewHolder, final Post model) {
        try {
            // the WhatsApp share is started once the Branch link has been generated
            isWhatsappShare = true;
            createBuoForAppIndexing(viewHolder, model);
        } catch (ActivityNotFoundException activityNotFoundException) {
            activityNotFoundException.printStackTrace();
        }
    }

    /**
     * Runs on a worker thread that generateLink starts, because getImage downloads over the
     * network. Clearing the flag first stops a later link generation, such as the one an overflow
     * tap triggers, from opening this share again.
     */
    private void shareOnWhatsapp(final FeedHolder viewHolder, final Post model) {
        isWhatsappShare = false;
        Intent whatsappIntent = new Intent();
        // The intent targets one app's package. If that app is missing, startActivity throws
        // ActivityNotFoundException, which is caught below.
        whatsappIntent.setPackage("com.whatsapp");
        Uri image = null;
        if (!StringUtils.isNullOrEmpty(model.image_url)) {
            image = getImage(model.image_url);
        }

        // With no image URL, or a failed download, the intent sends text only; otherwise it
        // carries the saved picture as a content Uri.
        if (image == null) {
            whatsappIntent.setType("text/plain");
        } else {
            whatsappIntent.setType("image/jpeg");
            whatsappIntent.putExtra(Intent.EXTRA_STREAM, image);
        }
        whatsappIntent.setAction(Intent.ACTION_SEND);

        // Example: the description "Feeling good" gives "Feeling good." and a newline, then the
        // fixed invitation sentence and mShareUrl, the link generateLink has just stored. With no
        // description, only the sentence and the link are sent.
        whatsappIntent.putExtra(Intent.EXTRA_TEXT,
                (!Utils.isNullOrEmpty(model.description) ? model.description + ".\n" : "") +
                        " I found this useful answer on PriteDex app. Download and read it at " + mShareUrl
        );

        // Lets the receiving app read the FileProvider Uri attached as EXTRA_STREAM.
        whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ((Activity) context).runOnUiThread(() -> {
            try {
                // The activity is started from the UI thread rather than from the worker thread
                // this method runs on.
                viewHolder.comment.getContext().startActivity(whatsappIntent);
            } catch (android.content.ActivityNotFoundException ex) {
                // WhatsApp is not installed
                ex.printStackTrace();
            }
        });


    }


    /**
     * Fills every visible field of the row from the model and the signed-in user, in this order:
     * text and avatar, status line, date, count listeners, comment box, tags, own avatar, player,
     * YouTube, images, link preview, overflow menu and category colors.
     */
    private void setPrimaryData(final FeedHolder viewHolder, final Post model) {

        viewHolder.description.setText(model.description);

        // String.valueOf shows the word null when the post has no user name.
        viewHolder.name.setText(String.valueOf(model.user_name));
        // With no profile picture, the first letter of the user name stands in. With no name
        // either, neither view is touched, so both keep whatever they showed before.
        if (Utils.isNullOrEmpty(model.user_image_url)) {
            if (!StringUtils.isNullOrEmpty(model.user_name)) {
                viewHolder.userInitial.setText("" + model.user_name.charAt(0));

                viewHolder.userInitial.setVisibility(View.VISIBLE);
                viewHolder.userImage.setVisibility(View.GONE);
            }
        } else {
            Picasso.with(context).
                    load(model.user_image_url)
                    .into(viewHolder.userImage);

            viewHolder.userInitial.setVisibility(View.GONE);
            viewHolder.userImage.setVisibility(View.VISIBLE);
        }

        viewHolder.rlUserInfo.setOnClickListener(view -> {
            Intent intent = new Intent(context, UserprofileActivity.class);
            intent.putExtra("user", Parcels.wrap(model));
            context.startActivity(intent);
        });

        // Status line from num_weeks_pregnant and condition_id. For example, weeks 0 with
        // condition 2 and age_month 5 gives "5 month old baby", and weeks 20 with condition 1
        // gives "20 Weeks Pregnant". Condition 3 always shows the conceiving text, and any other
        // condition_id leaves the text unchanged.
        if (model.num_weeks_pregnant == 0) {
            if (model.condition_id == 1 || model.condition_id == 0) {
                viewHolder.numWeeks.setText("I love PriteDex");
            } else if (model.condition_id == 2) {
                if (model.age_month > 0) {
                    viewHolder.numWeeks.setText((model.age_month) + " month old baby");
                } else {
                    viewHolder.numWeeks.setText("I love PriteDex");
                }
            } else if (model.condition_id == 3) {
                viewHolder.numWeeks.setText("Trying to conceive");

            }
        } else {
            if (model.condition_id == 1 || model.condition_id == 0) {
                viewHolder.numWeeks.setText(model.num_weeks_pregnant + " Weeks Pregnant");
            } else if (model.condition_id == 2) {
                if (model.age_month > 0) {
                    viewHolder.numWeeks.setText((model.age_month) + " month old baby");
                } else {
                    viewHolder.numWeeks.setText("I love PriteDex");
                }
            } else if (model.condition_id == 3) {
                viewHolder.numWeeks.setText("Trying to conceive");

            }
        }

        // The "dd MMMM" pattern gives a two-digit day and the full month name in the default
        // locale, with no year. The timestamp is read as milliseconds since the epoch.
        String date = new SimpleDateFormat("dd MMMM").format(new Date(model.timestamp));

        viewHolder.date.setText(date);
        // Each of these registers a listener through the holder that redraws one count.
        setNumLikes(viewHolder, model);
        setNumComments(viewHolder, model);
        setNumShares(viewHolder, model);
        viewHolder.llCounts.setOnClickListener(view -> loadMoreComments(model));

        // A search, done or send action, or an Enter key-down, hides the keyboard and clicks
        // commentBtn. That opens the comment dialog; the typed text is not posted from here.
        viewHolder.commentEditText.setOnEditorActionListener((v, actionId, event) -> {
            if ((actionId == EditorInfo.IME_ACTION_SEARCH) ||
                    (actionId == EditorInfo.IME_ACTION_DONE) ||
                    (actionId == EditorInfo.IME_ACTION_SEND) ||
                    (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(viewHolder.commentEditText.getWindowToken(), 0);
                viewHolder.commentBtn.performClick();
                return true;
            }
            return false;
        });
        setupTags(viewHolder, model);


        // The current user's own avatar beside the comment box. charAt(0) needs a non-empty user
        // name and throws otherwise.
        if (Utils.isNullOrEmpty(app.getProfilePic())) {
            viewHolder.userInitialSend.setText("" + app.getUserName().charAt(0));
            viewHolder.userInitialSend.setVisibility(View.VISIBLE);
        } else {
            Picasso.with(context).
                    load(app.getProfilePic())
                    .into(viewHolder.userImageSend);

            viewHolder.userInitialSend.setVisibility(View.GONE);
            viewHolder.userImageSend.setVisibility(View.VISIBLE);
        }

        initializePlayer(viewHolder, model);

        initYoutubeVideos(viewHolder, model);

        imageSetUp(viewHolder, model);
        setupLink(viewHolder, model);
        // The post's owner gets delete and share, and everyone else gets report and share. The
        // overflow button is visible in both branches.
        if (app.getUserId_2() == model.user_id) {
            viewHolder.ibOverflow.setVisibility(View.VISIBLE);

            viewHolder.ibOverflow.setOnClickListener(view -> {
                PopupMenu popup = new PopupMenu(context, viewHolder.ibOverflow);
                //Inflating the Popup using xml file
                popup.inflate(R.menu.options_menu);

                popup.setOnMenuItemClickListener(item -> {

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

                //displaying the popup
                MenuPopupHelper menuHelper = new MenuPopupHelper(context, (MenuBuilder) popup.getMenu(), view);
                // Makes the popup show the menu item icons.
                menuHelper.setForceShowIcon(true);
                menuHelper.setGravity(Gravity.END);
                menuHelper.show();
            });

        } else {
            viewHolder.ibOverflow.setVisibility(View.VISIBLE);

            viewHolder.ibOverflow.setOnClickListener(view -> {
                // Non-owners start building the Branch link as soon as they open the menu, so
                // mShareUrl may already belong to this post when share is picked.
                // shareImageAndText falls back to the store listing otherwise.
                createBuoForAppIndexing(viewHolder, model);

                PopupMenu popup = new PopupMenu(context, viewHolder.ibOverflow);
                //Inflating the Popup using xml file
                popup.inflate(R.menu.menu_post);

                popup.setOnMenuItemClickListener(item -> {

                    switch (item.getItemId()) {
                        case R.id.report:
                            reportPost(viewHolder, model);
                            return true;
                        case R.id.share:
                            sharePostMenu(viewHolder, model);
                            return true;
                        default:
                            return false;
                    }
                });

                //displaying the popup
                MenuPopupHelper menuHelper = new MenuPopupHelper(context, (MenuBuilder) popup.getMenu(), view);
                menuHelper.setForceShowIcon(true);
                menuHelper.setGravity(Gravity.END);
                menuHelper.show();
            });


        }
        // Runs last, after the tags have already taken their category backgrounds.
        setCategoryColor(viewHolder, model);

        // Tapping the inline box also opens the full comment dialog after pausing video.
        viewHolder.commentEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pausePlayingVideos();

                FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
                AddCommentFragment newFragment = new AddCommentFragment();
                Bundle args = new Bundle();
                args.putString("feed_type", FEED_REF);
                args.putParcelable("model", Parcels.wrap(model));
                newFragment.setArguments(args);
                newFragment.show(fragmentManager, "show");
            }
        });
    }

    /**
     * Used by the overflow share item. Unlike sharePost, it opens a chooser for any app, does not
     * wait for a new Branch link and does not raise the share count.
     */
    private void sharePostMenu(final FeedHolder viewHolder, final Post model) {
        // The picture is fetched off the main thread; the share then starts on it.
        new Thread(() -> shareImageAndText(viewHolder, model)).start();
    }

    private void shareImageAndText(FeedHolder viewHolder, Post model) {
        Uri image = null;
        Intent sendIntent = new Intent();

        // Overwriting mShareUrl also replaces the link kept for mShareUrlPostId. A later share of
        // that post then carries the store listing too, until generateLink stores a new link.
        if (Utils.isNullOrEmpty(mShareUrl) || !model.id.equals(mShareUrlPostId)) {
            mShareUrl = "http://play.google.com/store/apps/details?id=com.pritedex";
        }

        String dataToSend = "" +
                (!Utils.isNullOrEmpty(model.description) ? model.description + ".\n" : "") +
                " I found this useful answer on PriteDex app. Download and read it at " + mShareUrl;

        // A null URL skips the download. An empty or malformed URL does reach getImage, fails
        // there and gives null, so text only is sent.
        if (model.image_url != null) {
            image = getImage(model.image_url);
            if (image == null) {
                sendIntent.setType("text/plain");
            } else {
                sendIntent.setType("image/jpeg");
                sendIntent.putExtra(Intent.EXTRA_STREAM, image);
            }
        } else {
            sendIntent.setType("text/plain");
        }

        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, dataToSend);
        // The grant covers the attached content Uri, and the chooser starts on the UI thread
        // because this method runs on a worker thread.
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ((Activity) context).runOnUiThread(() -> context.startActivity(Intent.createChooser(sendIntent, context.getResources().getText(R.string.send_to))));
    }


    // Downloads the image to a local file and returns its Uri, or null on failure
    private Uri getImage(String url) {
        // Blocks on the network, so both callers run it on worker threads. The whole body is
        // buffered in memory in 1024-byte reads and then written to one fixed file, so each share
        // overwrites the previous picture.
        try {

            URL furl = new URL(url);
            InputStream is = new BufferedInputStream(furl.openStream());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();


            byte[] buf = new byte[1024];
            int n = 0;
            while (-1 != (n = is.read(buf)))
                bytes.write(buf, 0, n);

            bytes.close();
            is.close();

            byte[] byteArray = bytes.toByteArray();

            // mkdir only creates the images folder; its parent, the app's files directory, already
            // exists.
            File path = new File(context.getFilesDir(), "images/imageSharePB.jpg");
            path.getParentFile().mkdir();

            FileOutputStream fos = new FileOutputStream(path);


            fos.write(byteArray);
            fos.close();


            // The authority must match a FileProvider set up to serve this path. Otherwise
            // getUriForFile throws, and the catch below turns that into null.
            return FileProvider.getUriForFile(context, "com.pritedex.fileprovider", path);
        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }
    }

    /**
     * The holder is not used; reporting is only the prefilled mail.
     */
    private void reportPost(final FeedHolder viewHolder, final Post model) {
        sendEmailForReportPost(model);

    }

    /**
     * The mail names the post, its feed and author, and the reporting user with their week and
     * email address, so the report can be traced without opening the app.
     */
    private void sendEmailForReportPost(Post model) {
        PritedexApplication app = PritedexApplication.getInstance();
        String subject =
                "Report post by " + app.getUserName() + ".";
        String body = "Post ID: " + model.id +
                "\nPost Description:" + model.description +
                "\nSection: " + FEED_REF +
                "\nPost by: " + model.user_name + "(" + model.num_weeks_pregnant + "weeks)" +
                ",\nReporting User: " + app.getUserName() + "(" + app.getCurrentWeek() + "weeks)" + "," +
                app.getEmail();


        // Six blank lines open the body, leaving space above the details where the reporter can
        // type.
        body = "\n\n\n\n\n\n " + body;
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        // only email apps should handle this
        String[] emailAddress = {"feedback@mamaapp.example"};
        intent.putExtra(Intent.EXTRA_EMAIL, emailAddress);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);

        // resolveActivity returns null when no app handles a mailto intent. startActivity would
        // then throw, so a toast is shown instead.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, context.getString(R.string.no_email_client_installed), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The progress card is hidden either way. For a YouTube id, the player view joins the host
     * lifecycle and gets a listener that, once the player is ready, stores it on the holder, cues
     * the id from the model captured at this bind and mutes it.
     */
    private void initYoutubeVideos(FeedHolder viewHolder, final Post model) {
        if (StringUtils.isNullOrEmpty(model.video_youtube_id)) {
            viewHolder.pbCardView.setVisibility(View.GONE);
            viewHolder.youTubePlayerView.setVisibility(View.GONE);

        } else {
            viewHolder.pbCardView.setVisibility(View.GONE);
            viewHolder.youTubePlayerView.setVisibility(View.VISIBLE);

            lifecycle.addObserver(viewHolder.youTubePlayerView);
            viewHolder.youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
                @Override
                public void onReady(YouTubePlayer youTubePlayer) {
                    String videoId = model.video_youtube_id;
                    viewHolder.youTubePlayer = youTubePlayer;

                    viewHolder.cueVideo(videoId);
                    viewHolder.youTubePlayer.mute();
                }
            });
        }
    }


    /**
     * Shows a preview card for model.link. When the preview has a title, the card shows the link.
     * With no title, the card is hidden on the UI thread and the raw link is appended to the
     * description: "See this" becomes "See this" plus a space and the link.
     */
    private void setupLink(FeedHolder viewHolder, final Post model) {
        if (StringUtils.isNullOrEmpty(model.link)) {
            viewHolder.cardView.setVisibility(View.GONE);
        } else {
            viewHolder.cardView.setVisibility(View.VISIBLE);
            viewHolder.preview.setListener(preview -> {
                if (preview.getTitle() != null) {
                    viewHolder.preview.setMessage(preview.getLink());
                } else {
                    final Activity activity = (Activity) context;
                    activity.runOnUiThread(() -> {
                        viewHolder.cardView.setVisibility(View.GONE);
                        viewHolder.description.setText(model.description + " " + model.link);
                    });
                }
            });
            viewHolder.preview.setData(model.link);
            // Visibility is read after setData. If the listener has already hidden the card, no
            // click handler is attached.
            if (viewHolder.cardView.getVisibility() == View.VISIBLE) {
                viewHolder.cardView.setOnClickListener(v -> {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("link", model.link);
                    context.startActivity(intent);
                });
            }
        }


    }

    /**
     * With no list, the single image_url is used. A one-entry list is copied into model.image_url,
     * which the share paths then also read. Two or more URLs switch to a horizontal strip in place
     * of the single image; for example, three URLs become three Reports items for
     * ImagesPostAdapter.
     */
    private void imageSetUp(FeedHolder viewHolder, Post model) {

        if (Utils.isListNullOrEmpty(model.images)) {
            viewHolder.llimgSection.setVisibility(View.GONE);
            showImageIfExists(viewHolder, model);
        } else {

            // Only this branch writes to the model; the other two leave image_url as loaded.
            if (model.images.size() == 1) {
                viewHolder.llimgSection.setVisibility(View.GONE);
                model.image_url = model.images.get(0);
                showImageIfExists(viewHolder, model);
            } else {
                ArrayList<Reports> imagesList = new ArrayList<>();
                for (String image_url : model.images) {
                    Reports report = new Reports();
                    report.imageUrl = image_url;
                    imagesList.add(report);
                }
                viewHolder.llimgSection.setVisibility(View.VISIBLE);
                viewHolder.image.setVisibility(View.GONE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true);
                layoutManager.setStackFromEnd(true);
                ImagesPostAdapter postAdapter = new ImagesPostAdapter(context, imagesList);
                viewHolder.imagesRv.setVisibility(View.VISIBLE);
                viewHolder.imagesRv.setHasFixedSize(true);
                viewHolder.imagesRv.setAdapter(postAdapter);
                viewHolder.imagesRv.setLayoutManager(layoutManager);
            }

        }

    }

    /**
     * Each of the eight known category names sets the three count text colors and the card
     * background. An unknown name only sets the background to the tests tint. A null or empty
     * category returns before any change, so the views keep their current colors.
     */
    private void setCategoryColor(FeedHolder viewHolder, Post model) {
        if (StringUtils.isNullOrEmpty(model.category)) {
            return;
        }

        switch (model.category) {
            case "Questions":
                viewHolder.numLikes.setTextColor(context.getResources().getColor(R.color.questions));
                viewHolder.numComments.setTextColor(context.getResources().getColor(R.color.questions));
                viewHolder.numShares.setTextColor(context.getResources().getColor(R.color.questions));
                viewHolder.llCardPost.setBackgroundColor(context.getResources().getColor(R.color.questions_bg));
                break;
            case "Milestones":
                viewHolder.numLikes.setTextColor(context.getResources().getColor(R.color.milestone));
                viewHolder.numComments.setTextColor(context.getResources().getColor(R.color.milestone));
                viewHolder.numShares.setTextColor(context.getResources().getColor(R.color.milestone));
                viewHolder.llCardPost.setBackgroundColor(context.getResources().getColor(R.color.milestone_bg));
                break;
            case "Health tips":
                viewHolder.numLikes.setTextColor(context.getResources().getColor(R.color.healthtip));
                viewHolder.numComments.setTextColor(context.getResources().getColor(R.color.healthtip));
                viewHolder.numShares.setTextColor(context.getResources().getColor(R.color.healthtip));
                viewHolder.llCardPost.setBackgroundColor(context.getResources().getColor(R.color.healthtip_bg));
                break;
            case "Tests & Reports":
                viewHolder.numLikes.setTextColor(context.getResources().getColor(R.color.tests));
                viewHolder.numComments.setTextColor(context.getResources().getColor(R.color.tests));
                viewHolder.numShares.setTextColor(context.getResources().getColor(R.color.tests));
                viewHolder.llCardPost.setBackgroundColor(context.getResources().getColor(R.color.tests_bg));
                break;
            case "Videos":
                viewHolder.numLikes.setTextColor(context.getResources().getColor(R.color.videos));
                viewHolder.numComments.setTextColor(context.getResources().getColor(R.color.videos));
                viewHolder.numShares.setTextColor(context.getResources().getColor(R.color.videos));
                viewHolder.llCardPost.setBackgroundColor(context.getResources().getColor(R.color.videos_bg));
                break;
            case "Quotes":
                viewHolder.numLikes.setTextColor(context.getResources().getColor(R.color.quotes));
                viewHolder.numComments.setTextColor(context.getResources().getColor(R.color.quotes));
                viewHolder.numShares.setTextColor(context.getResources().getColor(R.color.quotes));
                viewHolder.llCardPost.setBackgroundColor(context.getResources().getColor(R.color.quotes_bg));
                break;
            case "Articles":
                viewHolder.numLikes.setTextColor(context.getResources().getColor(R.color.articles));
                viewHolder.numComments.setTextColor(context.getResources().getColor(R.color.articles));
                viewHolder.numShares.setTextColor(context.getResources().getColor(R.color.articles));
                viewHolder.llCardPost.setBackgroundColor(context.getResources().getColor(R.color.articles_bg));
                break;
            case "Images":
                viewHolder.numLikes.setTextColor(context.getResources().getColor(R.color.images));
                viewHolder.numComments.setTextColor(context.getResources().getColor(R.color.images));
                viewHolder.numShares.setTextColor(context.getResources().getColor(R.color.images));
                viewHolder.llCardPost.setBackgroundColor(context.getResources().getColor(R.color.images_bg));
                break;
            default:
                viewHolder.llCardPost.setBackgroundColor(context.getResources().getColor(R.color.tests_bg));
                break;
        }
    }


    /**
     * Asks for confirmation, then removes the whole post node under the feed reference taken when
     * the menu item was picked. The toast appears only after the database reports success.
     */
    private void delete(final FeedHolder viewHolder, final Post model) {
        final DatabaseReference inner = reference;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Confirm");
        builder.setMessage("Are you sure you want to delete the post?");

        // A tap outside the dialog or the back key dismisses it without deleting.
        builder.setCancelable(true);

        builder.setPositiveButton(
                "Yes",
                (dialog, which) -> inner.child(model.id).removeValue().addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Toast.makeText(context, "Post deleted successfully", Toast.LENGTH_LONG).show();
                    }
                }));

        builder.setNegativeButton(
                "No",
                (dialog, which) -> dialog.cancel());

        builder.create().show();

    }

    /**
     * Listens on the whole post node. Any change to it redraws the text from model.shares, the
     * local field that incrementSharePost raises, rather than from the snapshot.
     */
    private void setNumShares(final FeedHolder viewHolder, Post model) {
        DatabaseReference ref = reference.child(model.id);

        viewHolder.listen(ref, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                viewHolder.numShares.setText(model.shares + " Shares");

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Counts every child under comment_data and uses the one with the greatest timestamp as the
     * preview. For example, timestamps 10, 30 and 20 give "3 Comments", preview the 30 entry and
     * show the view-more controls, because the count is above one. Zero hides the whole comment
     * area.
     */
    private void setNumComments(final FeedHolder viewHolder, final Post model) {
        DatabaseReference ref = reference.child(model.id).child("comment_data");

        ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                long numComments = 0;
                Comment recentComment = null;
                for (DataSnapshot comDataSnap : dataSnapshot.getChildren()) {
                    numComments++;
                    Comment comment = comDataSnap.getValue(Comment.class);
                    // A null first entry is replaced by the next non-null one; null entries after
                    // that are skipped.
                    if (recentComment == null
                            || (comment != null && comment.timestamp > recentComment.timestamp)) {
                        recentComment = comment;
                    }
                }
                viewHolder.numComments.setText(numComments + " Comments");

                // The preview fields are blanked before refilling, so text from an earlier post
                // does not remain when the newest entry fails to parse.
                viewHolder.commentUserName.setText("");
                viewHolder.comment.setText("");
                viewHolder.commentDate.setText("");
                if (numComments > 0) {
                    viewHolder.llComments.setVisibility(View.VISIBLE);
                    viewHolder.commentLayout.setVisibility(View.VISIBLE);
                    setupCommentText(recentComment, viewHolder, model);

                } else {
                    viewHolder.llComments.setVisibility(View.GONE);
                    viewHolder.commentLayout.setVisibility(View.GONE);
                }
                if (numComments > 1) {
                    setViewMoreCommentsButton(viewHolder, model);
                } else {
                    viewHolder.view_more_comments.setVisibility(View.GONE);
                    viewHolder.divider.setVisibility(View.GONE);
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        viewHolder.listen(ref, valueEventListener);
    }

    /**
     * The listener is on the whole feed reference, so any change anywhere in the feed redraws this
     * row's like text from model.likes. Each callback also keeps the likes node synced.
     */
    private void setNumLikes(final FeedHolder viewHolder, final Post model) {
        final DatabaseReference likeCountRef = reference.child(model.id).child("likes");
        viewHolder.listen(reference, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                likeCountRef.keepSynced(true);
                viewHolder.numLikes.setText(model.likes + " Likes");

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Example: tags a, b and c make "#a +2more" for feed_tags, which is then hidden. The flow
     * layout instead shows every tag as its own chip with a leading "#" and the category
     * background, all marked selected. A null or empty list hides the layout.
     */
    private void setupTags(final FeedHolder viewHolder, Post model) {
        if (model.getTags() != null) {
            if (model.getTags().size() > 0) {

                String tagText = "";
                if (model.getTags().size() >= 2) {
                    tagText = " +" + (model.getTags().size() - 1) + "more";
                }
                viewHolder.feed_tags.setText("#" + model.getTags().get(0) + tagText);
                viewHolder.feed_tags.setVisibility(View.GONE);
                final ArrayList<String> selectedTags = new ArrayList<>();
                final LayoutInflater mInflater = LayoutInflater.from(context);
                final ArrayList<String> mData = new ArrayList<>();
                selectedTags.clear();
                for (String tag : model.getTags()) {
                    mData.add(tag);
                    selectedTags.add(tag);
                }
                TagAdapter<String> adapter = new TagAdapter<String>(mData) {
                    @Override
                    public View getView(FlowLayout parent, int position, String s) {
                        TextView tv = (TextView) mInflater.inflate(R.layout.feed_tag_view, viewHolder.feedTagsLayout, false);
                        tv.setText("#" + s);
                        if (!StringUtils.isNullOrEmpty(model.category))
                            toggleSelectionTags(tv, true, model.category);
                        else
                            toggleSelectionTags(tv, true, "none");

                        return tv;
                    }
                };

                adapter.setSelectedList(selectedTags);
                viewHolder.feedTagsLayout.setVisibility(View.VISIBLE);
                viewHolder.feedTagsLayout.setAdapter(adapter);

            } else {
                viewHolder.feedTagsLayout.setVisibility(View.GONE);
            }
        } else {
            viewHolder.feedTagsLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Only the select case changes anything, and every call in this adapter passes true. Unknown
     * categories, including "none", get the default rounded background, and the selected text is
     * white.
     */
    private void toggleSelectionTags(TextView view, boolean select, String category) {
        if (select) {
            switch (category) {
                case "Questions":
                    view.setBackgroundResource(R.drawable.questions);
                    break;
                case "Milestones":
                    view.setBackgroundResource(R.drawable.milestone);
                    break;
                case "Health tips":
                    view.setBackgroundResource(R.drawable.healthtip);
                    break;
                case "Tests & Reports":
                    view.setBackgroundResource(R.drawable.tests);
                    break;
                case "Videos":
                    view.setBackgroundResource(R.drawable.videos);
                    break;
                case "Quotes":
                    view.setBackgroundResource(R.drawable.quotes);
                    break;
                case "Articles":
                    view.setBackgroundResource(R.drawable.articles);
                    break;
                case "Images":
                    view.setBackgroundResource(R.drawable.images);
                    break;
                default:
                    view.setBackgroundResource(R.drawable.round_rect_app_bg_padding);
                    break;
            }
            view.setTextColor(ContextCompat.getColor(context, R.color.white));
        }
    }

    /**
     * Picasso resizes to the screen width with height 0, which keeps the aspect ratio, and shows a
     * placeholder while loading. With no URL the image view is hidden.
     */
    private void showImageIfExists(FeedHolder viewHolder, Post model) {
        if (!Utils.isNullOrEmpty(model.image_url)) {
            viewHolder.image.setVisibility(View.VISIBLE);

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;

            Picasso.with(context)
                    .load(model.image_url)
                    .placeholder(R.drawable.default_article_image)
                    .resize(width, 0)
                    .into(viewHolder.image);

            Glide.with(context).load(model.image_url).into(viewHolder.image);
        } else {
            viewHolder.image.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing unless all three arguments are non-null. The user name is drawn black at normal
     * size. The status line first gets "N weeks pregnant" and is then replaced by condition_id, as
     * in the post's own line; an unknown condition keeps the first text. A user image wins over
     * the initial, and an attached picture opens full screen on tap.
     */
    private void setupCommentText(final Comment comment, FeedHolder viewHolder, final Post model) {
        if (comment != null && viewHolder != null && model != null) {
            String commentUsername = comment.getUser_name();
            if (!StringUtils.isNullOrEmpty(commentUsername)) {
                Spannable spanText = new SpannableString(
                        commentUsername);
                spanText.setSpan(new RelativeSizeSpan(1.0f), 0, commentUsername.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spanText.setSpan(new ForegroundColorSpan(Color.BLACK), 0, commentUsername.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                viewHolder.commentNumWeeksPregnant.setText(comment.getNum_weeks_pregnant() + " weeks pregnant");
                if (comment.condition_id == 1 || comment.condition_id == 0) {
                    viewHolder.commentNumWeeksPregnant.setText((comment.num_weeks_pregnant) + " Weeks Pregnant");
                } else if (comment.condition_id == 2) {
                    if (comment.age_month > 0) {
                        viewHolder.commentNumWeeksPregnant.setText((comment.age_month) + " month old baby");
                    } else {
                        viewHolder.commentNumWeeksPregnant.setText("I love PriteDex");
                    }

                } else if (comment.condition_id == 3) {
                    viewHolder.commentNumWeeksPregnant.setText("Trying to conceive");

                }
                viewHolder.commentUserName.setText(spanText);
            }
            if (!Utils.isNullOrEmpty(comment.user_image)) {
                Picasso.with(context).load(comment.user_image).into(viewHolder.commentUserImage);
                viewHolder.commentUserImage.setVisibility(View.VISIBLE);
                viewHolder.commentUserInitial.setVisibility(View.GONE);
            } else {
                viewHolder.commentUserInitial.setText(StringUtils.isNullOrEmpty(comment.user_name) ? "" : String.valueOf(comment.user_name.charAt(0)));
                viewHolder.commentUserImage.setVisibility(View.GONE);
                viewHolder.commentUserInitial.setVisibility(View.VISIBLE);
            }

            if (!Utils.isNullOrEmpty(comment.imageUrl)) {
                Picasso.with(context).load(comment.imageUrl).into(viewHolder.commentIv);
                viewHolder.commentIv.setVisibility(View.VISIBLE);
                viewHolder.commentIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, ImageViewActivity.class);
                        intent.putExtra("ImageURL", comment.imageUrl);
                        context.startActivity(intent);
                    }
                });
            } else {
                viewHolder.commentIv.setVisibility(View.GONE);
            }


            viewHolder.comment.setText(comment.getText());

            String date = new SimpleDateFormat("dd MMMM").format(new Date(comment.timestamp));
            viewHolder.commentDate.setText(date);

        }
    }

    /**
     * Reached only when a post has more than one comment. The view-more link and the comment count
     * both open the full post screen.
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
     * Builds the Branch object for this post: canonical id "post/" plus the id, title, description
     * and image from the post, metadata for the post id, feed, link and the user's share token,
     * and public indexing. It then records a View action, lists the content for search and asks
     * generateLink for a short URL. Called from sharePost and whenever a non-owner opens the
     * overflow menu.
     */
    private void createBuoForAppIndexing(final FeedHolder viewHolder, final Post model) {
        branchUniversalObject = new BranchUniversalObject()
                .setCanonicalIdentifier("post/" + model.id)
                .setCanonicalUrl("http://get.mamaapp.example/post/" + model.id)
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
     * The callback runs when the link request completes. On success it stores the URL together
     * with the id of the post it belongs to, which shareImageAndText checks. If sharePost set the
     * flag, the send runs on a worker thread, because shareOnWhatsapp downloads the image. On
     * error nothing is stored or sent.
     */
    private void generateLink(FeedHolder viewHolder, Post model) {
        LinkProperties linkProperties = new LinkProperties()
                .setChannel("facebook")
                .setFeature("sharing");
        branchUniversalObject.generateShortUrl(context, linkProperties, (url, error) -> {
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
     * Toggles the current user's like. A null value at post_likes/<postId>/<userId> means not
     * liked. The stored count changes by one in a transaction; for example, likes 5 becomes 6 on
     * like and 4 on unlike. The decrement is floored at 0. Liking also
     * subscribes to the "comments_post_<id>" topic and unliking unsubscribes.
     */
    private void likeOrUnlikePost(final DatabaseReference isLikedRef, final FeedHolder viewHolder, final Post model) {
        isLikedRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A single read. The stored value is the liker's user name, and null means not
                // liked.
                String isLiked = dataSnapshot.getValue(String.class);

                DatabaseReference likesCountRef = reference.child(model.id).child("likes");
                likesCountRef.keepSynced(true);
                if (isLiked == null) {
                    isLikedRef.setValue(app.getUserName());
                    // The local count is raised so that the next redraw from setNumLikes, which
                    // reads model.likes, shows the new number.
                    model.likes++;
                    FirebaseUtils.addToCount(likesCountRef, 1);
                    FirebaseMessaging.getInstance().subscribeToTopic("comments_post_" + model.id);
                } else {
                    isLikedRef.setValue(null);
                    if (model.likes > 0) {
                        model.likes--;
                    }
                    FirebaseUtils.addToCount(likesCountRef, -1);
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("comments_post_" + model.id);

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * The snapshot read is not used. The stored count rises by one in a transaction; for example,
     * 3 becomes 4 at <feed>/<id>/shares. It runs on every share tap, before and
     * regardless of whether the share completes.
     */
    private void incrementSharePost(final DatabaseReference sharePostRef, final FeedHolder viewHolder, final Post model) {
        sharePostRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                DatabaseReference sharesCountRef = reference.child(model.id).child("shares");
                sharesCountRef.keepSynced(true);

                // The local count feeds setNumShares, whose listener redraws from model.shares
                // whenever the post node changes.
                model.shares++;
                FirebaseUtils.addToCount(sharesCountRef, 1);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Path post_likes/postId/userId_2, kept synced. Any non-null value marks the post liked and
     * shows red "Liked" text with the liked drawable; null shows black "Like" with the unlike
     * drawable. Alpha is reset to 1 in both cases.
     */
    private DatabaseReference checkIfUserLiked(final FeedHolder viewHolder, Post model) {
        DatabaseReference likeRef = database.getReference("post_likes").child(model.id).child("" + app.getUserId_2());
        likeRef.keepSynced(true);
        viewHolder.listen(likeRef, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String isLiked = dataSnapshot.getValue(String.class);
                if (isLiked == null) {
                    viewHolder.likeText.setTextColor(ContextCompat.getColor(context, R.color.black));
                    viewHolder.likeImage.setImageResource(R.drawable.unlike_state);
                    viewHolder.likeText.setText("Like");
                    viewHolder.likeBtn.setAlpha(1);
                } else {
                    viewHolder.likeText.setTextColor(ContextCompat.getColor(context, R.color.indian_red));
                    viewHolder.likeText.setText("Liked");
                    Drawable drawable = context.getResources().getDrawable(R.drawable.liked);
                    viewHolder.likeImage.setImageDrawable(drawable);
                    viewHolder.likeBtn.setAlpha(1);
                }


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });


        return likeRef;
    }

    /**
     * Blank text does nothing. Otherwise one push key serves as both the child key and comment_id.
     * The comment stores the current time, the user's id, name and picture, and getCurrentWeek
     * minus one as its week, so week 12 stores 11. The box is then cleared, the comment area
     * shown, and the user subscribed to the post's comment topic, as liking does.
     */
    private void sendNewComments(final FeedHolder viewHolder, final Post model) {
        String text = viewHolder.commentEditText.getText().toString();
        if (!Utils.isNullOrEmpty(text)) {
            DatabaseReference commentsRef = reference.child(model.id).child("comment_data");
            String commentId = commentsRef.push().getKey();

            Comment comment = new Comment();
            comment.comment_id = commentId;
            comment.text = text;
            comment.timestamp = new Date().getTime();
            comment.user_id = app.getUserId_2();
            comment.user_name = app.getUserName();
            comment.num_weeks_pregnant = (app.getCurrentWeek() - 1);
            comment.user_image = app.getProfilePic();
            commentsRef.child(commentId).setValue(comment);
            viewHolder.commentEditText.setText("");
            viewHolder.commentLayout.setVisibility(View.VISIBLE);
            Toast.makeText(context, "Comment saved", Toast.LENGTH_SHORT).show();
            FirebaseMessaging.getInstance().subscribeToTopic("comments_post_" + model.id);
        }

    }


    /**
     * Both load outcomes hide the same loader.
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
     * Only linear layouts get the autoplay listener. When scrolling stops, each attached child
     * that passes Utils.isVisible pauses the previous row and plays its own. For example, with
     * rows A and B both visible, A starts, then B pauses A and starts, so the last visible child
     * in order ends as current.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        layoutManager = recyclerView.getLayoutManager();

        if (layoutManager instanceof LinearLayoutManager) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // The Handler takes the main looper, since scroll callbacks arrive on the
                        // main thread. Posting runs the check after the callback returns instead
                        // of inside it.
                        final Handler handler = new Handler();
                        handler.post(() -> {
                            for (int index = 0; index < recyclerView.getChildCount(); index++) {
                                View view = recyclerView.getChildAt(index);
                                if (Utils.isVisible(view)) {
                                    if (oldFocusedLayout != null) {
                                        oldFocusedLayout.pauseVideo();
                                    }
                                    // Children belonging to other holder types are skipped and do
                                    // not change the focused row.
                                    if (recyclerView.findContainingViewHolder(view) instanceof FeedHolder) {
                                        currentFocusedLayout = (FeedHolder) recyclerView.findContainingViewHolder(view);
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
        // After super, the row's player is released, so a reused holder starts without video until
        // initializePlayer builds a new player.
        super.onViewRecycled(holder);
        holder.releasePlayer();
    }

    /**
     * Pauses only the YouTube player of the row that last took focus; ExoPlayer rows and all other
     * rows are left alone. Called before the comment dialog opens.
     */
    public void pausePlayingVideos() {
        if (currentFocusedLayout != null && currentFocusedLayout.youTubePlayer != null) {
            currentFocusedLayout.youTubePlayer.pause();
        }
    }

}
