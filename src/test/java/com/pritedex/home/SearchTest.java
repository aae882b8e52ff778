package com.pritedex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.Menu;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.pritedex.R;
import com.pritedex.TestSupport;
import com.pritedex.app.PritedexApplication;
import com.pritedex.ui.activity.HomeActivity;
import com.pritedex.ui.activity.SearchArticleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/** Job 3: search articles from Home's menu; the query is answered and kept in Firestore. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void aQueryShowsResultsAndIsSaved() {
        HomeScreens.signIn(true);
        HomeActivity home = HomeScreens.openHome().get();
        Fragment homeFragment = HomeScreens.homeFragment(home);
        Menu menu = new RoboMenu(home);
        homeFragment.onCreateOptionsMenu(menu, home.getMenuInflater());
        homeFragment.onOptionsItemSelected(menu.findItem(R.id.search));
        Intent open = HomeScreens.nextStarted(SearchArticleActivity.class);
        assertNotNull(open);
        SearchArticleActivity search = Robolectric.buildActivity(SearchArticleActivity.class, open).setup().get();

        ((SearchView) search.findViewById(R.id.simpleSearchView)).setQuery("walk", true);
        RecyclerView results = search.findViewById(R.id.recycler_view);
        TestSupport.idleUntil(() -> results.getAdapter() != null && results.getAdapter().getItemCount() > 0);

        QuerySnapshot[] saved = {null};
        FirebaseFirestore.getInstance().collection("article_search")
                .whereEqualTo("user_id", PritedexApplication.getInstance().getUserId_2()).get()
                .addOnSuccessListener(s -> saved[0] = s);
        TestSupport.idleUntil(() -> saved[0] != null && !saved[0].isEmpty());
        assertEquals("walk", saved[0].getDocuments().get(0).get("search_string"));
    }
}
