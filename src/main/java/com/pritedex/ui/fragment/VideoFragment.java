/*
 * Lists either pregnancy videos or music videos, chosen by the "token_id" argument. A
 * VideoPresenter loads the data and reports back through the UIUpdateListener methods.
 * onCreateView binds the views, binds the presenter to this fragment and calls fetchVideos, which
 * also runs on every swipe-to-refresh. showContent chooses the adapter mode from the type of the
 * response it receives. onDestroy unbinds the presenter.
 */
package com.pritedex.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritedex.R;
import com.pritedex.adapter.VideoRecyclerAdapter;
import com.pritedex.interfaces.UIUpdateListener;
import com.pritedex.presenter.VideoPresenter;
import com.pritedex.retrofit.GetMusicVideosResponse;
import com.pritedex.retrofit.GetVideosResponse;
import com.pritedex.ui.activity.BaseActivity;

public class VideoFragment extends Fragment implements UIUpdateListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.list)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_to_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    VideoPresenter mVideoPresenter;
    /**
     * Stays null when no usable token was given. In that case fetchVideos requests nothing.
     */
    String id = null;
    VideoRecyclerAdapter recyclerAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null) {
            // getArguments() is null when newInstance received a null or empty token, because no
            // bundle is set then.
            id = this.getArguments().getString("token_id");
        }
    }

    public static VideoFragment newInstance(String tokenId) {
        VideoFragment fragment = new VideoFragment();
        // An empty token is treated the same as null: no arguments are stored.
        if (tokenId != null && !tokenId.isEmpty()){
            Bundle args = new Bundle();
            args.putString("token_id", tokenId);
            fragment.setArguments(args);
        }

        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.activity_video, container, false);
        ButterKnife.bind(this, v);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        // The presenter must be bound before fetchVideos, because its callbacks go to this
        // fragment.
        mVideoPresenter = new VideoPresenter();
        mVideoPresenter.bindView(this);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh repeats the same request that id selects.
                fetchVideos();
            }
        });

        fetchVideos();


        return v;
    }


    private void fetchVideos() {
        // Calling equalsIgnoreCase on the constant makes a null id simply fail to match. "VIDEOS"
        // or "Videos" selects this branch. The host must be a BaseActivity that has a support
        // action bar.
        if ("videos".equalsIgnoreCase(id)) {
            ((BaseActivity) getActivity()).getSupportActionBar().setTitle("Pregnancy Videos");
            ((BaseActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.appColor));
            mVideoPresenter.getVideos();
        } else if ("music_videos".equalsIgnoreCase(id)) {
            ((BaseActivity) getActivity()).getSupportActionBar().setTitle("Pregnancy Music");
            // This branch sets only the title and leaves the action bar background unchanged.
            mVideoPresenter.getMusicVideos();
        }


    }

    @Override
    public void showLoading(boolean pullToRefresh) {
        // The flag drives the spinner directly, so the presenter stops it by passing false.
        swipeRefreshLayout.setRefreshing(pullToRefresh);
    }

    @Override
    public void showContent(Object object) {

        // A null result leaves the current adapter in place.
        if (object != null) {
            if (object instanceof GetVideosResponse) {
                GetVideosResponse response = (GetVideosResponse) object;
                recyclerAdapter = new VideoRecyclerAdapter(getActivity(),
                        response.videos, VideoRecyclerAdapter.VIDEO);
            } else if (object instanceof GetMusicVideosResponse) {
                GetMusicVideosResponse response = (GetMusicVideosResponse) object;
                recyclerAdapter = new VideoRecyclerAdapter(getActivity(),
                        response.music_videos, VideoRecyclerAdapter.MUSIC);
            }
            // For any other response type, recyclerAdapter keeps its previous value, which may be
            // null, and that value is set again.
            recyclerView.setAdapter(recyclerAdapter);
        }
    }

    @Override
    public void showError(Throwable error) {
        // Errors are only printed. The list and the spinner are left unchanged.
        error.printStackTrace();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding stops further presenter callbacks from reaching this fragment after
        // destruction.
        mVideoPresenter.unbindView(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
