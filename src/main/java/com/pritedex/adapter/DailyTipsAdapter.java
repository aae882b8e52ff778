package com.pritedex.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.pritedex.retrofit.DailyTip;
import com.pritedex.ui.fragment.DailyTipsFragment;

import java.util.List;

/**
 * One page per daily tip, in the list's order; the tab reads the tip's day of pregnancy.
 */
public class DailyTipsAdapter extends FragmentStatePagerAdapter {

    private List<DailyTip> mData;

    public DailyTipsAdapter(FragmentManager fm, List<DailyTip> data) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.mData = data;
    }

    @Override
    public Fragment getItem(int position) {
        return DailyTipsFragment.newInstance(mData.get(position));
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * The day counted from week 1, day 1, as the tip cards number it: week 3, day 2 reads "Day 16".
     */
    @Override
    public CharSequence getPageTitle(int position) {
        DailyTip tip = mData.get(position);
        return "Day " + ((tip.week - 1) * 7 + tip.day);
    }
}
