/*
 * Drives the feed tab of HomeActivity under Robolectric against posts written to the Realtime
 * Database "feed" node, signed in as a member whose id is kept in me. The tests cover paging and
 * newest-first order, likes and their counters, a comment preview, opening a post, and the
 * overflow menu's delete, report and share. The last test checks that the video players' playback
 * threads end when home is destroyed. Most checks poll with TestSupport.idleUntil because the list
 * binds its data after asynchronous reads.
 */
package com.pritedex.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.pritedex.R;
import com.pritedex.ui.activity.HomeActivity;
import com.pritedex.TestSupport;
import com.pritedex.ui.activity.PostActivity;
import com.pritedex.model.Post;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FeedFragmentTest {
    /**
     * Set in setUp and used both as a post author, so the delete option appears, and as the key
     * under post_likes.
     */
    private long me;

    @Before
    public void setUp() {
        TestSupport.reset();
        me = TestSupport.signIn(java.time.LocalDate.now().minusWeeks(12).toString()).user_id;
    }

    @Test
    public void listsNewestPostsFirstAndLoadsMoreOnScroll() {
        // Seven posts by author 900 with timestamps 1000 to 7000, so p7 is the newest.
        for (int i = 1; i <= 7; i++) {
            Feeds.write("feed", Feeds.post("p" + i, "Question number " + i, 900, "Meera", 1000L * i));
        }
        HomeActivity host = Feeds.openFeed();
        RecyclerView list = host.findViewById(R.id.feed_recyclerView);
        // The first page holds 5 of the 7 posts; the other 2 load only after scrolling.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 5);
        assertEquals(View.GONE, host.findViewById(R.id.error_message).getVisibility());
        assertEquals(Arrays.asList("Question number 7", "Question number 6"), Feeds.descriptions(list).subList(0, 2));

        // Scrolling far past the end triggers the next page, taking the count from 5 to 7.
        list.scrollBy(0, 100000);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 7);
        // Brings the last card into view before its text is read.
        list.scrollToPosition(6);
        TestSupport.idleUntil(() -> Feeds.descriptions(list).contains("Question number 1"));
        assertTrue(Feeds.descriptions(list).indexOf("Question number 1") > Feeds.descriptions(list).indexOf("Question number 2"));
    }

    /** Opens the feed with the given posts and returns its first card once shown. */
    private View firstCard(HomeActivity host) {
        // The list is looked up afresh on each call, so calls made after a rebind get the current
        // first card.
        RecyclerView list = host.findViewById(R.id.feed_recyclerView);
        TestSupport.idleUntil(() -> list.getChildCount() > 0);
        return list.getChildAt(0);
    }

    @Test
    public void likingAndUnlikingAPostCountsAndShowsIt() {
        Feeds.write("feed", Feeds.post("p1", "Is coffee fine in pregnancy?", 900, "Meera", 1000));
        HomeActivity host = Feeds.openFeed();

        TestSupport.click(firstCard(host).findViewById(R.id.like_btn));
        TestSupport.idleUntil(() -> "Liked".contentEquals(((TextView) firstCard(host).findViewById(R.id.like_text)).getText()));
        // The like entry stores the liker's name, "Asha" for the signed-in member, under her id,
        // and the post's likes counter becomes 1.
        assertEquals("Asha", TestSupport.read("post_likes/p1/" + me));
        assertEquals(1L, TestSupport.read("feed/p1/likes"));
        // The count label reads "N Likes", so one like shows as "1 Likes".
        TestSupport.idleUntil(() -> "1 Likes".contentEquals(((TextView) firstCard(host).findViewById(R.id.num_likes)).getText()));

        TestSupport.click(firstCard(host).findViewById(R.id.like_btn));
        TestSupport.idleUntil(() -> "Like".contentEquals(((TextView) firstCard(host).findViewById(R.id.like_text)).getText()));
        // Unliking removes the entry entirely, not just its value, and returns the counter to 0.
        assertNull(TestSupport.read("post_likes/p1/" + me));
        assertEquals(0L, TestSupport.read("feed/p1/likes"));
    }

    @Test
    public void aCommentWithoutANameOrPictureIsPreviewed() {
        Feeds.write("feed", Feeds.post("p1", "Is coffee fine in pregnancy?", 900, "Meera", 1000));
        // The comment holds only text and a timestamp, with no name or picture.
        FirebaseDatabase.getInstance().getReference("feed/p1/comment_data/c1")
                .setValue(java.util.Map.of("text", "Only decaf", "timestamp", 2000L));
        HomeActivity host = Feeds.openFeed();

        TestSupport.idleUntil(() -> "Only decaf".contentEquals(((TextView) firstCard(host).findViewById(R.id.comment)).getText()));
        assertEquals("1 Comments", ((TextView) firstCard(host).findViewById(R.id.num_comments)).getText().toString());
    }

    @Test
    public void tappingACardOpensThePostScreen() {
        Feeds.write("feed", Feeds.post("p1", "Best pillow for back pain?", 900, "Meera", 1000));
        HomeActivity host = Feeds.openFeed();

        firstCard(host).performClick();
        // The tap starts PostActivity. The same Intent is then used to build that activity, so its
        // views show what the Intent carried.
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), opened.getComponent().getClassName());
        PostActivity post = Robolectric.buildActivity(PostActivity.class, opened).setup().get();
        assertEquals("Best pillow for back pain?", ((TextView) post.findViewById(R.id.description)).getText().toString());
        assertEquals("Meera", ((TextView) post.findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void theAuthorDeletesHerOwnPost() {
        // Author id me makes this the member's own post, which is the case where the menu offers
        // "Delete".
        Feeds.write("feed", Feeds.post("p1", "Posted by mistake, sorry", me, "Asha", 1000));
        HomeActivity host = Feeds.openFeed();

        TestSupport.click(firstCard(host).findViewById(R.id.ibOverflow));
        Feeds.choose("Delete");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        TestSupport.click(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        // Confirming removes the whole post node.
        TestSupport.idleUntil(() -> TestSupport.read("feed/p1") == null);
    }

    @Test
    public void reportingAnotherMembersPostDraftsAnEmail() {
        Feeds.write("feed", Feeds.post("p1", "Buy my miracle pills", 900, "Meera", 1000));
        HomeActivity host = Feeds.openFeed();
        // Registers an activity with a mailto ACTION_SENDTO filter so the report Intent has
        // something to resolve to.
        ComponentName mailApp = new ComponentName("org.example.mail", "org.example.mail.Compose");
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        shadowOf(host.getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(host.getPackageManager()).addIntentFilterForActivity(mailApp, mailto);

        TestSupport.click(firstCard(host).findViewById(R.id.ibOverflow));
        Feeds.choose("Report");
        Intent draft = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, draft.getAction());
        assertEquals("mailto:", draft.getDataString());
        assertTrue(draft.getStringExtra(Intent.EXTRA_TEXT).contains("Post ID: p1"));
        // The subject names the signed-in member, "Asha", not the author "Meera".
        assertEquals("Report post by Asha.", draft.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void aPostWithAPictureIsSharedFromItsMenuWithThePicture() {
        Post post = Feeds.post("p1", "Our nursery", 900, "Meera", 1000);
        // Giving the post a picture makes Share send it with the image; the text starts with the
        // description followed by a period.
        post.image_url = Feeds.picture();
        Feeds.write("feed", post);
        HomeActivity host = Feeds.openFeed();

        TestSupport.click(firstCard(host).findViewById(R.id.ibOverflow));
        Feeds.choose("Share");
        assertTrue(Feeds.sharedWithPicture(host).getStringExtra(Intent.EXTRA_TEXT).startsWith("Our nursery."));
    }

    /** The playback threads of the video players alive now. */
    private static java.util.Set<Thread> playbackThreads() {
        // Snapshot of every live thread, filtered to the name ExoPlayer gives its playback thread.
        java.util.Set<Thread> threads = new java.util.HashSet<>(Thread.getAllStackTraces().keySet());
        threads.removeIf(thread -> !thread.getName().equals("ExoPlayer:Playback"));
        return threads;
    }

    @Test
    public void closingHomeReleasesTheVideoPlayersOfTheFeed() throws InterruptedException {
        Post post = Feeds.post("p1", "First kicks", 900, "Meera", 1000);
        // video_url gets the same address Feeds.picture() returns, which is enough for a player to
        // be created.
        post.video_url = Feeds.picture();
        Feeds.write("feed", post);
        // The baseline is taken before home opens, so only threads started by this feed are
        // counted.
        java.util.Set<Thread> before = playbackThreads();
        org.robolectric.android.controller.ActivityController<HomeActivity> home = com.pritedex.home.HomeScreens.openHome();
        ((com.google.android.material.bottomnavigation.BottomNavigationView) home.get().findViewById(R.id.home_bottom_navigation_view)).setSelectedItemId(R.id.nav_feed);
        // 1.5 seconds of main-looper time lets the card bind and its player start.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        assertTrue(((com.google.android.exoplayer2.ui.PlayerView) firstCard(home.get()).findViewById(R.id.video_view)).getPlayer() != null);
        java.util.Set<Thread> players = playbackThreads();
        players.removeAll(before);
        assertFalse(players.isEmpty());

        // Pause, stop and destroy run in lifecycle order; releasing the players should end their
        // threads.
        home.pause().stop().destroy();
        for (Thread player : players) {
            // Each thread gets up to 5 seconds to finish; one still alive after that fails the
            // test.
            player.join(5_000);
            assertFalse(player.isAlive());
        }
    }
}
