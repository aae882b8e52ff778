/*
 * Shows webinars observed from a WebinarViewModel, with unfinished ones placed first, and shows an
 * empty-state panel when there are none. Views are bound in onCreateView. onActivityCreated sets
 * up the RecyclerView, gets the view model and calls loadWebinars, which runs again on each
 * swipe-to-refresh. Each observed update rebuilds the webinars field and passes it to
 * populateRecyclerview. That method creates the adapter once and afterwards passes new data to it.
 */
package com.pritedex.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritedex.R;
import com.pritedex.model.Webinar;
import com.pritedex.util.Utils;

import java.util.ArrayList;
import java.util.Collections;

public class WebinarFragment extends Fragment {
    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.emptyIv)
    ImageView emptyIv;
    @BindView(R.id.tvEmptyViewHeader)
    TextView tvEmptyViewHeader;
    @BindView(R.id.tvEmptyView)
    TextView tvEmptyView;
    @BindView(R.id.btnnavigate)
    Button btnnavigate;
    @BindView(R.id.llemptyListView)
    LinearLayout llemptyListView;
    @BindView(R.id.swipe_to_refresh_layout)
    SwipeRefreshLayout swipeToRefreshLayout;
    private WebinarViewModel mViewModel;
    private OnFragmentInteractionListener mListener;
    /**
     * The same list instance is reused for every update and passed to the adapter.
     */
    private ArrayList<Webinar> webinars = new ArrayList<>();
    private WebinarListAdapter adapter;

    public WebinarFragment() {
        // Required empty public constructor
    }

    public static WebinarFragment newInstance() {
        WebinarFragment fragment = new WebinarFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_webinar, container, false);
        ButterKnife.bind(this, v);

        // Sizes the empty-state image to 200 by 100 dp. At density 2.0 that is 400 by 200 pixels,
        // and the int cast truncates any fraction.
        updateImageviewScale();
        tvEmptyViewHeader.setText(R.string.empty_webinar_chat);
        // The image is sized above but stays hidden. Only the header text is set for the empty
        // state.
        emptyIv.setVisibility(View.GONE);
        return v;
    }

    private void updateImageviewScale() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float scale = dm.density;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                (int) (200 * scale),
                (int) (100 * scale));
        params.gravity = Gravity.CENTER;
        emptyIv.setLayoutParams(params);
        emptyIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mLinearLayoutManager.setAutoMeasureEnabled(true);
        // Tells RecyclerView that item changes do not change its own size.
        list.setHasFixedSize(true);
        list.setLayoutManager(mLinearLayoutManager);

        // The view model is scoped to this fragment, so it is kept across configuration changes.
        mViewModel = ViewModelProviders.of(this).get(WebinarViewModel.class);
        loadWebinars();

        swipeToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped right away rather than when data arrives.
                swipeToRefreshLayout.setRefreshing(false);
                // Each refresh calls observe again, with this fragment as the lifecycle owner.
                loadWebinars();
            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private void loadWebinars() {
        // Observing with this fragment as owner delivers updates only while the fragment is
        // started. The observer is removed when the fragment is destroyed.
        mViewModel.getWebinars(getActivity()).observe(this, new Observer<ArrayList<Webinar>>() {
            @Override
            public void onChanged(ArrayList<Webinar> webinar) {
                if (Utils.isListNullOrEmpty(webinar)) {
                    list.setVisibility(View.GONE);
                    llemptyListView.setVisibility(View.VISIBLE);
                    tvEmptyViewHeader.setVisibility(View.VISIBLE);
                    swipeToRefreshLayout.setRefreshing(false);
                } else {
                    list.setVisibility(View.VISIBLE);
                    llemptyListView.setVisibility(View.GONE);
                    // Each update is the whole shown list in query order, so the list starts
                    // again from it: reordering the previous order again would flip the webinars
                    // not yet ended at every update.
                    webinars.clear();
                    // contains and indexOf use Webinar equality. An item equal to an earlier one
                    // replaces it in that earlier position, so each equal item appears once.
                    for (Webinar item : new ArrayList<>(webinar)) {
                        if (webinars.contains(item)) {
                            int pos = webinars.indexOf(item);
                            webinars.set(pos, item);
                        } else {
                            webinars.add(item);
                        }
                    }
                    // Webinars that have not ended are moved to the top of the list
                    ArrayList<Webinar> temp = new ArrayList<>();
                    // Iterates over a copy because removing from webinars while looping over it
                    // directly would throw ConcurrentModificationException.
                    for (Webinar webinarTmp : new ArrayList<>(webinars)) {
                        if (!webinarTmp.end_webinar) {
                            webinars.remove(webinarTmp);
                            temp.add(webinarTmp);
                        }
                    }
                    // Example: query order A(ended), B, C(ended), D gives temp [B, D], reversed to
                    // [D, B]. The final list is [D, B, A, C]: unfinished webinars in reverse query
                    // order, then ended ones in query order.
                    Collections.reverse(temp);
                    if (!Utils.isListNullOrEmpty(temp)) {
                        webinars.addAll(0, temp);
                    }
                    populateRecyclerview(webinars);
                }
            }
        });
    }

    private void populateRecyclerview(ArrayList<Webinar> webinars) {
        if (adapter != null) {
            adapter.setData(webinars, false);
            // Attaches the adapter again when the RecyclerView shows a different adapter, for
            // example after the view was recreated.
            if (list.getAdapter() != adapter) {
                list.setAdapter(adapter);
            }
            swipeToRefreshLayout.setRefreshing(false);
        } else {
            // On the first update the adapter receives the shared webinars list and is attached.
            adapter = new WebinarListAdapter(getActivity(), webinars);
            list.setAdapter(adapter);
        }
    }

}
