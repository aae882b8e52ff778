/*
 * Supplies a two-page pager for one member. Page 0 is that member's feed and page 1 is the
 * member's group list, both built for the userId given to the constructor.
 */
package com.pritedex.ui.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pritedex.ui.fragment.ProfileFeedFragment;
import com.pritedex.ui.fragment.UserGroupListFragment;

/**
 * The two pages of a member's profile: the member's posts, then the member's groups.
 */
public class GroupsPagerAdapter extends FragmentPagerAdapter {

    private final long userId;

    public GroupsPagerAdapter(FragmentManager fm, Context context, long userId) {
        // Only the page on screen reaches the resumed state; the Context argument is not kept.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.userId = userId;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 gives the group list.
        return position == 0 ? ProfileFeedFragment.newInstance(userId) : UserGroupListFragment.newInstance(userId);
    }

    @Override
    public int getCount() {
        return 2;
    }
}
