/*
 * Shows the post's description with a text box; on Post the text is checked and turned into a
 * Comment with the current user's id, name, photo, week and condition. The comment is written
 * under a new push key below the post's comment_data node. The device then subscribes to the topic
 * comments_post_<post id>.
 */
package com.pritedex.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pritedex.app.PritedexApplication;
import com.pritedex.model.Comment;
import com.pritedex.model.Post;
import com.pritedex.util.StringUtils;
import com.pritedex.util.Utils;
import com.quaretro.QuareTro;

import java.util.Date;

import org.parceler.Parcels;

/**
 * Asks for a comment on the post in the "model" argument and saves it under
 * <feed_type>/<post id>/comment_data, feed_type defaulting to "feed".
 */
public class AddCommentFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The post arrives wrapped with Parceler under "model"; Parcels.unwrap rebuilds it.
        final Post post = Parcels.unwrap(getArguments().getParcelable("model"));
        final String feedType = getArguments().getString("feed_type", "feed");
        final EditText commentText = new EditText(getActivity());
        commentText.setHint("Write a comment");
        return new AlertDialog.Builder(getActivity())
                .setTitle("Comment")
                .setMessage(post.description)
                .setView(commentText)
                .setPositiveButton("Post", (dialog, which) -> saveComment(post, feedType, commentText.getText().toString()))
                .setNegativeButton("Cancel", null)
                .create();
    }

    private void saveComment(Post post, String feedType, String text) {
        // Text made only of spaces counts as empty; the untrimmed text is what gets saved.
        if (Utils.isNullOrEmpty(text.trim())) {
            Toast.makeText(getActivity(), "Comment cannot be empty", Toast.LENGTH_SHORT).show();
            return;
        }
        PritedexApplication app = PritedexApplication.getInstance();
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference(feedType).child(post.id).child("comment_data");
        Comment comment = new Comment();
        // push() makes a new unique key on the device; the same key is used as the comment's id
        // and as its node name, so the two always match.
        comment.comment_id = reference.push().getKey();
        comment.text = text;
        comment.timestamp = new Date().getTime();
        comment.user_id = app.getUserId_2();
        comment.user_name = app.getUserName();
        // Stores one less than the current week, e.g. 9 in week 10.
        comment.num_weeks_pregnant = app.getCurrentWeek() - 1;
        comment.user_image = app.getProfilePic();
        // As on a post, the author's condition decides the status line shown with the comment.
        comment.condition_id = QuareTro.getInstance().getConditionId();
        // Only condition 2 gets an age in months, worked out from QuareTro's last period date;
        // other conditions leave age_month unset.
        if (comment.condition_id == 2) {
            comment.age_month = StringUtils.getAgeMonth(QuareTro.getInstance().getLastPeriodDate());
        }
        reference.child(comment.comment_id).setValue(comment);
        // The toast shows at once, without waiting for the result of setValue.
        Toast.makeText(getActivity(), "Comment saved", Toast.LENGTH_SHORT).show();
        FirebaseMessaging.getInstance().subscribeToTopic("comments_post_" + post.id);
    }
}
