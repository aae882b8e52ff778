/*
 * Shows one DailyTip handed in through newInstance and shares its title and text through the
 * system chooser.
 */
package com.pritedex.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pritedex.R;
import com.pritedex.retrofit.DailyTip;

/**
 * One page of the daily tips pager: the tip's title and text, and a button that shares them.
 */
public class DailyTipsFragment extends Fragment {

    @BindView(R.id.tip_title)
    TextView mTipTitle;
    @BindView(R.id.tip_description)
    TextView mTipDescription;

    private DailyTip mTip;

    /**
     * The tip travels in the arguments under "daily_tip", so it comes back when the system
     * recreates the fragment; onCreateView reads it there.
     */
    public static DailyTipsFragment newInstance(DailyTip tip) {
        DailyTipsFragment fragment = new DailyTipsFragment();
        Bundle args = new Bundle();
        args.putParcelable("daily_tip", tip);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_daily_tips, container, false);
        ButterKnife.bind(this, v);
        // mTip is set only here, so the share click, bound to share_ll on this view, always finds
        // it set.
        mTip = getArguments().getParcelable("daily_tip");
        mTipTitle.setText(mTip.title);
        mTipDescription.setText(mTip.description);
        return v;
    }

    @OnClick(R.id.share_ll)
    public void onClickShare(View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Title and description separated by two line breaks, as one plain-text message.
        intent.putExtra(Intent.EXTRA_TEXT, mTip.title + "\n\n" + mTip.description);
        startActivity(Intent.createChooser(intent, getString(R.string.send_to)));
    }
}
