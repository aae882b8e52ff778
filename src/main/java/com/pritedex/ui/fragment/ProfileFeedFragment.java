/*
 * Lists the posts of one user from the Firebase Realtime Database feed node, picked by a user_id
 * child equal to the id given to newInstance. ProfilePostAdapter loads them in pages of
 * totalDataPerPage and reports back through onLoadSuccess and onLoadError, which switch between
 * the list and the error text. While the fragment is started, an OnPostAddedEvent on the EventBus
 * rebuilds the adapter so new posts show up.
 */
package com.pritedex.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.pritedex.R;
import com.pritedex.adapter.ProfilePostAdapter;
import com.pritedex.events.OnPostAddedEvent;
import com.pritedex.model.FeedHolder;
import com.pritedex.model.Post;
import com.pritedex.ui.views.TextViewLato;
import com.pritedex.ui.widget.EndlessRecyclerViewScrollListener;
import com.pritedex.util.LinearLayoutManagerWrapper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileFeedFragment extends Fragment implements ProfilePostAdapter.OnFeedLoad {

    /**
     * Root node name, used both in the query and in the adapter's setDatabase.
     */
    public static final String FEED_REF = "feed";
    private String TAG = ProfileFeedFragment.class.getSimpleName();
    private ProfilePostAdapter postAdapter;
    @BindView(R.id.feed_recyclerView)
    RecyclerView feed_recyclerView;
    private EndlessRecyclerViewScrollListener scrollListener;
    @BindView(R.id.error_message)
    TextViewLato errorMessage;
    private long userId;
    /**
     * Page size passed to every adapter built here: 5 posts per load.
     */
    private int totalDataPerPage = 5;

    /**
     * The id goes into the arguments; onCreate reads it with default 0, so a fragment without it
     * queries user_id 0.
     */
    public static ProfileFeedFragment newInstance(long userId) {
        Bundle args = new Bundle();
        args.putLong("user_id", userId);
        ProfileFeedFragment fragment = new ProfileFeedFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getArguments().getLong("user_id", 0L);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_profile_feed, container, false);
        ButterKnife.bind(this, view);
        // equalTo with a long matches numeric user_id values only; keepSynced keeps this query's
        // local copy updated even while nothing is listening.
        Query query = FirebaseDatabase.getInstance().getReference(FEED_REF).orderByChild("user_id").equalTo(userId);
        query.keepSynced(true);
        postAdapter = new ProfilePostAdapter(Post.class, R.layout.
                feed_item, FeedHolder.class, query, totalDataPerPage, getActivity(), this, getLifecycle());
        postAdapter.setDatabase(FEED_REF);
        feed_recyclerView.setAdapter(postAdapter);
        // setupAdapter installs the layout manager and sets a second adapter built the same way,
        // and that one stays attached.
        setupAdapter();
        return view;
    }

    private void setupAdapter() {
        LinearLayoutManagerWrapper linearLayoutManager = new LinearLayoutManagerWrapper(getActivity());
        linearLayoutManager.setAutoMeasureEnabled(true);
        feed_recyclerView.setLayoutManager(linearLayoutManager);
        // Up to 100 off-screen rows stay bound instead of being recycled.
        feed_recyclerView.setItemViewCacheSize(100);
        feed_recyclerView.setDrawingCacheEnabled(true);
        feed_recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        Query query = FirebaseDatabase.getInstance().getReference(FEED_REF).orderByChild("user_id").equalTo(userId);
		FirebaseDatabase.getInstance().getReference(FEED_REF).orderByChild("user_id").equalTo(userId)
				.addListenerForSingleValueEvent(new ValueEventListener() {
					@Override
					public void onDataChange(DataSnapshot dataSnapshot) {
					}
					@Override
					public void onCancelled(DatabaseError databaseError) {

					}
				});
		query.keepSynced(true);
        postAdapter = new ProfilePostAdapter(Post.class, R.layout.
                feed_item, FeedHolder.class, query, totalDataPerPage, getActivity(), this, getLifecycle());
        postAdapter.setDatabase(FEED_REF);
        feed_recyclerView.setAdapter(postAdapter);
    }

    /**
     * Registered only between onStart and onStop, so events arrive only while the fragment is
     * started; the pairing also avoids a second registration, which EventBus rejects.
     */
    @Override
    public void onStart() {
        super.onStart();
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
     * Delivered on the main thread because it changes views. The adapter built here is replaced by
     * the one setupAdapter creates, so the list gets a fresh query.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OnPostAddedEvent event) {
        feed_recyclerView.setNestedScrollingEnabled(false);
        Query query = FirebaseDatabase.getInstance().getReference(FEED_REF).orderByChild("user_id").equalTo(userId);
        query.keepSynced(true);
        postAdapter = new ProfilePostAdapter(Post.class, R.layout.
                feed_item, FeedHolder.class, query, totalDataPerPage, getActivity(), this, getLifecycle());
        postAdapter.setDatabase(FEED_REF);
        setupAdapter();
    }

    @Override
    public void onLoadSuccess() {
        errorMessage.setVisibility(View.GONE);
        feed_recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * The list is hidden while the error text shows; onLoadSuccess reverses both.
     */
    @Override
    public void onLoadError() {
        errorMessage.setText("No User Posts found");
        errorMessage.setVisibility(View.VISIBLE);
        feed_recyclerView.setVisibility(View.GONE);
    }
}
