/*
 * Connects PostActivity's fields to the views of its layout and wires two click handlers. The
 * constructor looks up each view by id, fails at once if a required one is missing or of another
 * type, and attaches debounced listeners for the send and comment buttons; unbind later clears
 * every field and removes those listeners. The binding must be built after the content view is set
 * and unbound only once, since a second unbind throws.
 */
package com.pritedex.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.freesoulapps.preview.android.Preview;
import com.google.android.exoplayer2.ui.PlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.pritedex.R;
import com.pritedex.util.slots.TagFlowLayout;

/**
 * Kept by its owner as an Unbinder; target is non-null from construction until unbind, which uses
 * null to spot a repeated call.
 */
public class PostActivity_ViewBinding implements Unbinder {
  private PostActivity target;

  /**
   * The two views given click listeners, held so unbind can remove them.
   */
  private View sendButtonView;

  private View commentBtnView;

  public PostActivity_ViewBinding(PostActivity target) {
    // The window's decor view is the lookup root, so every id must be in the layout already set on
    // the activity.
    this(target, target.getWindow().getDecorView());
  }

  public PostActivity_ViewBinding(final PostActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired lookup throws IllegalStateException when the id is absent; the quoted text
    // names the field in that message, and the AsType form also checks the view's class.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mPostImage = Utils.findRequiredViewAsType(source, R.id.post_pic, "field 'mPostImage'", ImageView.class);
    target.user_name = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'user_name'", TextView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescription'", TextView.class);
    target.mCommentEditText = Utils.findRequiredViewAsType(source, R.id.commentEditText, "field 'mCommentEditText'", EditText.class);
    // The send button is stored twice: in the activity's View field and in sendButtonView, which
    // unbind needs after it has nulled the field.
    view = Utils.findRequiredView(source, R.id.sendButton, "field 'mSendButton' and method 'onSendButtonClicked'");
    target.mSendButton = view;
    sendButtonView = view;
    // DebouncingOnClickListener drops clicks that arrive before the main thread re-enables it
    // after a handled click, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendButtonClicked(p0);
      }
    });
    // The comment list view is only bound here; its adapter and layout manager are not set by this
    // class.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.my_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.comments_text = Utils.findRequiredViewAsType(source, R.id.comments_text, "field 'comments_text'", TextView.class);
    target.mNoComments = Utils.findRequiredViewAsType(source, R.id.no_comments, "field 'mNoComments'", TextView.class);
    target.userImage = Utils.findRequiredViewAsType(source, R.id.user_image, "field 'userImage'", ImageView.class);
    target.userInitial = Utils.findRequiredViewAsType(source, R.id.user_initial, "field 'userInitial'", TextView.class);
    target.llUserInfo = Utils.findRequiredViewAsType(source, R.id.llUserInfo, "field 'llUserInfo'", LinearLayout.class);
    target.llCardPost = Utils.findRequiredViewAsType(source, R.id.llCardPost, "field 'llCardPost'", LinearLayout.class);
    // Every view in the layout is required, including the player, YouTube and preview views, so
    // the layout must hold all of them whatever the post shows.
    target.playerView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'playerView'", PlayerView.class);
    target.user_initial_send = Utils.findRequiredViewAsType(source, R.id.user_initial_send, "field 'user_initial_send'", TextView.class);
    target.length = Utils.findRequiredViewAsType(source, R.id.length, "field 'length'", TextView.class);
    target.user_image_send = Utils.findRequiredViewAsType(source, R.id.user_image_send, "field 'user_image_send'", ImageView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.content_cardView, "field 'container'", RelativeLayout.class);
    target.pbCardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'pbCardView'", CardView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardViewPreview, "field 'cardView'", CardView.class);
    // likeBtn and shareBtn stay plain Views, with no listener set here.
    target.likeBtn = Utils.findRequiredView(source, R.id.like_btn, "field 'likeBtn'");
    target.likeText = Utils.findRequiredViewAsType(source, R.id.like_text, "field 'likeText'", TextView.class);
    target.likeImage = Utils.findRequiredViewAsType(source, R.id.like_image, "field 'likeImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.comment_btn, "field 'commentBtn' and method 'onCommentClick'");
    // castView checks that the view already found is a TextView; the listener below is set on the
    // uncast view, which is the same object.
    target.commentBtn = Utils.castView(view, R.id.comment_btn, "field 'commentBtn'", TextView.class);
    commentBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommentClick(p0);
      }
    });
    target.shareBtn = Utils.findRequiredView(source, R.id.share_btn, "field 'shareBtn'");
    target.thumbnailImage = Utils.findRequiredViewAsType(source, R.id.thumbnail_image, "field 'thumbnailImage'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.numLikes = Utils.findRequiredViewAsType(source, R.id.num_likes, "field 'numLikes'", TextView.class);
    target.numShares = Utils.findRequiredViewAsType(source, R.id.num_shares, "field 'numShares'", TextView.class);
    target.numComments = Utils.findRequiredViewAsType(source, R.id.num_comments, "field 'numComments'", TextView.class);
    target.feedTagsLayout = Utils.findRequiredViewAsType(source, R.id.feed_tags_layout, "field 'feedTagsLayout'", TagFlowLayout.class);
    target.feed_tags = Utils.findRequiredViewAsType(source, R.id.feed_tags, "field 'feed_tags'", TextView.class);
    target.llimgSection = Utils.findRequiredViewAsType(source, R.id.llimgSection, "field 'llimgSection'", LinearLayout.class);
    target.imagesRv = Utils.findRequiredViewAsType(source, R.id.images_rv, "field 'imagesRv'", RecyclerView.class);
    target.numWeeks = Utils.findRequiredViewAsType(source, R.id.num_weeks_pregnant, "field 'numWeeks'", TextView.class);
    target.youtubePlayerView = Utils.findRequiredViewAsType(source, R.id.youtube_player_view, "field 'youtubePlayerView'", YouTubePlayerView.class);
    target.preview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'preview'", Preview.class);
  }

  /**
   * A second call throws, because the first has nulled target.
   */
  @Override
  public void unbind() {
    PostActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled, so the activity holds no view after unbinding.
    target.toolbar = null;
    target.mPostImage = null;
    target.user_name = null;
    target.mDescription = null;
    target.mCommentEditText = null;
    target.mSendButton = null;
    target.mRecyclerView = null;
    target.comments_text = null;
    target.mNoComments = null;
    target.userImage = null;
    target.userInitial = null;
    target.llUserInfo = null;
    target.llCardPost = null;
    target.playerView = null;
    target.user_initial_send = null;
    target.length = null;
    target.user_image_send = null;
    target.container = null;
    target.pbCardView = null;
    target.cardView = null;
    target.likeBtn = null;
    target.likeText = null;
    target.likeImage = null;
    target.commentBtn = null;
    target.shareBtn = null;
    target.thumbnailImage = null;
    target.title = null;
    target.numLikes = null;
    target.numShares = null;
    target.numComments = null;
    target.feedTagsLayout = null;
    target.feed_tags = null;
    target.llimgSection = null;
    target.imagesRv = null;
    target.numWeeks = null;
    target.youtubePlayerView = null;
    target.preview = null;

    // Removing the listeners drops their reference to target, which they captured when created;
    // the saved views are then released too.
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
    commentBtnView.setOnClickListener(null);
    commentBtnView = null;
  }
}
