package com.pritedex.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.pritedex.R;
import com.pritedex.ShadowFirebaseMessaging;
import com.pritedex.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = ShadowFirebaseMessaging.class, instrumentedPackages = "com.google.firebase.messaging")
public class FeedFragmentTest {
    private long me;

    @Before
    public void setUp() {
        TestSupport.reset();
        me = TestSupport.signIn(java.time.LocalDate.now().minusWeeks(12).toString()).user_id;
    }

    @Test
    public void listsNewestPostsFirstAndLoadsMoreOnScroll() {
        for (int i = 1; i <= 7; i++) {
            Feeds.write("feed", Feeds.post("p" + i, "Question number " + i, 900, "Meera", 1000L * i));
        }
        FeedHostActivity host = Robolectric.buildActivity(FeedHostActivity.class).setup().get();
        RecyclerView list = host.findViewById(R.id.feed_recyclerView);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 5);
        assertEquals(Arrays.asList("Question number 7", "Question number 6"), Feeds.descriptions(list).subList(0, 2));

        list.scrollBy(0, 100000);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 7);
        list.scrollToPosition(6);
        TestSupport.idleUntil(() -> Feeds.descriptions(list).contains("Question number 1"));
        assertTrue(Feeds.descriptions(list).indexOf("Question number 1") > Feeds.descriptions(list).indexOf("Question number 2"));
    }
}
