/*
 * Shows a paged list of posts from one of two Firebase nodes: "feed" when llQA is selected (the
 * default) and "pb_feed" when llFeed is selected. Selecting a tab, pulling to refresh or receiving
 * an OnPostAddedEvent builds a new PostAdapter on the chosen node and attaches it. The endless
 * scroll listener asks whichever adapter is current to load the next page. The compose card and
 * the button both pause playing videos and then open AddFeedFragment. EventBus delivery is tied to
 * onStart and onStop.
 */
package com.pritedex.ui.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.pritedex.R;
import com.pritedex.adapter.PostAdapter;
import com.pritedex.app.PritedexApplication;
import com.pritedex.events.OnPostAddedEvent;
import com.pritedex.model.FeedHolder;
import com.pritedex.model.Post;
import com.pritedex.ui.activity.BaseActivity;
import com.pritedex.ui.dialog.AddFeedFragment;
import com.pritedex.ui.widget.EndlessRecyclerViewScrollListener;
import com.pritedex.util.Utils;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FeedFragment extends BaseFragment {
    public static final String FEED_REF = "feed";
    /**
     * Replaced on each reload; pausing videos and loadMore always go to the adapter held here at
     * that moment.
     */
    private PostAdapter postAdapter;
    private String TAG = FeedFragment.class.getSimpleName();
    /**
     * Only one listener is attached at a time; setupAdapter removes the old one before adding its
     * replacement.
     */
    private EndlessRecyclerViewScrollListener scrollListener;
    /**
     * Page size passed to every PostAdapter, so each load asks for 5 posts.
     */
    private int totalDataPerPage = 5;

    @BindView(R.id.feed_recyclerView)
    RecyclerView feed_recyclerView;

    @BindView(R.id.fab)
    ExtendedFloatingActionButton floatingActionButton;

    @BindView(R.id.swipe_to_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.llFeed)
    LinearLayout llFeed;

    @BindView(R.id.llQA)
    LinearLayout llQA;

    @BindView(R.id.composeCard)
    CardView composeCard;

    @BindView(R.id.error_message)
    TextView error_message;

    @BindView(R.id.user_image_addpost)
    ImageView ivImageProfile;


    public FeedFragment() {
    }

    public static FeedFragment newInstance() {
        FeedFragment fragment = new FeedFragment();
        return fragment;
    }

    /**
     * Videos are paused before the dialog opens so they do not keep playing behind it; the dialog
     * uses the activity's platform fragment manager.
     */
    @OnClick(R.id.composeCard)
    public void onComposeCardClick(View view) {
        if (postAdapter != null) {
            postAdapter.pausePlayingVideos();
        }
        new AddFeedFragment().show(getActivity().getFragmentManager(), "show");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_feed, container, false);
        ButterKnife.bind(this, view);

        // The profile picture is loaded only when a URL is stored; otherwise the layout's own
        // image stays.
        if (!Utils.isNullOrEmpty(PritedexApplication.getInstance().getProfilePic())) {
            Picasso.with(getActivity()).load(PritedexApplication.getInstance().getProfilePic()).placeholder(R.drawable.profile_bg).into(ivImageProfile);
        }

        // This starting state (QA selected, Feed not) makes setupAdapter pick the "feed" node on
        // first load.
        llFeed.setSelected(false);
        llFeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llFeed.setSelected(true);
                llQA.setSelected(false);
                feed_recyclerView.setNestedScrollingEnabled(false);
                // Unlike the QA node, this one is not kept synced locally.
                DatabaseReference query = FirebaseDatabase.getInstance().getReference("pb_feed");
                // A new adapter is built even when this tab is already selected, so the list
                // restarts from its first page.
                postAdapter = new PostAdapter(Post.class, R.layout.feed_item, FeedHolder.class, query, totalDataPerPage, getActivity(), getLifecycle());
                postAdapter.setDatabase("pb_feed");
                feed_recyclerView.setAdapter(postAdapter);
                // The error message is hidden on every tab switch.
                error_message.setVisibility(View.GONE);
            }
        });
        // Both listeners flip the pair of selections together, so exactly one tab reads as
        // selected after any click.
        llQA.setSelected(true);
        llQA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llFeed.setSelected(false);
                llQA.setSelected(true);
                DatabaseReference mReference = FirebaseDatabase.getInstance().getReference(FEED_REF);
                mReference.keepSynced(true);
                postAdapter = new PostAdapter(Post.class, R.layout.feed_item, FeedHolder.class, mReference, totalDataPerPage, getActivity(), getLifecycle());
                postAdapter.setDatabase(FEED_REF);
                feed_recyclerView.setAdapter(postAdapter);
                error_message.setVisibility(View.GONE);
            }
        });

        setupAdapter();
        setUpToolbar();
        floatingActionButton.setVisibility(View.VISIBLE);
        // Does the same work as the compose card click.
        floatingActionButton.setOnClickListener(view1 -> {
            if (postAdapter != null) {
                postAdapter.pausePlayingVideos();
            }
            new AddFeedFragment().show(getActivity().getFragmentManager(), "show");
        });

        swipeRefreshLayout.setOnRefreshListener(() -> {
            // Resetting the listener makes paging count again from the first page of the new
            // adapter.
            if (scrollListener != null) {
                scrollListener.resetState();
            }
            // If neither or both tabs read as selected, no branch runs and the previous adapter is
            // attached again.
            if (llQA.isSelected() && !llFeed.isSelected()) {
                feed_recyclerView.setNestedScrollingEnabled(false);
                DatabaseReference mReference = FirebaseDatabase.getInstance().getReference(FEED_REF);
                mReference.keepSynced(true);
                postAdapter = new PostAdapter(Post.class, R.layout.feed_item, FeedHolder.class, mReference, totalDataPerPage, getActivity(), getLifecycle());
                postAdapter.setDatabase(FEED_REF);
            } else if (llFeed.isSelected() && !llQA.isSelected()) {
                feed_recyclerView.setNestedScrollingEnabled(false);
                DatabaseReference query = FirebaseDatabase.getInstance().getReference("pb_feed");
                postAdapter = new PostAdapter(Post.class, R.layout.feed_item, FeedHolder.class, query, totalDataPerPage, getActivity(), getLifecycle());
                postAdapter.setDatabase("pb_feed");
            }
            feed_recyclerView.setAdapter(postAdapter);
            // The spinner stops at once rather than waiting for the new data to arrive.
            swipeRefreshLayout.setRefreshing(false);
        });
        return view;
    }

    /**
     * Builds a fresh layout manager and adapter for the selected tab, then replaces the scroll
     * listener so that it measures the new layout manager.
     */
    private void setupAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setAutoMeasureEnabled(true);
        feed_recyclerView.setLayoutManager(linearLayoutManager);
        // Keeps up to 100 off-screen rows bound instead of rebinding them when the user scrolls
        // back.
        feed_recyclerView.setItemViewCacheSize(100);
        feed_recyclerView.setDrawingCacheEnabled(true);
        feed_recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        if (llQA.isSelected() && !llFeed.isSelected()) {
            DatabaseReference mReference = FirebaseDatabase.getInstance().getReference(FEED_REF);
            mReference.keepSynced(true);
            postAdapter = new PostAdapter(Post.class, R.layout.feed_item, FeedHolder.class, mReference, totalDataPerPage, getActivity(), getLifecycle());
            postAdapter.setDatabase(FEED_REF);
        } else if (llFeed.isSelected() && !llQA.isSelected()) {
            DatabaseReference query = FirebaseDatabase.getInstance().getReference("pb_feed");
            postAdapter = new PostAdapter(Post.class, R.layout.feed_item, FeedHolder.class, query, totalDataPerPage, getActivity(), getLifecycle());
            postAdapter.setDatabase("pb_feed");
        }
        feed_recyclerView.setAdapter(postAdapter);
        // The message is hidden once the adapter reports items, now or when its posts arrive.
        if (feed_recyclerView.getAdapter().getItemCount() > 0) {
            error_message.setVisibility(View.GONE);
        }
        // The observer is attached to the adapter set just above; it hides the message on later
        // changes, once posts exist.
        feed_recyclerView.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (feed_recyclerView.getAdapter().getItemCount() > 0) {
                    error_message.setVisibility(View.GONE);
                }
            }
        });
        if (scrollListener != null) {
            feed_recyclerView.removeOnScrollListener(scrollListener);
        }
        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Reads the field at call time, so the page load goes to the current adapter even
                // after a tab switch.
                postAdapter.loadMore();
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The button extends when scrolling stops and shrinks when dragging starts;
                // settling leaves it as it is.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        floatingActionButton.extend();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        floatingActionButton.shrink();
                        break;
                }
            }
        };
        feed_recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events arrive only between onStart and onStop, so a post added while the fragment is
        // stopped does not reload the list.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        // Recycling the rows releases their video players.
        feed_recyclerView.setAdapter(null);
        super.onDestroyView();
    }

    /**
     * Runs on the main thread because it changes views. It moves to the QA tab, and setupAdapter
     * then reloads that node and replaces the scroll listener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OnPostAddedEvent onPostAddedEvent) {
        llQA.setSelected(true);
        llFeed.setSelected(false);
        if (llQA.isSelected() && !llFeed.isSelected()) {
            feed_recyclerView.setNestedScrollingEnabled(false);
            DatabaseReference mReference = FirebaseDatabase.getInstance().getReference(FEED_REF);
            mReference.keepSynced(true);
            postAdapter = new PostAdapter(Post.class, R.layout.feed_item, FeedHolder.class, mReference, totalDataPerPage, getActivity(), getLifecycle());
            postAdapter.setDatabase(FEED_REF);
        }
        setupAdapter();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Clears the paging state and the loading flag, so a load cut off earlier cannot block
        // later ones.
        if (scrollListener != null) {
            scrollListener.resetState();
            scrollListener.loading = false;
        }
        showToolbar(getActivity() != null ? true : false);
    }

    /**
     * The toolbar is set only when the caller asks for it and this fragment is not hidden.
     */
    private void showToolbar(boolean isVisible) {
        if (isVisible && !isHidden()) {
            setUpToolbar();
        }
    }

    /**
     * The host activity must be a BaseActivity, or these casts throw.
     */
    private void setUpToolbar() {
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle("Forum");
        ((BaseActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.appColor)));
        ((BaseActivity) getActivity()).setStatusBarColor(R.color.colorPrimaryDark);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On hide this passes false, so only showing restores this fragment's toolbar.
        showToolbar(!hidden);
    }


}
