package com.pritedex.feed;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import com.pritedex.ui.activity.BaseActivity;
import com.pritedex.ui.fragment.FeedFragment;

/** Stands in for the home screen's feed tab (HomeActivity): a toolbar and the FeedFragment. */
public class FeedHostActivity extends BaseActivity {
    static final int CONTAINER = 0x7f7f0001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        android.widget.LinearLayout root = new android.widget.LinearLayout(this);
        root.setOrientation(android.widget.LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        root.addView(toolbar);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER);
        root.addView(container, new android.widget.LinearLayout.LayoutParams(-1, -1));
        setContentView(root);
        setSupportActionBar(toolbar);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(CONTAINER, FeedFragment.newInstance()).commitNow();
        }
    }
}
