/*
 * Robolectric tests of the post screen, driven through its views and checked against both the
 * screen and the database. Before each test the stored state is reset, a member whose last period
 * began 12 weeks ago is signed in, and post p1 is written under "feed". Each test opens
 * PostActivity, either with the parceled post or with only its id, then acts on it. Results that
 * arrive asynchronously are awaited with TestSupport.idleUntil before anything is asserted, and
 * stored values are read back with TestSupport.read.
 */
package com.pritedex.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.pritedex.R;
import com.pritedex.TestSupport;
import com.pritedex.model.Post;
import com.pritedex.ui.activity.PostActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * The fixed 360x640 dp screen gives every test the same layout, so cards and list rows are laid
 * out the same way each time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PostScreenTest {
    /**
     * Rewritten in setUp, so every test starts from the same stored p1 with no comments, likes or
     * shares.
     */
    private Post post;

    @Before
    public void setUp() {
        // Reset comes first so the sign-in and the post written next are the only state this test
        // sees.
        TestSupport.reset();
        TestSupport.signIn(java.time.LocalDate.now().minusWeeks(12).toString());
        // Author id 900 and timestamp 1000; the post is stored under feed/p1 and also kept here
        // for opening the screen.
        post = Feeds.write("feed", Feeds.post("p1", "How to sleep with back pain?", 900, "Meera", 1000));
    }

    /** The post screen as a feed card opens it. */
    static PostActivity open(Post post) {
        // feed_type "feed" matches the path p1 was written under, so the screen reads and writes
        // feed/p1.
        Intent intent = new Intent().putExtra("post", Parcels.wrap(post)).putExtra("feed_type", "feed");
        return Robolectric.buildActivity(PostActivity.class, intent).setup().get();
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers wait
     * for the holder first.
     */
    private static String commentText(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.comment)).getText().toString();
    }

    @Test
    public void commentsWrittenInlineAndInTheDialogListUnderThePost() {
        PostActivity screen = open(post);
        RecyclerView comments = screen.findViewById(R.id.my_recycler_view);
        ((EditText) screen.findViewById(R.id.commentEditText)).setText("A pillow between the knees helps");
        TestSupport.click(screen.findViewById(R.id.sendButton));
        // The wait covers three things: the adapter being set, the comment counted, and its row
        // being bound.
        TestSupport.idleUntil(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == 1
                && comments.findViewHolderForAdapterPosition(0) != null);
        assertEquals("A pillow between the knees helps", commentText(comments, 0));
        assertEquals("Asha", ((TextView) comments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.user_name)).getText().toString());

        TestSupport.click(screen.findViewById(R.id.comment_btn));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog builds its input in code, so the first EditText in its decor view is taken
        // rather than one looked up by id.
        Feeds.find(dialog.getWindow().getDecorView(), EditText.class).setText("Sleep on your left side");
        TestSupport.click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        // The dialog's comment must come after the inline one, at position 1, and both must be
        // listed.
        TestSupport.idleUntil(() -> comments.getAdapter().getItemCount() == 2 && comments.findViewHolderForAdapterPosition(1) != null);
        assertEquals("Sleep on your left side", commentText(comments, 1));
        assertEquals("2 Comments", ((TextView) screen.findViewById(R.id.num_comments)).getText().toString());
        // The comments are stored as a map under feed/p1/comment_data. Each saved entry must carry
        // the signed-in member's name, whichever of the two ways it was written.
        Map<?, ?> saved = (Map<?, ?>) TestSupport.read("feed/p1/comment_data");
        for (Object comment : saved.values()) {
            assertEquals("Asha", ((Map<?, ?>) comment).get("user_name"));
        }
    }

    @Test
    public void thePostScreenOpensFromAPostId() {
        // With only post_id the screen must load the post itself, so the test waits until the
        // description appears.
        Intent intent = new Intent().putExtra("post_id", "p1");
        PostActivity screen = Robolectric.buildActivity(PostActivity.class, intent).setup().get();
        TestSupport.idleUntil(() -> "How to sleep with back pain?".contentEquals(((TextView) screen.findViewById(R.id.description)).getText()));
        assertEquals("11 Weeks Pregnant", ((TextView) screen.findViewById(R.id.num_weeks_pregnant)).getText().toString());
    }

    @Test
    public void aLikeAddsToTheLikesOthersGaveMeanwhile() {
        PostActivity screen = open(post);
        // Set after the screen opened, as if others liked it meanwhile. A like must add to the
        // stored 4, giving 5, rather than to the value in the opened copy of the post.
        FirebaseDatabase.getInstance().getReference("feed/p1/likes").setValue(4L);
        screen.findViewById(R.id.like_btn).performClick();
        TestSupport.idleUntil(() -> Long.valueOf(5).equals(TestSupport.read("feed/p1/likes")));
    }

    @Test
    public void sharingSendsThePostToWhatsAppAndCountsTheShare() {
        PostActivity screen = open(post);
        screen.findViewById(R.id.share_btn).performClick();
        TestSupport.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The text is the description followed by a period, and it must contain the store link.
        assertTrue(text, text.startsWith("How to sleep with back pain?.") && text.contains("http://play.google.com/store/apps/details?id=com.pritedex"));
        // The share counter goes from nothing to 1 in the database, and then the screen must show
        // the new count.
        TestSupport.idleUntil(() -> Long.valueOf(1).equals(TestSupport.read("feed/p1/shares")));
        TestSupport.idleUntil(() -> "1 Shares".contentEquals(((TextView) screen.findViewById(R.id.num_shares)).getText()));
    }

    @Test
    public void aPostWithAPictureIsSharedWithThePicture() {
        // The picture is set before writing, so both the stored post and the parceled one carry
        // image_url.
        post.image_url = Feeds.picture();
        PostActivity screen = open(Feeds.write("feed", post));
        screen.findViewById(R.id.share_btn).performClick();
        assertEquals("com.whatsapp", Feeds.sharedWithPicture(screen).getPackage());
    }
}
