package com.pritedex.ui.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritedex.R;
import com.pritedex.adapter.ArticlesListAdapter;
import com.pritedex.app.AppConstants;
import com.pritedex.db.DBHelper;
import com.pritedex.interfaces.ListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the articles kept in SQLite as favourites (extra "fragment_type" = "favourites") or as
 * bookmarks ("bookmarked"). The list is read again on every resume, so an article unmarked on its
 * own screen is gone when the user comes back.
 */
public class FavouriteArticlesActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private boolean mBookmarked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_articles);
        mBookmarked = "bookmarked".equals(getIntent().getStringExtra("fragment_type"));

        setUpToolbar(getString(mBookmarked ? R.string.bookmarks : R.string.favourites));

        mRecyclerView = findViewById(R.id.my_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<ListItem> items = new ArrayList<>();
        items.addAll(mBookmarked ? DBHelper.fetchBookmarkedArticles() : DBHelper.fetchFavouriteArticles());
        mRecyclerView.setAdapter(new ArticlesListAdapter(items, this,
                mBookmarked ? AppConstants.BOOKMARKED : AppConstants.FAVOURITES));
    }
}
