/*
 * Shows a list of search strings, one row each, and hands a tapped row's RecentSearch to an
 * OnSearchItemClick callback. A flag given at construction picks one icon for every row: a
 * trending arrow or a recent-history clock. The adapter holds the list it is given and does not
 * copy it. Rows and clicks both index into that list by position, so it must not change without
 * the adapter being notified.
 */
package com.pritedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pritedex.R;
import com.pritedex.model.RecentSearch;

import java.util.ArrayList;

public class RecentSearchAdapter extends RecyclerView.Adapter {

    /**
     * The empty list is always replaced by the constructor argument. That argument must not be
     * null, since getItemCount calls size on it directly.
     */
    private ArrayList<RecentSearch> sortedSearchRecent = new ArrayList<>();
    private final Context context;

    /**
     * Fixed per adapter, so all rows carry the same icon.
     */
    private final boolean isTrendingSearch;
    private OnSearchItemClick onSearchItemClick;

    public RecentSearchAdapter(ArrayList<RecentSearch> sortedSearchRecent, Context context, boolean isTrendingSearch, OnSearchItemClick onSearchItemClick) {
        this.sortedSearchRecent = sortedSearchRecent;
        this.context = context;
        this.isTrendingSearch = isTrendingSearch;
        this.onSearchItemClick = onSearchItemClick;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.list_item_recent_search, parent, false);
        return new RecentSearchAdapter.RecentSearchViewHolder(view);

    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        RecentSearch currentSearch = sortedSearchRecent.get(position);
        RecentSearchViewHolder searchViewHolder = (RecentSearchViewHolder) holder;
        searchViewHolder.mTextView.setText(currentSearch.search_string);

        // The icon goes at the left edge; a 0 for top, right and bottom means no drawable there.
        if (isTrendingSearch) {
            searchViewHolder.mTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_trending_up_white, 0, 0, 0);
        } else {
            searchViewHolder.mTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_update_black_24dp, 0, 0, 0);
        }

    }

    @Override
    public int getItemCount() {
        return sortedSearchRecent.size();
    }


    class RecentSearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mTextView;

        RecentSearchViewHolder(View itemView) {
            super(itemView);
            // The whole row is the click target, not just the text.
            itemView.setOnClickListener(this);
            mTextView = itemView.findViewById(R.id.searchResult);

        }


        @Override
        public void onClick(View v) {
            RecentSearch search = null;

            // While an item is being removed or the layout is pending, the position is
            // NO_POSITION. The tap is ignored then instead of indexing the list with -1.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            search = sortedSearchRecent.get(position);
            // The callback is called without a null check, so one must be passed to the
            // constructor.
            onSearchItemClick.onSearchItemClick(search);

        }
    }

    /**
     * Implemented by the screen that hosts the list, to act on the chosen search.
     */
    public interface OnSearchItemClick {
        void onSearchItemClick(RecentSearch recentSearch);
    }

}
