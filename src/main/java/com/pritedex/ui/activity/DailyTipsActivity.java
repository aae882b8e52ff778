/*
 * Shows the daily tips stored in the local database in a swipeable pager with a tab strip. It
 * opens on the tip for the current week and day reported by the application object, limited to the
 * last tip. The home arrow closes the screen.
 */
package com.pritedex.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.pritedex.R;
import com.pritedex.adapter.DailyTipsAdapter;
import com.pritedex.app.PritedexApplication;
import com.pritedex.db.DBHelper;
import com.pritedex.retrofit.DailyTip;
import com.pritedex.util.DepthPageTransformer;

import java.util.List;

public class DailyTipsActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.pager)
    ViewPager mPager;
    @BindView(R.id.viewpagertab)
    SmartTabLayout mTabLayout;

    private DailyTipsAdapter mAdapter;
    private List<DailyTip> dailyTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_tips);
        ButterKnife.bind(this);
        setStatusBarColor(R.color.grey);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        dailyTips = DBHelper.fetchDailyTips();

        mAdapter = new DailyTipsAdapter(getSupportFragmentManager(), dailyTips);
        mPager.setAdapter(mAdapter);
        mPager.setPageTransformer(true, new DepthPageTransformer());
        mTabLayout.setViewPager(mPager);

        PritedexApplication app = PritedexApplication.getInstance();
        int currentWeek =  app.getCurrentWeek();
        int currentDay = app.getCurrentDay();
        // activeTab is a 1-based day count, so it is reduced by one to get the page index.
        // Example: with 40 tips, week 3 day 2 gives 16 and page 15, while week 10 day 5 gives 68,
        // so the last index, 39, is used.
        int activeTab = ((currentWeek - 1) * 7 + currentDay);
        int tab;
        //tab index can never be greater than size of dailyTips
        if (activeTab < dailyTips.size()){
            tab = activeTab - 1;
        } else{
            tab = dailyTips.size() - 1;
        }
        // Keeps one page on each side of the current page alive, so neighbouring tips are ready
        // when swiped.
        mPager.setOffscreenPageLimit(1);
        mPager.setCurrentItem(tab);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow finishes this activity rather than navigating to a parent.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
