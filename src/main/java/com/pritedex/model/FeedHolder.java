/*
 * Holds every view of one feed-post row, found by id once in the constructor so binding code can
 * fill text, images, players and counts without searching the tree again. The row also owns some
 * per-post resources. A YouTube player reference is driven by cueVideo, playVideo and pauseVideo.
 * A list of removal callbacks is filled by listen and emptied by stopListening. releasePlayer
 * frees whatever player is attached to playerView. Rows are recycled, so calling stopListening
 * before listening for the next post keeps a row from still receiving database updates for the
 * post it showed before.
 */
package com.pritedex.model;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.freesoulapps.preview.android.Preview;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.android.exoplayer2.ui.PlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.pritedex.R;
import com.pritedex.util.slots.TagFlowLayout;

import java.util.ArrayList;

public final class FeedHolder extends RecyclerView.ViewHolder {
    /**
     * The names end in Btn, but commentBtn and shareBtn are TextViews and likeBtn is a plain View,
     * so clicks and text are set on whatever view those ids resolve to.
     */
    public TextView description, name, userInitial, numWeeks, date, numLikes, numComments, numShares,
            likeText, comment, commentUserInitial, commentUserName,
            commentDate, commentNumWeeksPregnant, view_more_comments, commentBtn, shareBtn, feed_tags,
            userInitialSend,title,length;
    public ImageView userImage, image, commentUserImage, commentImage, shareImage, thumbnailImage;
    public View likeBtn,divider;
    public EditText commentEditText;
    public View commentLayout;
    public ImageButton sendButton,ibOverflow;
    public ImageView likeImage, userImageSend,commentIv;
    public LinearLayout  llComments,llimgSection,llCounts,llCardPost;
    public RecyclerView imagesRv;
    public TagFlowLayout feedTagsLayout;
    public PlayerView playerView;
    public YouTubePlayerView youTubePlayerView;

    public CardView cardView,pbCardView;
    public Preview preview;

    public RelativeLayout rlUserInfo;

    public RelativeLayout container;

    /**
     * super(v) makes itemView the same object as v, so the lookups through v and through itemView
     * search the same tree. An id absent from the inflated layout leaves its field null, so
     * binding code has to check a field before touching it.
     */
    public FeedHolder(View v){
        super(v);
        description = v.findViewById(R.id.description);
        name = v.findViewById(R.id.user_name);
        userInitial = v.findViewById(R.id.user_initial);
        userImage = v.findViewById(R.id.user_image);
        numWeeks = v.findViewById(R.id.num_weeks_pregnant);
        date = v.findViewById(R.id.date);
        image = v.findViewById(R.id.image);
        numLikes = v.findViewById(R.id.num_likes);
        numComments = v.findViewById(R.id.num_comments);
        numShares = v.findViewById(R.id.num_shares);
        likeBtn = v.findViewById(R.id.like_btn);
        likeImage = v.findViewById(R.id.like_image);
        likeText = v.findViewById(R.id.like_text);
        commentImage = v.findViewById(R.id.comment_image);
        commentBtn = v.findViewById(R.id.comment_btn);
        shareImage = v.findViewById(R.id.share_image);
        shareBtn = v.findViewById(R.id.share_btn);
        comment = v.findViewById(R.id.comment);
        commentUserInitial = v.findViewById(R.id.comment_user_initial);
        commentUserImage = v.findViewById(R.id.comment_user_image);
        commentUserName = v.findViewById(R.id.comment_user_name);
        commentDate = v.findViewById(R.id.comment_date);
        commentEditText = v.findViewById(R.id.commentEditText);
        sendButton = v.findViewById(R.id.sendButton);
        commentLayout = v.findViewById(R.id.comment_layout);
        view_more_comments = v.findViewById(R.id.view_more_comments);
        feed_tags = v.findViewById(R.id.feed_tags);
        commentNumWeeksPregnant = v.findViewById(R.id.comment_num_weeks_pregnant);
        divider = v.findViewById(R.id.divider);
        userInitialSend = v.findViewById(R.id.user_initial_send);
        userImageSend = v.findViewById(R.id.user_image_send);

        feedTagsLayout = itemView.findViewById(R.id.feed_tags_layout);

        playerView = itemView.findViewById(R.id.video_view);
        cardView = itemView.findViewById(R.id.cardViewPreview);
        preview = itemView.findViewById(R.id.preview);
        ibOverflow = itemView.findViewById(R.id.ibOverflow);

        llCardPost = itemView.findViewById(R.id.llCardPost);

        imagesRv = itemView.findViewById(R.id.images_rv);
        llimgSection = itemView.findViewById(R.id.llimgSection);

        thumbnailImage = itemView.findViewById(R.id.thumbnail_image);
        pbCardView = itemView.findViewById(R.id.card_view);
        container = itemView.findViewById(R.id.content_cardView);
        title = itemView.findViewById(R.id.title);
        length = itemView.findViewById(R.id.length);

        llCounts = itemView.findViewById(R.id.llCounts);
        commentIv = itemView.findViewById(R.id.commentIv);

        youTubePlayerView = itemView.findViewById(R.id.youtube_player_view);

        llComments = itemView.findViewById(R.id.llComments);

        rlUserInfo = itemView.findViewById(R.id.rlUserInfo);
    }

