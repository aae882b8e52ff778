/*
 * Shows one walkthrough page whose layout resource id and position come from the arguments built
 * by newInstance, and tracks a view event for positions 1 and 2.
 */
package com.pritedex.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pritedex.app.AppConstants;
import com.pritedex.util.AnalyticsHelper;

public class PageFragment extends Fragment implements AppConstants {
    private int mLayoutId;
    private int position;


    public static PageFragment newInstance(int layoutId, int pos) {

        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        // Kept in the arguments so the system can recreate the fragment with the same page.
        args.putInt("layout_id", layoutId);
        args.putInt("position", pos);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            mLayoutId = getArguments().getInt("layout_id");
            position = getArguments().getInt("position");
            // Positions other than 1 and 2, such as 0 or 3, track nothing.
            switch (position){
                        case 1:
                            AnalyticsHelper.getInstance().getMixPanel(getActivity()).track("view_walkthrough_screen1");
                            break;
                        case 2:
                            AnalyticsHelper.getInstance().getMixPanel(getActivity()).track("view_walkthrough_screen2");
                            break;
                    }
        }
    }

    /**
     * Takes the layout id straight from the arguments, so the fragment needs them from
     * newInstance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getArguments().getInt("layout_id"),container,false);
        return view;
    }
}
