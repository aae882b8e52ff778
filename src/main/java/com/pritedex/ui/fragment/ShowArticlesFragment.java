/*
 * Builds one page that lists items in a vertical RecyclerView. getInstance packs the items and
 * cameThrough into one ArticleFragmentDataEvent in the arguments, and onCreateView unpacks it into
 * an ArticlesListAdapter.
 */
package com.pritedex.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritedex.R;
import com.pritedex.adapter.ArticlesListAdapter;
import com.pritedex.events.ArticleFragmentDataEvent;
import com.pritedex.interfaces.ListItem;

import java.util.List;

/**
 * One page of the home pager: the cards of a week or topic in a list.
 */
public class ShowArticlesFragment extends Fragment {

    private static final String ARG_DATA = "data";

    /**
     * cameThrough is handed to ArticlesListAdapter (0 from the home pager).
     */
    public static Fragment getInstance(List<ListItem> listItems, int cameThrough) {
        ShowArticlesFragment fragment = new ShowArticlesFragment();
        Bundle args = new Bundle();
        // Keeping the data in the arguments rather than in a field lets it come back when the
        // system recreates the fragment.
        args.putParcelable(ARG_DATA, new ArticleFragmentDataEvent(listItems, cameThrough));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_articles, container, false);
        ArticleFragmentDataEvent data = getArguments().getParcelable(ARG_DATA);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        // The list needs a layout manager before it shows anything; this one stacks the items in
        // one vertical column.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new ArticlesListAdapter(data.getmData(), getActivity(), data.getmCameThrough()));
        return view;
    }
}
