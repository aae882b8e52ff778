/*
 * Robolectric tests of article search. Home's fragment gets a fake RoboMenu, and its search item
 * starts SearchArticleActivity, which is then built from the captured intent, or in one test
 * without one. A query is submitted through the SearchView. The tests then wait until the results
 * list fills, the no-results message shows, or the query reaches Firestore's article_search
 * collection. Seeded recent and trending searches must show as rows, and tapping a trend puts its
 * text back in the search view and runs it again.
 */
package com.pritedex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.pritedex.R;
import com.pritedex.TestSupport;
import com.pritedex.app.PritedexApplication;
import com.pritedex.ui.activity.HomeActivity;
import com.pritedex.ui.activity.SearchArticleActivity;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/** Job 3: search articles from Home's menu; the query is answered and kept in Firestore; past searches re-run. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void aQueryShowsResultsAndIsSaved() {
        HomeScreens.signIn(true);
        HomeActivity home = HomeScreens.openHome().get();
        Fragment homeFragment = HomeScreens.homeFragment(home);
        // RoboMenu is a fake menu, so the fragment can inflate its options and have its search
        // item selected without a toolbar.
        Menu menu = new RoboMenu(home);
        homeFragment.onCreateOptionsMenu(menu, home.getMenuInflater());
        homeFragment.onOptionsItemSelected(menu.findItem(R.id.search));
        Intent open = TestSupport.nextStarted(SearchArticleActivity.class);
        assertNotNull(open);
        SearchArticleActivity search = Robolectric.buildActivity(SearchArticleActivity.class, open).setup().get();

        ((SearchView) search.findViewById(R.id.simpleSearchView)).setQuery("walk", true);
        RecyclerView results = search.findViewById(R.id.recycler_view);
        TestSupport.idleUntil(() -> results.getAdapter() != null && results.getAdapter().getItemCount() > 0);

        QuerySnapshot[] saved = {null};
        // Saved searches are read back by the signed-in user's id, and the wait goes on until a
        // matching document has arrived.
        FirebaseFirestore.getInstance().collection("article_search")
                .whereEqualTo("user_id", PritedexApplication.getInstance().getUserId_2()).get()
                .addOnSuccessListener(s -> saved[0] = s);
        TestSupport.idleUntil(() -> saved[0] != null && !saved[0].isEmpty());
        assertEquals("walk", saved[0].getDocuments().get(0).get("search_string"));
    }

    @Test
    public void aQueryNoArticleHoldsShowsAMessage() {
        HomeScreens.signIn(true);
        SearchArticleActivity search = Robolectric.buildActivity(SearchArticleActivity.class).setup().get();

        ((SearchView) search.findViewById(R.id.simpleSearchView)).setQuery("xylophone", true);
        TextView message = search.findViewById(R.id.error_message);
        // isShown is true only when the message and all its ancestors are visible.
        TestSupport.idleUntil(message::isShown);
        assertEquals("No articles found", message.getText().toString());
    }

    @Test
    public void recentSearchesAndTrendsShowAndRerunOnTap() {
        HomeScreens.signIn(true);
        HomeActivity home = HomeScreens.openHome().get();
        long userId = PritedexApplication.getInstance().getUserId_2();
        FirebaseFirestore store = FirebaseFirestore.getInstance();
        // A past search of this user and a trend are seeded before the search screen opens, so it
        // can list them.
        store.collection("article_search").document("s1").set(search(userId, "baby"));
        store.collection("article_search_trends").document("t1").set(search(1L, "walk"));
        Fragment homeFragment = HomeScreens.homeFragment(home);
        Menu menu = new RoboMenu(home);
        homeFragment.onCreateOptionsMenu(menu, home.getMenuInflater());
        homeFragment.onOptionsItemSelected(menu.findItem(R.id.search));
        SearchArticleActivity search = Robolectric.buildActivity(SearchArticleActivity.class,
                TestSupport.nextStarted(SearchArticleActivity.class)).setup().get();

        RecyclerView recent = search.findViewById(R.id.recycler_view_recent);
        RecyclerView trends = search.findViewById(R.id.recycler_view_trending);
        TestSupport.idleUntil(() -> laidOut(recent) && laidOut(trends));
        // The exact strings require each list to hold just the seeded entry.
        assertEquals("baby\n", HomeScreens.texts(recent));
        assertEquals("walk\n", HomeScreens.texts(trends));

        // Tapping the first trend row puts walk in the search view and runs it again, so results
        // must fill once more.
        trends.getChildAt(0).performClick();
        assertEquals("walk", ((SearchView) search.findViewById(R.id.simpleSearchView)).getQuery().toString());
        RecyclerView results = search.findViewById(R.id.recycler_view);
        TestSupport.idleUntil(() -> results.getAdapter() != null && results.getAdapter().getItemCount() > 0);
    }

    private static Map<String, Object> search(long userId, String text) {
        Map<String, Object> search = new HashMap<>();
        search.put("user_id", userId);
        search.put("search_string", text);
        search.put("timestamp", new Date());
        return search;
    }

    private static boolean laidOut(RecyclerView list) {
        // With no adapter yet there is nothing to lay out, so false keeps the wait going.
        if (list.getAdapter() == null) return false;
        // Exact 1080 by 2000 specs and a matching layout make the RecyclerView bind its rows; it
        // has no children until it has been laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        return list.getChildCount() > 0;
    }
}