    /**
     * Public and assigned from outside this class; while it is null, the three player methods
     * below return without doing anything.
     */
    public YouTubePlayer youTubePlayer;
    private String currentVideoId;

    public void cueVideo(String videoId) {
        // The id is stored before the null check, so it is recorded even when no player has been
        // attached yet.
        currentVideoId = videoId;

        if (youTubePlayer == null) return;
        // Cues the video from second 0, preparing it without starting playback.
        youTubePlayer.cueVideo(videoId, 0);
    }

    public void playVideo() {
        if (youTubePlayer == null) return;
        youTubePlayer.play();
    }

    public void pauseVideo() {
        if (youTubePlayer == null) return;
        youTubePlayer.pause();
    }

    public TextView getDescription() {
        return description;
    }

    public TextView getName() {
        return name;
    }

    public TextView getUserInitial() {
        return userInitial;
    }

    public TextView getNumWeeks() {
        return numWeeks;
    }

    public TextView getDate() {
        return date;
    }

    public ImageView getImage() {
        return image;
    }

    public TextView getNumLikes() {
        return numLikes;
    }

    public TextView getNumComments() {
        return numComments;
    }

    public View getLikeBtn() {
        return likeBtn;
    }

    public TextView getCommentBtn() {
        return commentBtn;
    }

    public TextView getShareBtn() {
        return shareBtn;
    }


    /** What this row listens to for the post that it shows; removed when it is bound again. */
    private final ArrayList<Runnable> listenerRemovers = new ArrayList<>();

    /**
     * The remover lambda captures this exact query and listener pair, so stopListening detaches
     * precisely what was attached here. Registering the same pair twice adds two removers, one for
     * each registration.
     */
    public void listen(Query query, ValueEventListener listener) {
        listenerRemovers.add(() -> query.removeEventListener(listener));
        query.addValueEventListener(listener);
    }

    /**
     * Runs every remover and then clears the list, so a second call, or a call on a row that never
     * listened, does nothing.
     */
    public void stopListening() {
        for (Runnable remover : listenerRemovers) {
            remover.run();
        }
        listenerRemovers.clear();
    }

    /** Releases this row's video player, if it has one. */
    public void releasePlayer() {
        // Expects playerView to have been found in the layout. Setting the player to null after
        // release means a repeated call sees no player and does not release it twice.
        if (playerView.getPlayer() != null) {
            playerView.getPlayer().release();
            playerView.setPlayer(null);
        }
    }
}
