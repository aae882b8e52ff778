/*
 * Shows one feed post with its author, media, link preview, tags and counts, and lets the user
 * like, share and comment on it. onCreate takes the post from the "post" extra; when that is
 * absent, fetchPost reads it once by id, which comes from a Branch deep link or the extras, and
 * both paths then run the same setup calls. Those calls attach database listeners that keep the
 * like state, like count, share count and comment list on screen, and every feed path is built
 * from REF_FEED, so REF_FEED must be set before setup runs. The video player and the paging
 * comment adapter follow the activity through onStart, onStop and onDestroy.
 */
package com.pritedex.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaretro.QuareTro;
import com.firebase.ui.database.paging.DatabasePagingOptions;
import com.freesoulapps.preview.android.Preview;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.pritedex.R;
import com.pritedex.firebase.FirebaseUtils;
import com.pritedex.adapter.CommentsAdapter;
import com.pritedex.adapter.ImagesPostAdapter;
import com.pritedex.app.PritedexApplication;
import com.pritedex.model.Comment;
import com.pritedex.model.FeedHolder;
import com.pritedex.model.Post;
import com.pritedex.model.Reports;
import com.pritedex.ui.dialog.AddCommentFragment;
import com.pritedex.util.StringUtils;
import com.pritedex.util.Utils;
import com.pritedex.util.slots.FlowLayout;
import com.pritedex.util.slots.TagAdapter;
import com.pritedex.util.slots.TagFlowLayout;
import com.squareup.picasso.Picasso;

import io.branch.referral.Branch;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.parceler.Parcels;

public class PostActivity extends BaseActivity {
    /**
     * Every database path in this class starts with this node name. Each instance keeps its own
     * value. onCreate overwrites it from the "feed_type" extra, and a deep link can overwrite
     * it too.
     */
    private String REF_FEED = "feed";
    /**
     * Set in onCreate before any setup call, because the like, share and count helpers build their
     * references from it.
     */
    FirebaseDatabase database;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * The post on screen, either from the intent extra or replaced by the snapshot in fetchPost.
     * likeOrUnlikePost and incrementSharePost change its counts locally, and the like and share
     * labels read them back from here.
     */
    Post mPost;
    /**
     * Supplies the current user's name, id, week and picture for likes, comments and the composer
     * avatar.
     */
    private PritedexApplication app;
    @BindView(R.id.post_pic)
    ImageView mPostImage;
    @BindView(R.id.user_name)
    TextView user_name;
    @BindView(R.id.description)
    TextView mDescription;
    @BindView(R.id.commentEditText)
    EditText mCommentEditText;
    @BindView(R.id.sendButton)
    View mSendButton;
    @BindView(R.id.my_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.comments_text)
    TextView comments_text;
    private CommentsAdapter mAdapter;
    @BindView(R.id.no_comments)
    TextView mNoComments;
    @BindView(R.id.user_image)
    public ImageView userImage;
    @BindView(R.id.user_initial)
    public TextView userInitial;
    @BindView(R.id.llUserInfo)
    LinearLayout llUserInfo;
    @BindView(R.id.llCardPost)
    public LinearLayout llCardPost;
    @BindView(R.id.video_view)
    public PlayerView playerView;
    /**
     * Created only when the post has a video_url. It is released and cleared in onDestroy.
     */
    private SimpleExoPlayer player;
    @BindView(R.id.user_initial_send)
    public TextView user_initial_send;
    @BindView(R.id.length)
    public TextView length;
    @BindView(R.id.user_image_send)
    public ImageView user_image_send;
    @BindView(R.id.content_cardView)
    public RelativeLayout container;
    @BindView(R.id.card_view)
    public CardView pbCardView;
    @BindView(R.id.cardViewPreview)
    public CardView cardView;
    @BindView(R.id.like_btn)
    public View likeBtn;
    @BindView(R.id.like_text)
    public TextView likeText;
    @BindView(R.id.like_image)
    public ImageView likeImage;
    @BindView(R.id.comment_btn)
    public TextView commentBtn;
    @BindView(R.id.share_btn)
    public View shareBtn;
    @BindView(R.id.thumbnail_image)
    public ImageView thumbnailImage;
    @BindView(R.id.title)
    public TextView title;
    @BindView(R.id.num_likes)
    public TextView numLikes;
    @BindView(R.id.num_shares)
    public TextView numShares;
    @BindView(R.id.num_comments)
    public TextView numComments;
    @BindView(R.id.feed_tags_layout)
    public TagFlowLayout feedTagsLayout;
    @BindView(R.id.feed_tags)
    public TextView feed_tags;
    @BindView(R.id.llimgSection)
    public LinearLayout llimgSection;
    @BindView(R.id.images_rv)
    public RecyclerView imagesRv;
    @BindView(R.id.num_weeks_pregnant)
    public TextView numWeeks;
    @BindView(R.id.youtube_player_view)
    YouTubePlayerView youtubePlayerView;
    /**
     * Read only when no post came with the intent; fetchPost does nothing while it is null or
     * empty.
     */
    private String postId;
    private String commentId;
    /**
     * Child count from the latest comment_data snapshot in setDataFromPost. showOrHideAdapter
     * chooses between the list and the empty state from this value.
     */
    private int comments = 0;
    @BindView(R.id.preview)
    public Preview preview;
    /**
     * Stays null until the embedded player reports ready, so onCommentClick checks it before
     * pausing.
     */
    private YouTubePlayer youTubePlayer;
    /**
     * Paging for the comment list: the first load and each page hold 20 items, the next page is
     * requested 3 items before the end, and placeholders are on.
     */
    PagedList.Config config = new PagedList.Config.Builder().setEnablePlaceholders(true).setInitialLoadSizeHint(20).setPrefetchDistance(3).setPageSize(20).build();

