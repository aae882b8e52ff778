/*
 * Robolectric tests of the user profile screen, reached the ways a member reaches it. It opens
 * from a post's author header, from a comment, or directly with a Post under the "user" extra.
 * Posts and group memberships are written to the database first. Where a click starts the profile,
 * the started intent is taken from the shadow activity and the profile is built from it by hand.
 * Checks cover the header texts, the two pager pages with their posts and joined groups, a group's
 * button changing when the member leaves it live, and sharing a picture post from a card's
 * overflow menu.
 */
package com.pritedex.feed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.pritedex.R;
import com.pritedex.TestSupport;
import com.pritedex.app.PritedexApplication;
import com.pritedex.model.ChatGroup;
import com.pritedex.model.Post;
import com.pritedex.ui.activity.PostActivity;
import com.pritedex.ui.activity.UserprofileActivity;
import com.pritedex.ui.fragment.ProfileFeedFragment;
import com.pritedex.ui.fragment.UserGroupListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A fixed screen size keeps the pager's pages and list rows laid out alike in every run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ProfileTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.signIn(java.time.LocalDate.now().minusWeeks(12).toString());
    }

    @Test
    public void aPostsAuthorOpensWithHerPostsAndGroups() {
        // Two posts by author 900 and one by 901, so the author's profile must list exactly the
        // first two.
        Post p1 = Feeds.write("feed", Feeds.post("p1", "How to sleep with back pain?", 900, "Meera", 1000));
        Feeds.write("feed", Feeds.post("p2", "Which hospital bag list is best?", 900, "Meera", 2000));
        Feeds.write("feed", Feeds.post("p3", "Someone else's question", 901, "Lata", 3000));
        ChatGroup group = new ChatGroup();
        group.group_id = 3;
        group.group_name = "Second trimester";
        // push() files the group under user_groups/900 with a generated key, so it appears as one
        // of that author's groups.
        FirebaseDatabase.getInstance().getReference("user_groups/900").push().setValue(group);
        PostActivity post = PostScreenTest.open(p1);

        post.findViewById(R.id.llUserInfo).performClick();
        // Robolectric records the started intent without launching anything, so the profile is
        // built from that intent by hand.
        Intent opened = shadowOf(post).getNextStartedActivity();
        UserprofileActivity profile = Robolectric.buildActivity(UserprofileActivity.class, opened).setup().get();
        assertEquals("Meera", ((TextView) profile.findViewById(R.id.user_name)).getText().toString());
        // The header text comes from the post's num_weeks_pregnant of 11.
        assertEquals("11 Weeks Pregnant", ((TextView) profile.findViewById(R.id.condition_data)).getText().toString());

        ViewPager pager = profile.findViewById(R.id.view_pager);
        // The pager holds two pages: one for the author's posts and one for the author's groups.
        assertEquals(2, pager.getAdapter().getCount());
        // Pages are found by fragment type in the activity's fragment manager; get() throws if
        // that page was never created.
        Fragment posts = profile.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ProfileFeedFragment).findFirst().get();
        RecyclerView postList = posts.getView().findViewById(R.id.feed_recyclerView);
        // Counts adapter items rather than laid-out rows, and expects p1 and p2 but not the other
        // author's p3.
        TestSupport.idleUntil(() -> postList.getAdapter().getItemCount() == 2);
        Fragment groups = profile.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UserGroupListFragment).findFirst().get();
        RecyclerView groupList = groups.getView().findViewById(R.id.joined_recycler_view);
        // The adapter may be set late, so the wait checks that it exists before counting the
        // single group row.
        TestSupport.idleUntil(() -> groupList.getAdapter() != null && groupList.getChildCount() == 1);
        assertEquals("Second trimester", ((TextView) groupList.getChildAt(0).findViewById(R.id.group_name)).getText().toString());
    }

    @Test
    public void aGroupTheMemberLeavesNoLongerShowsAsJoined() {
        ChatGroup group = new ChatGroup();
        group.group_id = 3;
        group.group_name = "Second trimester";
        FirebaseDatabase.getInstance().getReference("user_groups/900").push().setValue(group);
        // The same group is also stored under the signed-in member's own id. The reference is kept
        // so that entry can be removed later.
        DatabaseReference mine = FirebaseDatabase.getInstance().getReference("user_groups/" + PritedexApplication.getInstance().getUserId_2()).push();
        mine.setValue(group);
        // Opened directly, with a post by author 900 passed as the "user" extra, as a feed card
        // would pass it.
        Intent opened = new Intent(RuntimeEnvironment.getApplication(), UserprofileActivity.class)
                .putExtra("user", Parcels.wrap(Feeds.post("p1", "How to sleep with back pain?", 900, "Meera", 1000)));
        UserprofileActivity profile = Robolectric.buildActivity(UserprofileActivity.class, opened).setup().get();
        Fragment groups = profile.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UserGroupListFragment).findFirst().get();
        RecyclerView groupList = groups.getView().findViewById(R.id.joined_recycler_view);
        TestSupport.idleUntil(() -> groupList.getAdapter() != null && groupList.getChildCount() == 1);
        // The member holds this group in her own list, so the button reads "Chat".
        assertEquals("Chat", ((TextView) groupList.getChildAt(0).findViewById(R.id.join_button)).getText().toString());

        // Removing her entry must update the shown row live. The same single row must then read
        // "Join".
        mine.removeValue();
        TestSupport.idleUntil(() -> groupList.getChildCount() == 1
                && "Join".equals(((TextView) groupList.getChildAt(0).findViewById(R.id.join_button)).getText().toString()));
    }

    @Test
    public void aCommentsAuthorOpensFromTheComment() {
        Post p1 = Feeds.write("feed", Feeds.post("p1", "How to sleep with back pain?", 900, "Meera", 1000));
        PostActivity post = PostScreenTest.open(p1);
        ((android.widget.EditText) post.findViewById(R.id.commentEditText)).setText("A pillow between the knees helps");
        TestSupport.click(post.findViewById(R.id.sendButton));
        RecyclerView comments = post.findViewById(R.id.my_recycler_view);
        TestSupport.idleUntil(() -> comments.getAdapter() != null && comments.findViewHolderForAdapterPosition(0) != null);

        // Tapping a comment row opens the profile of that comment's author, here the signed-in
        // member who wrote it.
        comments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.comment_layout).performClick();
        Intent opened = shadowOf(post).getNextStartedActivity();
        UserprofileActivity profile = Robolectric.buildActivity(UserprofileActivity.class, opened).setup().get();
        // The name shown is the commenter's, the signed-in member, not the post's author.
        assertEquals("Asha", ((TextView) profile.findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void aPostWithAPictureIsSharedFromTheProfileWithThePicture() {
        // image_url is set before writing, so the profile's post list loads a post with a picture.
        Post post = Feeds.post("p1", "Our nursery", 900, "Meera", 1000);
        post.image_url = Feeds.picture();
        Feeds.write("feed", post);
        Intent opened = new Intent(RuntimeEnvironment.getApplication(), UserprofileActivity.class).putExtra("user", Parcels.wrap(post));
        UserprofileActivity profile = Robolectric.buildActivity(UserprofileActivity.class, opened).setup().get();
        Fragment posts = profile.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ProfileFeedFragment).findFirst().get();
        RecyclerView postList = posts.getView().findViewById(R.id.feed_recyclerView);
        // Waits until the profile's post list has laid out its single card.
        TestSupport.idleUntil(() -> postList.getChildCount() == 1);

        // The card's overflow button opens a popup menu in its own window, which choose() then
        // searches for "Share".
        TestSupport.click(postList.getChildAt(0).findViewById(R.id.ibOverflow));
        Feeds.choose("Share");
        // Checks that the share sent from the profile carries the picture as a file-provider
        // content Uri.
        Feeds.sharedWithPicture(profile);
    }
}
