package com.quaretro.timeline;

import android.os.Bundle;


import quaretro.com.quaretro.R;

import com.pritedex.ui.activity.BaseActivity;
import com.pritedex.ui.fragment.TimelineAppFragment;

/**
 * The pregnancy calendar on its own screen, as a reminder notification opens it.
 */
public class ViewTimelineActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_place);
        setUpToolbar(getTitle());
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment, TimelineAppFragment.newInstance()).commit();
        }
    }
}