    /**
     * Pauses the embedded video so it stops while the dialog is open. It then opens
     * AddCommentFragment with the wrapped post and the current feed node, so the dialog works
     * against the same node as this screen.
     */
    @OnClick(R.id.comment_btn)
    public void onCommentClick(View view) {
        if (youTubePlayer != null) {
            youTubePlayer.pause();
        }
        AddCommentFragment addCommentFragment = new AddCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("model", Parcels.wrap(mPost));
        bundle.putString("feed_type", REF_FEED);
        addCommentFragment.setArguments(bundle);
        addCommentFragment.show(getFragmentManager(), "show");
    }

    /**
     * Views must be bound and REF_FEED read before setup, since every setup step touches bound
     * views and builds paths from REF_FEED.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);
        ButterKnife.bind(this);
        database = FirebaseDatabase.getInstance();
        app = PritedexApplication.getInstance();
        mPost = Parcels.unwrap(getIntent().getParcelableExtra("post"));
        // The extra replaces the default even when it is absent. Only the branch without a post
        // falls back to "feed".
        REF_FEED = getIntent().getStringExtra("feed_type");

        // The post arrived with the intent, so setup runs at once without a database read.
        if (mPost != null) {

            setDataFromPost();
            setCategoryColor(mPost);
            setupTags(mPost);
            setNumComments(mPost);
            setNumLikes(mPost);
            setNumShares(null, mPost);

            // Without a link the preview card is hidden. Otherwise the preview loads the link and
            // reports back through the listener.
            if (StringUtils.isNullOrEmpty(mPost.link)) {
                cardView.setVisibility(View.GONE);
            } else {
                cardView.setVisibility(View.VISIBLE);
                preview.setListener(new Preview.PreviewListener() {
                    @Override
                    public void onDataReady(Preview preview) {

                        // A title means the preview loaded. Without one, the card is hidden and
                        // the link is appended to the description; for example, description "Read
                        // this" and link L show "Read this L".
                        if (preview.getTitle() != null) {
                            preview.setMessage(preview.getLink());
                        } else {
                            // View changes go through runOnUiThread so they run on the main
                            // thread, whichever thread delivers the callback.
                            PostActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    cardView.setVisibility(View.GONE);

                                    mDescription.setText(mPost.description + " " + mPost.link);

                                }
                            });
                        }
                    }
                });
                preview.setData(mPost.link);
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(PostActivity.this, WebViewActivity.class);
                        i.putExtra("link", mPost.link);

                        startActivity(i);
                    }
                });
            }


            // checkIfUserLiked also starts the listener that restyles the like button. The
            // reference it returns, this user's like entry, is what a click toggles.
            DatabaseReference reference = checkIfUserLiked(mPost);
            likeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    likeOrUnlikePost(reference, mPost);
                }
            });

            // A share click changes the local and server share counts, then opens the share
            // intent.
            DatabaseReference sref = FirebaseDatabase.getInstance().getReference(REF_FEED).child(mPost.id).child("shares");
            shareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    incrementSharePost(sref, null, mPost);
                    sharePost(mPost);
                }
            });

            // This replaces the click listener that ButterKnife bound for the same view. It calls
            // the same method, so the behaviour is the same.
            commentBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCommentClick(v);
                }
            });

            // Each media step hides its own view when the post lacks that media, so a post with
            // several kinds shows them together.
            initializePlayer(mPost);
            initYoutubeVideos(mPost);
            imageSetUp(mPost);

            // The composer avatar shows the current user's picture, or the first letter of their
            // name when there is no picture. charAt(0) needs a non-empty user name.
            if (Utils.isNullOrEmpty(app.getProfilePic())) {
                user_initial_send.setText(app.getUserName().charAt(0) + "");
                user_initial_send.setVisibility(View.VISIBLE);
            } else {
                Picasso.with(this).load(app.getProfilePic()).into(user_image_send);
                user_initial_send.setVisibility(View.GONE);
                user_image_send.setVisibility(View.VISIBLE);
            }
        } else {

            // checkIfAutoDeepLinked may set postId and REF_FEED and fetch the post. The extra read
            // next then sets postId again, and fetchPost runs with that value; a null extra leaves
            // postId null, so that second call does nothing.
            checkIfAutoDeepLinked();
            postId = getIntent().getStringExtra("post_id");
            commentId = getIntent().getStringExtra("comment_id");
            // Neither the intent nor a deep link named a feed node, so the default node is used.
            if (StringUtils.isNullOrEmpty(REF_FEED)) {
                REF_FEED = "feed";
            }
            fetchPost();
        }
    }

    /**
     * The setup after the snapshot matches the first branch of onCreate, from setDataFromPost
     * through imageSetUp.
     */
    private void fetchPost() {
        if (!Utils.isNullOrEmpty(postId)) {
            // The post is read once, and the setup below runs for that value.
            FirebaseDatabase.getInstance().getReference(REF_FEED).child(postId).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    if (snapshot != null) {
                        // getValue maps the snapshot's children onto Post's fields. The setup
                        // below reads the result.
                        mPost = snapshot.getValue(Post.class);

                        setDataFromPost();
                        setCategoryColor(mPost);
                        setupTags(mPost);
                        setNumComments(mPost);
                        setNumLikes(mPost);
                        setNumShares(null, mPost);


                        if (StringUtils.isNullOrEmpty(mPost.link)) {
                            cardView.setVisibility(View.GONE);
                        } else {
                            cardView.setVisibility(View.VISIBLE);
                            preview.setListener(new Preview.PreviewListener() {
                                @Override
                                public void onDataReady(Preview preview) {

                                    // Unlike the listener in onCreate, this one also checks the
                                    // preview argument for null before reading its title.
                                    if (preview != null && preview.getTitle() != null) {
                                        preview.setMessage(preview.getLink());
                                    } else {
                                        PostActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                cardView.setVisibility(View.GONE);

                                                mDescription.setText(mPost.description + " " + mPost.link);

                                            }
                                        });
                                    }
                                }
                            });
                            preview.setData(mPost.link);
                            cardView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i = new Intent(PostActivity.this, WebViewActivity.class);
                                    i.putExtra("link", mPost.link);

                                    startActivity(i);
                                }
                            });
                        }


                        DatabaseReference reference = checkIfUserLiked(mPost);
                        likeBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                likeOrUnlikePost(reference, mPost);
                            }
                        });

                        DatabaseReference sref = FirebaseDatabase.getInstance().getReference(REF_FEED).child(mPost.id).child("shares");
                        shareBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                incrementSharePost(sref, null, mPost);
                                sharePost(mPost);
                            }
                        });

                        commentBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onCommentClick(v);
                            }
                        });

                        initializePlayer(mPost);
                        initYoutubeVideos(mPost);
                        imageSetUp(mPost);
                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {

                }
            });
        }
    }

    /**
     * pbCardView is hidden in both branches. With a video id, the YouTube view is shown and the
     * video loads from 0 seconds once the player reports ready. The ready player is stored so
     * onCommentClick can pause it.
     */
    private void initYoutubeVideos(Post model) {

        if (StringUtils.isNullOrEmpty(model.video_youtube_id)) {
            pbCardView.setVisibility(View.GONE);
            youtubePlayerView.setVisibility(View.GONE);
        } else {
            pbCardView.setVisibility(View.GONE);
            youtubePlayerView.setVisibility(View.VISIBLE);
            // As a lifecycle observer, the view receives the activity's lifecycle events.
            getLifecycle().addObserver(youtubePlayerView);
            youtubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
                @Override
                public void onReady(YouTubePlayer youTubePlayer) {

                    String videoId = model.video_youtube_id;
                    PostActivity.this.youTubePlayer = youTubePlayer;
                    youTubePlayer.loadVideo(videoId, 0);
                }
            });
        }
    }

    /**
     * Each URL is wrapped in a Reports object because ImagesPostAdapter takes a list of those;
     * only imageUrl is filled. This runs after setDataFromPost, so a non-empty images list hides
     * the single image that setDataFromPost may have shown.
     */
    private void imageSetUp(Post model) {

        if (Utils.isListNullOrEmpty(model.images)) {
            llimgSection.setVisibility(View.GONE);
        } else {
            ArrayList<Reports> reports = new ArrayList<>();
            // Keeps list order; for example, two URLs give two Reports at positions 0 and 1.
            for (String i : model.images) {

                Reports report = new Reports();
                report.imageUrl = i;
                reports.add(report);
            }
            llimgSection.setVisibility(View.VISIBLE);
            mPostImage.setVisibility(View.GONE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true);
            linearLayoutManager.setStackFromEnd(true);
            ImagesPostAdapter imagesAdapter = new ImagesPostAdapter(this, reports);
            imagesRv.setVisibility(View.VISIBLE);
            imagesRv.setHasFixedSize(true);
            imagesRv.setAdapter(imagesAdapter);
            imagesRv.setLayoutManager(linearLayoutManager);

        }

    }

    /**
     * Builds a paused player only when video_url is set. Without a video_url the view is hidden
     * and player stays null.
     */
    private void initializePlayer(Post model) {
        if (StringUtils.isNullOrEmpty(model.video_url)) {
            playerView.setVisibility(View.GONE);
        } else {

            playerView.setVisibility(View.VISIBLE);
            player = ExoPlayerFactory.newSimpleInstance(
                    new DefaultRenderersFactory(this),
                    new DefaultTrackSelector(),
                    new DefaultLoadControl());
            // The view must hold the player before the controls and source are set, so the
            // controls drive this instance.
            playerView.setPlayer(player);

            // on below line we are setting play when ready to false.
            player.setPlayWhenReady(false);

            // on below line we are seeking our player to the post's start position.
            player.seekTo(0, model.video_start);

            playerView.hideController();

            // Prepare the player with the source.
            Uri mp4VideoUri = Uri.parse(model.video_url);
            MediaSource videoSource = buildMediaSource(mp4VideoUri);
            // The two flags ask to reset the position but keep the state. Play-when-ready is
            // false, so nothing plays until the user starts it.
            player.prepare(videoSource, true, false);

        }
    }

    /**
     * Builds a progressive source fetched over HTTP with a fixed user-agent string. This suits
     * single media files such as MP4 at the parsed URI.
     */
    private MediaSource buildMediaSource(Uri uri) {
        return new ExtractorMediaSource.Factory(
                new DefaultHttpDataSourceFactory("exoplayer-codelab")).
                createMediaSource(uri);
    }

    /**
     * Runs on a worker thread because getImage downloads the post image over the network, which
     * Android does not allow on the main thread. The intent targets one fixed app package; if that
     * app is not installed, the ActivityNotFoundException is only logged.
     */
    private void sharePost(Post model) {
        new Thread(() -> {
            Intent whatsappIntent = new Intent();
            whatsappIntent.setAction(Intent.ACTION_SEND);
            whatsappIntent.setPackage("com.whatsapp");
            String msg = "";
            // For example, description "Eat well" becomes "Eat well.\n" followed by the fixed
            // message. With no description, only the message is sent.
            if (!Utils.isNullOrEmpty(model.description)) msg = model.description + ".\n";
            msg += " I found this useful answer on PriteDex app. Download and read it at " + "http://play.google.com/store/apps/details?id=com.pritedex";
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, msg);

            Uri uri = null;
            if (!StringUtils.isNullOrEmpty(model.image_url))
                uri = getImage(model.image_url);
            // A null URI means there is no image_url or the download failed, so the share falls
            // back to plain text.
            if (uri == null) {
                whatsappIntent.setType("text/plain");
            } else {
                whatsappIntent.setType("image/jpeg");
                whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);
            }

            // Lets the receiving app read the FileProvider content URI without a storage
            // permission.
            whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // startActivity is called back on the main thread once the intent is ready.
            runOnUiThread(() -> {
                try {
                    startActivity(whatsappIntent);
                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                }
            });
        }).start();
    }

    /**
     * Reads the whole response into memory in 1 KB chunks, writes it to a file and returns its
     * content URI. Any exception returns null, and the caller then shares text only.
     */
    private Uri getImage(String ImageUrl) {
        int count;
        try {
            URL url = new URL(ImageUrl);
            InputStream inputStream = new BufferedInputStream(url.openStream());
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            // For example, a 2500-byte image is read in reads of at most 1024 bytes and collected
            // in memory before the file is written.
            byte[] data = new byte[1024];
            while ((count = inputStream.read(data)) != -1) {
                outputStream.write(data, 0, count);
            }
            outputStream.close();
            inputStream.close();
            byte[] response = outputStream.toByteArray();
            // Every share uses the same file name, so each download overwrites the image from the
            // previous share.
            File file = new File(getFilesDir(), "images/imageSharePB.jpg");
            // Creates the images folder under the app's files directory. Its result is ignored,
            // since the folder may already exist.
            file.getParentFile().mkdir();
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(response);
            fos.close();
            // The authority must match a FileProvider configured for this folder. Otherwise
            // getUriForFile throws, and the catch returns null.
            return FileProvider.getUriForFile(this, "com.pritedex.fileprovider", file);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Acts only when Branch reports a launch through its auto deep link. post_id, feed_ref and
     * share_token are read in that order, and org.json's getString throws for a missing key. So a
     * missing feed_ref leaves REF_FEED unchanged, and a missing key of any of the three skips
     * fetchPost.
     */
    private void checkIfAutoDeepLinked() {
        if (Branch.isAutoDeepLinkLaunch(this)) {
            try {
                postId = Branch.getInstance().getLatestReferringParams().getString("post_id");
                REF_FEED = Branch.getInstance().getLatestReferringParams().getString("feed_ref");
                Branch.getInstance().getLatestReferringParams().getString("share_token");
                if (postId != null) {
                    fetchPost();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the user's like entry once and toggles it. Absent means set it to the user name, add
     * one and subscribe. Present means remove it, subtract one and unsubscribe. The stored count
     * is then changed by one in a transaction.
     */
    private void likeOrUnlikePost(DatabaseReference reference, Post model) {
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String likedBy = dataSnapshot.getValue(String.class);
                // The post's shared like counter in the feed node, separate from the per-user
                // entry under post_likes that reference points to.
                DatabaseReference innerRef = database.getReference(REF_FEED).child(model.id).child("likes");
                innerRef.keepSynced(true);
                // A null value means this user has no like entry, so this click is a like.
                if (likedBy == null) {
                    reference.setValue(app.getUserName());
                    // The local count changes first because the like label reads mPost.likes when
                    // the counter listener fires; for example, 4 becomes 5 here and the server
                    // gets +1.
                    ++model.likes;
                    // A like subscribes this device to the topic "comments_post_<id>", and an
                    // unlike unsubscribes it, even if the user has also commented.
                    FirebaseMessaging.getInstance().subscribeToTopic("comments_post_" + model.id);
                } else {
                    reference.setValue(null);
                    // The local count stops at zero, while the server still receives -1.
                    if (model.likes > 0)
                        --model.likes;
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("comments_post_" + model.id);
                }
                // Changes the server count by one, keeping changes made by other users.
                FirebaseUtils.addToCount(innerRef, likedBy == null ? 1 : -1);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * The snapshot is not read. The local share count goes up by one, and "shares" goes up by one
     * in a transaction.
     */
    private void incrementSharePost(DatabaseReference reference, FeedHolder h, Post model) {
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Only the next line's reference is used.
                database.getReference(REF_FEED).child(model.id);
                DatabaseReference r = database.getReference(REF_FEED).child(model.id).child("shares");
                r.keepSynced(true);
                // model is mPost here, so the setNumShares listener shows this new value when the
                // server change fires it.
                ++model.shares;
                FirebaseUtils.addToCount(r, 1);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Null tags leave the layout as it is, and an empty list hides it. Otherwise each tag becomes
     * a chip coloured by the post category.
     */
    private void setupTags(Post model) {
        if (model.getTags() != null) {
            if (model.getTags().size() > 0) {
                String multiTags = "";
                if (model.getTags().size() >= 2) {
                    // For example, tags [a, b, c] give "#a +2more". That text goes into feed_tags,
                    // which is then hidden, so only the flow layout shows the tags.
                    multiTags = " +" + (model.getTags().size() - 1) + "more";
                }
                feed_tags.setText("#" + model.getTags().get(0) + multiTags);
                feed_tags.setVisibility(View.GONE);
                final ArrayList<String> tagList = new ArrayList<>();
                final LayoutInflater mInflater = LayoutInflater.from(this);
                ArrayList<String> list = new ArrayList<>();
                tagList.clear();
                for (String tag : model.getTags()) {
                    list.add(tag);
                    tagList.add(tag);
                }
                // getView inflates one chip per tag into feedTagsLayout without attaching it, and
                // the layout adds the returned view itself.
                TagAdapter<String> mTagAdapter = new TagAdapter<String>(list) {
                    @Override
                    public View getView(FlowLayout parent, int position, String s) {
                        TextView tv = (TextView) mInflater.inflate(R.layout.feed_tag_view, feedTagsLayout, false);
                        tv.setText("#" + s);
                        // An empty category becomes "none", which takes the default background in
                        // toggleSelectionTags.
                        if (!StringUtils.isNullOrEmpty(model.category)) {
                            toggleSelectionTags(tv, true, model.category);
                        } else
                            toggleSelectionTags(tv, true, "none");
                        return tv;
                    }
                };
                // All tags are passed as the selection, matching the true flag passed to
                // toggleSelectionTags for every chip.
                mTagAdapter.setSelectedList(tagList);
                feedTagsLayout.setAdapter(mTagAdapter);
            } else {
                feedTagsLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only the selected case changes the view: it sets a category background, or the generic
     * rounded background for unknown names, and white text. category must not be null, because
     * switching on a null String throws; setupTags substitutes "none" for that reason.
     */
    private void toggleSelectionTags(TextView v, boolean isSelected, String category) {
        if (isSelected) {
            switch (category) {
                case "Questions":
                    v.setBackgroundResource(R.drawable.questions);
                    break;
                case "Milestones":
                    v.setBackgroundResource(R.drawable.milestone);
                    break;
                case "Health tips":
                    v.setBackgroundResource(R.drawable.healthtip);
                    break;
                case "Tests & Reports":
                    v.setBackgroundResource(R.drawable.tests);
                    break;
                case "Videos":
                    v.setBackgroundResource(R.drawable.videos);
                    break;
                case "Quotes":
                    v.setBackgroundResource(R.drawable.quotes);
                    break;
                case "Articles":
                    v.setBackgroundResource(R.drawable.articles);
                    break;
                case "Images":
                    v.setBackgroundResource(R.drawable.images);
                    break;
                default:
                    v.setBackgroundResource(R.drawable.round_rect_app_bg_padding);
                    break;
            }
            v.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
    }

    /**
     * Each of the eight named categories sets the three count labels and the card background to
     * its own colours. Any other non-empty category sets only the background, to tests_bg, and an
     * empty category changes nothing.
     */
    private void setCategoryColor(Post model) {
        if (!StringUtils.isNullOrEmpty(model.category)) {
            switch (model.category) {
                case "Questions":
                    numLikes.setTextColor(getResources().getColor(R.color.questions));
                    numComments.setTextColor(getResources().getColor(R.color.questions));
                    numShares.setTextColor(getResources().getColor(R.color.questions));
                    llCardPost.setBackgroundColor(getResources().getColor(R.color.questions_bg));
                    break;
                case "Milestones":
                    numLikes.setTextColor(getResources().getColor(R.color.milestone));
                    numComments.setTextColor(getResources().getColor(R.color.milestone));
                    numShares.setTextColor(getResources().getColor(R.color.milestone));
                    llCardPost.setBackgroundColor(getResources().getColor(R.color.milestone_bg));
                    break;
                case "Health tips":
                    numLikes.setTextColor(getResources().getColor(R.color.healthtip));
                    numComments.setTextColor(getResources().getColor(R.color.healthtip));
                    numShares.setTextColor(getResources().getColor(R.color.healthtip));
                    llCardPost.setBackgroundColor(getResources().getColor(R.color.healthtip_bg));
                    break;
                case "Tests & Reports":
                    numLikes.setTextColor(getResources().getColor(R.color.tests));
                    numComments.setTextColor(getResources().getColor(R.color.tests));
                    numShares.setTextColor(getResources().getColor(R.color.tests));
                    llCardPost.setBackgroundColor(getResources().getColor(R.color.tests_bg));
                    break;
                case "Videos":
                    numLikes.setTextColor(getResources().getColor(R.color.videos));
                    numComments.setTextColor(getResources().getColor(R.color.videos));
                    numShares.setTextColor(getResources().getColor(R.color.videos));
                    llCardPost.setBackgroundColor(getResources().getColor(R.color.videos_bg));
                    break;
                case "Quotes":
                    numLikes.setTextColor(getResources().getColor(R.color.quotes));
                    numComments.setTextColor(getResources().getColor(R.color.quotes));
                    numShares.setTextColor(getResources().getColor(R.color.quotes));
                    llCardPost.setBackgroundColor(getResources().getColor(R.color.quotes_bg));
                    break;
                case "Articles":
                    numLikes.setTextColor(getResources().getColor(R.color.articles));
                    numComments.setTextColor(getResources().getColor(R.color.articles));
                    numShares.setTextColor(getResources().getColor(R.color.articles));
                    llCardPost.setBackgroundColor(getResources().getColor(R.color.articles_bg));
                    break;
                case "Images":
                    numLikes.setTextColor(getResources().getColor(R.color.images));
                    numComments.setTextColor(getResources().getColor(R.color.images));
                    numShares.setTextColor(getResources().getColor(R.color.images));
                    llCardPost.setBackgroundColor(getResources().getColor(R.color.images_bg));
                    break;
                default:
                    llCardPost.setBackgroundColor(getResources().getColor(R.color.tests_bg));
                    break;
            }
        }

    }

    /**
     * Reads mPost, so mPost must be set before this runs. It also installs the toolbar as the
     * action bar and starts the live comment listener that builds the list.
     */
    private void setDataFromPost() {
        mDescription.setText(mPost.description);
        toolbar.setTitle("All Comments");
        user_name.setText(mPost.getUser_name());
        // The profile screen receives the whole wrapped post, not a separate user object.
        llUserInfo.setOnClickListener(v -> {
            Intent i = new Intent(this, UserprofileActivity.class);
            i.putExtra("user", Parcels.wrap(mPost));
            startActivity(i);
        });
        numWeeks.setText(String.valueOf(mPost.num_weeks_pregnant) + " Weeks Pregnant");
        if (mPost.num_weeks_pregnant == 0) {
            numWeeks.setText("I love PriteDex");
        } else numWeeks.setText(String.valueOf(mPost.num_weeks_pregnant) + " Weeks Pregnant");

        // This block sets the final text, so the lines above only matter when no branch here
        // matches. With zero weeks the viewer's condition from QuareTro decides. Otherwise the
        // post's condition_id decides. For example, condition 2 with age_month 5 shows "5 month
        // old baby".
        if (mPost.num_weeks_pregnant == 0) {
            if (QuareTro.getInstance().getConditionId() == 1) {
                numWeeks.setText("I love PriteDex");
            } else if (QuareTro.getInstance().getConditionId() == 2) {
                if (mPost.age_month > 0) {
                    numWeeks.setText(mPost.age_month + " month old baby");
                } else {
                    numWeeks.setText("I love PriteDex");
                }
            } else if (QuareTro.getInstance().getConditionId() == 3) {
                numWeeks.setText("Trying to conceive");
            }
        } else {
            if (mPost.condition_id == 1 || mPost.condition_id == 0) {
                numWeeks.setText(String.valueOf(mPost.num_weeks_pregnant) + " Weeks Pregnant");
            } else if (mPost.condition_id == 2) {
                if (mPost.age_month > 0) {
                    numWeeks.setText(mPost.age_month + " month old baby");
                } else {
                    numWeeks.setText("I love PriteDex");
                }

            } else if (mPost.condition_id == 3) {
                numWeeks.setText("Trying to conceive");
            }

        }


        if (Utils.isNullOrEmpty(mPost.user_image_url)) {
            // With no picture, the author's initial is shown. charAt(0) needs a non-empty
            // user_name.
            userInitial.setText(mPost.user_name.charAt(0) + "");
            userInitial.setVisibility(View.VISIBLE);
            userImage.setVisibility(View.GONE);
        } else {
            Picasso.with(this).load(mPost.user_image_url).into(userImage);
            userInitial.setVisibility(View.GONE);
            userImage.setVisibility(View.VISIBLE);
        }
        // The image is scaled to the screen width, and height 0 tells Picasso to keep the aspect
        // ratio. For example, a 1080 px wide screen and a 2000x1000 image load at 1080x540.
        if (!Utils.isNullOrEmpty(mPost.image_url)) {
            mPostImage.setVisibility(View.VISIBLE);
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            Picasso.with(this).load(mPost.image_url).resize(width, 0).into(mPostImage);
        }

        setSupportActionBar(toolbar);
        // Needs setSupportActionBar on the line above; otherwise getSupportActionBar has no bar to
        // return.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Fires on every change under comment_data. Each time it recounts from zero and refreshes
        // the header and list.
        FirebaseDatabase.getInstance().getReference(REF_FEED).child(mPost.id).child("comment_data").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                comments = 0;

                if (dataSnapshot != null && dataSnapshot.getChildrenCount() > 0) {

                    // showOrHideAdapter runs once per child with the running count. With three
                    // comments it builds adapters for counts 1, 2 and 3, and the last one stays
                    // attached.
                    for (DataSnapshot d : dataSnapshot.getChildren()) {

                        comments++;
                        showOrHideAdapter();
                        if (comments > 0) {
                            comments_text.setText(comments + " Comments");
                        } else
                            comments_text.setText(" Comments");

                    }

                } else {
                    // No children: the header reads "No Comments" and the list is hidden.
                    showOrHideAdapter();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


    }

    /**
     * With comments, each call builds a new FirebaseUI paging adapter over comment_data and
     * attaches it. This activity is the adapter's lifecycle owner, so the adapter starts and stops
     * with it. With none, both the list and the empty-state text are hidden.
     */
    private void showOrHideAdapter() {
        if (comments > 0) {
            comments_text.setText(comments + " Comments");
            mRecyclerView.setVisibility(View.VISIBLE);
            mNoComments.setVisibility(View.GONE);
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            mRecyclerView.setLayoutManager(linearLayoutManager);


            DatabasePagingOptions<Comment> options = new DatabasePagingOptions.Builder<Comment>()
                    .setLifecycleOwner(PostActivity.this)
                    .setQuery(FirebaseDatabase.getInstance().getReference(REF_FEED).child(mPost.id).child("comment_data"), config, Comment.class)
                    .build();
            mAdapter = new CommentsAdapter(options);
            mAdapter.setContext(this);
            // The adapter gets the same feed node and post, so its per-comment work uses the same
            // paths as this screen.
            mAdapter.setDatabase(REF_FEED);
            mAdapter.setPost(mPost);
            // Turns off nested scrolling so the list does not handle scroll gestures apart from
            // its parent.
            mRecyclerView.setNestedScrollingEnabled(false);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            comments_text.setText("No Comments");
            mNoComments.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }


    /**
     * Empty text is ignored. push() creates the key on the device, so the comment can hold its own
     * id before it is written. The field clears and the toast shows at once, without waiting for
     * the write.
     */
    @OnClick(R.id.sendButton)
    public void onSendButtonClicked(View view) {
        String text = mCommentEditText.getText().toString();
        if (!Utils.isNullOrEmpty(text)) {
            PritedexApplication app = PritedexApplication.getInstance();
            DatabaseReference reference = FirebaseDatabase.getInstance().getReference(REF_FEED).child(mPost.id).child("comment_data");
            String id = reference.push().getKey();

            Comment comment = new Comment();
            comment.comment_id = id;
            comment.text = text;
            comment.timestamp = new Date().getTime();
            comment.user_id = app.getUserId_2();
            comment.user_name = app.getUserName();
            // For example, a current week of 20 is saved as 19.
            comment.num_weeks_pregnant = app.getCurrentWeek() - 1;
            comment.user_image = app.getProfilePic();

            reference.child(id).setValue(comment);

            mCommentEditText.setText("");

            Toast.makeText(this, "Comment saved", Toast.LENGTH_SHORT).show();

            // Subscribes to the same per-post topic that a like subscribes to.
            FirebaseMessaging.getInstance().subscribeToTopic("comments_post_" + mPost.id);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items, so the bar shows only the up arrow.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The up arrow finishes this screen rather than starting a parent activity.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Listens to the whole post node, so any change under it refreshes the label. The text comes
     * from model.shares, the local count, not from the snapshot.
     */
    private void setNumShares(FeedHolder holder, Post model) {
        database.getReference(REF_FEED).child(model.id).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                numShares.setText(model.shares + " Shares");
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Recounts every child on each change; for example, three children show "3 Comments". The loop
     * also tracks the comment with the largest timestamp in latestComment.
     */
    private void setNumComments(Post post) {

        database.getReference(REF_FEED).child(post.id).child("comment_data").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                int c = 0;
                Comment latestComment = null;
                for (DataSnapshot d : dataSnapshot.getChildren()) {
                    c++;
                    Comment comment = d.getValue(Comment.class);
                    if (latestComment == null || (comment != null && comment.timestamp > latestComment.timestamp)) {
                        latestComment = comment;
                    }
                }
                numComments.setText(c + " Comments");
            }


            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * A change to the server like counter triggers the refresh. The text comes from mPost.likes,
     * which likeOrUnlikePost adjusts before it changes that counter.
     */
    private void setNumLikes(Post post) {


        DatabaseReference likeCountRef = FirebaseDatabase.getInstance().getReference(REF_FEED).child(post.id).child("likes");

        likeCountRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                likeCountRef.keepSynced(true);
                numLikes.setText(mPost.likes + " Likes");
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }


    /**
     * The entry sits at post_likes/<post id>/<user id> and holds the liker's name while liked.
     * keepSynced keeps it cached, so the one-off read in likeOrUnlikePost sees the latest value.
     * The listener restyles the button on each change: no entry shows the outline icon in black,
     * and an entry shows the filled icon in red.
     */
    private DatabaseReference checkIfUserLiked(Post model) {
        DatabaseReference reference = database.getReference("post_likes").child(model.id).child(app.getUserId_2() + "");
        reference.keepSynced(true);

        reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String likedByUser = dataSnapshot.getValue(String.class);
                if (likedByUser == null) {
                    likeText.setTextColor(ContextCompat.getColor(PostActivity.this, R.color.black));
                    likeText.setText("Like");
                    likeImage.setImageResource(R.drawable.like);
                    likeBtn.setAlpha(1);
                } else {
                    likeText.setTextColor(ContextCompat.getColor(PostActivity.this, R.color.indian_red));
                    likeText.setText("Liked");
                    Drawable d = getResources().getDrawable(R.drawable.like_filled);
                    // setTint exists only from API 21. On older versions the filled icon keeps its
                    // own colour.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        d.setTint(ContextCompat.getColor(PostActivity.this, R.color.indian_red));
                    }
                    likeImage.setImageDrawable(d);
                    likeBtn.setAlpha(1);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        return reference;
    }

    /**
     * mAdapter stays null until a snapshot with comments arrives. After that, the latest adapter
     * listens only while the activity is started.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (mAdapter != null) {
            mAdapter.startListening();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (mAdapter != null) {
            mAdapter.stopListening();
        }
    }

    /**
     * Releases the player only when one was created for a video_url, then clears the field.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
            player = null;
        }
    }


}
