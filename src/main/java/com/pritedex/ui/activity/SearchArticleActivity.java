/*
 * Article search screen that shows the user's recent searches and trending searches from
 * Firestore, sends submitted queries to ArticlePresenter, and lists the results. onCreate binds
 * the views, registers this activity with the presenter as its UIUpdateListener, sets up the three
 * lists, then loads recents and trends. A submitted query resets the paging state, shows a loader,
 * asks the presenter for results and records the query through updateOnFirestore. The presenter
 * answers through showContent or showError, and both hide the loader. Clearing the query brings
 * the suggestion panels back and reloads them, and tapping a suggestion submits it again through
 * the SearchView.
 */
package com.pritedex.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.pritedex.R;
import com.pritedex.adapter.ArticlesListAdapter;
import com.pritedex.adapter.RecentSearchAdapter;
import com.pritedex.app.PritedexApplication;
import com.pritedex.interfaces.ListItem;
import com.pritedex.interfaces.UIUpdateListener;
import com.pritedex.model.RecentSearch;
import com.pritedex.presenter.ArticlePresenter;
import com.pritedex.retrofit.Article;
import com.pritedex.retrofit.ArticleSearchResponse;
import com.pritedex.ui.views.TextViewLatoBold;
import com.pritedex.ui.widget.EndlessRecyclerViewScrollListener;
import com.pritedex.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SearchArticleActivity extends AppCompatActivity implements View.OnFocusChangeListener, SearchView.OnQueryTextListener, UIUpdateListener, RecentSearchAdapter.OnSearchItemClick {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.simpleSearchView)
    SearchView searchView;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.recycler_view_recent)
    RecyclerView recyclerViewRecent;

    @BindView(R.id.recycler_view_trending)
    RecyclerView recyclerViewTrending;

    @BindView(R.id.progress)
    ProgressBar progress;

    @BindView(R.id.error_message)
    TextViewLatoBold errorMessage;

    @BindView(R.id.llRecent)
    LinearLayout llRecent;

    @BindView(R.id.llRecentSearch)
    LinearLayout llRecentSearch;

    /**
     * Page of results asked for next: resetSearch puts it back to 1, and loadNextDataFromApi
     * increments it before each request.
     */
    private int pageNo = 1;

    private ArticlePresenter mPresenter;

    private EndlessRecyclerViewScrollListener scrollListener;

    private boolean isListEnded = false;

    private boolean isLoadMore = false;

    /**
     * Last submitted query, reused when loadNextDataFromApi requests later pages.
     */
    private String textQuery = "";

    private ArticlesListAdapter adapter;

    /**
     * Refilled by each successful recent-search fetch and passed to updateOnFirestore on every
     * submit, so it holds the last fetched recent searches.
     */
    private ArrayList<RecentSearch> recentSearches = new ArrayList<>();

    private ArrayList<RecentSearch> trendingSearches = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_article);
        // Must come after setContentView so the @BindView fields find their views; toolbar is used
        // two lines later.
        ButterKnife.bind(this);
        mPresenter = new ArticlePresenter();
        // The presenter reports back through this activity's showContent and showError.
        mPresenter.bindView(this);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just set the action bar, so this call returns it and the Up
        // arrow can be enabled.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setUpSearch();
        fetchRecentsAndTrends();
    }

    private void setUpSearch() {

        searchView.setOnQueryTextFocusChangeListener(this);

        searchView.setOnQueryTextListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        // Lets the list size itself to its content when placed inside another layout.
        linearLayoutManager.setAutoMeasureEnabled(true);

        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(linearLayoutManager);

        LinearLayoutManager linearLayoutManagerRecent = new LinearLayoutManager(this);

        linearLayoutManagerRecent.setAutoMeasureEnabled(true);

        recyclerViewRecent.setHasFixedSize(true);

        recyclerViewRecent.setLayoutManager(linearLayoutManagerRecent);

        LinearLayoutManager linearLayoutManagerTrending = new LinearLayoutManager(this);

        linearLayoutManagerRecent.setAutoMeasureEnabled(true);

        recyclerViewTrending.setHasFixedSize(true);

        recyclerViewTrending.setLayoutManager(linearLayoutManagerTrending);

        // The recent and trending lists don't start nested scrolls of their own, so a swipe on
        // them goes to the surrounding scrolling layout.
        recyclerViewRecent.setNestedScrollingEnabled(false);

        recyclerViewTrending.setNestedScrollingEnabled(false);
    }

    private void fetchRecentsAndTrends() {
        // Up to five of this user's article_search documents, newest by timestamp first; user_id
        // is compared as a Long, so it only matches documents where that field is stored as a
        // number.
        FirebaseFirestore.getInstance()
                .collection("article_search")
                .whereEqualTo("user_id", Long.valueOf(PritedexApplication.getInstance().getUserId_2()))
                .limit(5)
                .orderBy("timestamp", Query.Direction.DESCENDING)
                .get()
                .addOnSuccessListener(snapshot -> {
                    // Cleared before refilling, so each reload (one per emptied query) does not
                    // repeat entries.
                    recentSearches.clear();
                    if (snapshot != null && !snapshot.isEmpty()) {
                        for (DocumentSnapshot d : snapshot.getDocuments()) {
                            RecentSearch search = d.toObject(RecentSearch.class);
                            recentSearches.add(search);
                        }
                        populateRecyclerViewRecentSearch(recentSearches);
                    } else {
                        // No documents hides the whole recent-search section; a failed query does
                        // the same.
                        llRecentSearch.setVisibility(View.GONE);
                    }
                })
                .addOnFailureListener(e -> {
                    llRecentSearch.setVisibility(View.GONE);
                });

        // Trending searches are not filtered by user: the five newest article_search_trends
        // documents.
        FirebaseFirestore.getInstance()
                .collection("article_search_trends")
                .limit(5)
                .orderBy("timestamp", Query.Direction.DESCENDING)
                .get()
                .addOnSuccessListener(snapshot -> {
                    trendingSearches.clear();
                    if (snapshot != null && !snapshot.isEmpty()) {
                        for (DocumentSnapshot d : snapshot.getDocuments()) {
                            RecentSearch search = d.toObject(RecentSearch.class);
                            trendingSearches.add(search);
                        }
                        populateRecyclerViewTrendingSearch(trendingSearches);
                    } else {
                        // llRecent holds the trending list, so an empty or failed fetch hides that
                        // whole section.
                        llRecent.setVisibility(View.GONE);
                    }
                })
                .addOnFailureListener(e -> {
                    llRecent.setVisibility(View.GONE);
                });
    }

    private void populateRecyclerViewTrendingSearch(ArrayList<RecentSearch> trendingSearches) {
        // An empty list hides only the trending list and leaves llRecent as it is.
        if (Utils.isListNullOrEmpty(trendingSearches)) {
            recyclerViewTrending.setVisibility(View.GONE);
        } else {
            llRecent.setVisibility(View.VISIBLE);
            recyclerViewTrending.setVisibility(View.VISIBLE);
            // The third argument is true for trending and false for recents; this activity serves
            // as both context and item-click callback.
            RecentSearchAdapter searchAdapter = new RecentSearchAdapter(trendingSearches, this, true, this);
            recyclerViewTrending.setAdapter(searchAdapter);
        }

    }

    private void populateRecyclerViewRecentSearch(ArrayList<RecentSearch> recentSearches) {
        if (Utils.isListNullOrEmpty(recentSearches)) {
            llRecentSearch.setVisibility(View.GONE);
            recyclerViewRecent.setVisibility(View.GONE);
        } else {
            llRecentSearch.setVisibility(View.VISIBLE);
            recyclerViewRecent.setVisibility(View.VISIBLE);
            RecentSearchAdapter searchAdapter = new RecentSearchAdapter(recentSearches, this, false, this);
            recyclerViewRecent.setAdapter(searchAdapter);
        }
    }

    /**
     * Increments pageNo, then after 100 ms asks for that page of textQuery and sets isLoadMore;
     * the page argument is not used. After a submit pageNo is 1, so the first call requests page
     * 2.
     */
    private void loadNextDataFromApi(int page) {
        pageNo++;
        Log.e("PAGE", "Called LoadMore");
        new Handler().postDelayed(() -> {
            mPresenter.searchArticles(textQuery, pageNo);
            isLoadMore = true;
        }, 100);
    }

    /**
     * Each call builds a new adapter holding only the given articles, replacing the previous list;
     * an empty list hides the results list.
     */
    private void populateRecyclerView(ArrayList<Article> articles) {
        if (Utils.isListNullOrEmpty(articles)) {
            this.recyclerView.setVisibility(View.GONE);
        } else {
            List<ListItem> items = new ArrayList<>();
            // The adapter takes ListItem items, so the articles are copied into a List<ListItem>.
            items.addAll(articles);
            recyclerView.setVisibility(View.VISIBLE);
            // Hides the trending section while results are shown.
            llRecent.setVisibility(View.GONE);
            adapter = new ArticlesListAdapter(items, this, 1);
            recyclerView.setAdapter(adapter);
            recyclerView.requestFocus();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's Up arrow acts like the system back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Stored before resetSearch, which sets pageNo back to 1 and clears the old results.
        textQuery = query;
        resetSearch();
        Utils.showLoader(true, this, "Loading...");
        // The first page uses the one-argument overload; later pages pass pageNo explicitly.
        mPresenter.searchArticles(query);
        // Records the query together with the current recent searches, which are still empty if
        // the fetch has not returned.
        mPresenter.updateOnFirestore(recentSearches, query);
        // Returning false leaves the SearchView to carry out its default submit action as well.
        return false;
    }

    private void resetSearch() {
        pageNo = 1;
        isLoadMore = false;
        isListEnded = false;
        // adapter stays null until the first non-empty result is shown.
        if (adapter != null)
            adapter.clearData();
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Only an emptied query acts here; other text waits for a submit.
        if (Utils.isNullOrEmpty(newText)) {
            errorMessage.setVisibility(View.GONE);
            llRecent.setVisibility(View.VISIBLE);
            resetSearch();
            // Reloading after a search lets the recent list include the query that was just
            // recorded.
            fetchRecentsAndTrends();
        }
        return false;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
    }

    @Override
    public void showLoading(boolean tag) {
    }

    @Override
    public void showContent(Object content) {
        // Other content types are ignored. An empty result shows the error message and hides the
        // trending section.
        if (content instanceof ArticleSearchResponse) {
            ArticleSearchResponse response = (ArticleSearchResponse) content;
            if (Utils.isListNullOrEmpty(response.result)) {
                errorMessage.setVisibility(View.VISIBLE);
                llRecent.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
                Utils.hideLoader();
            } else {
                errorMessage.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
                Utils.hideLoader();
                if (!Utils.isListNullOrEmpty(response.result)) {
                    populateRecyclerView(response.result);
                }
            }
        }
    }

    @Override
    public void showError(Throwable throwable) {
        // Failures show the same message as an empty result and also stop both loaders.
        errorMessage.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
        Utils.hideLoader();
    }

    @Override
    public void onSearchItemClick(RecentSearch recentSearch) {
        if (recentSearch != null && !Utils.isNullOrEmpty(recentSearch.search_string)) {
            // Passing true submits the query, so onQueryTextSubmit runs a full search and records
            // the term again.
            searchView.setQuery(recentSearch.search_string, true);
        }
    }
}
