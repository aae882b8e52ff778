/*
 * Builds the pages of a tabbed pager. Each page is a ShowArticlesFragment filled with a list of
 * cards assembled in getItem. QuareTro's condition id picks one of two modes. With id 1, pages
 * follow week tab titles or baby-growth entries, and the current week's page also gets webinars, a
 * daily log, a daily tip and an FAQ card. With any other id, pages follow tabTitlesall, and the
 * first page gets webinars and the daily log. getCount and getPageTitle repeat the same mode test,
 * so the lists must agree in length. Setters only swap references; the caller then calls
 * notifyDataSetChanged, which also changes the page ids.
 */
package com.pritedex.adapter;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.quaretro.QuareTro;
import com.pritedex.app.PritedexApplication;
import com.pritedex.interfaces.ListItem;
import com.pritedex.model.DailyLogCard;
import com.pritedex.model.DailyTipCardData;
import com.pritedex.model.FaqCard;
import com.pritedex.model.Webinar;
import com.pritedex.model.WebinarCard;
import com.pritedex.model.WebinarHeading;
import com.pritedex.retrofit.Article;
import com.pritedex.retrofit.BabyGrowth;
import com.pritedex.retrofit.DailyTip;
import com.pritedex.ui.fragment.ShowArticlesFragment;
import com.pritedex.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * This is the custom adapter to display pregnancy articles
 */
public class ShowArticlesAdapter extends FragmentPagerAdapter {
    private HashMap<Integer, ArrayList<Article>> mData;
    private ArrayList<DailyTip> mDailyTip;
    private ArrayList<BabyGrowth> mBabyGrowth;
    private ArrayList<Webinar> mWebinar;
    /**
     * Integer week titles. In condition 1 with more than one entry, they give the page titles, and
     * their string form keys mDataAll.
     */
    private ArrayList<Integer> tabTitles;
    /**
     * Articles per page, keyed by tab title as a string, e.g. "12". Its size is the page count in
     * most branches of getCount.
     */
    private HashMap<String, ArrayList<Article>> mDataAll;
    /**
     * Page titles for conditions other than 1, used directly as mDataAll keys.
     */
    private ArrayList<String> tabTitlesall;
    /**
     * Counts notifyDataSetChanged calls and forms the upper 32 bits of every item id.
     */
    private int refills;
    public ShowArticlesAdapter(FragmentManager fm,
                               HashMap<Integer, ArrayList<Article>> data,
                               ArrayList<DailyTip> dailyTip,
                               ArrayList<BabyGrowth> babyGrowth,
                               ArrayList<Integer> tabTitles,
                               ArrayList<Webinar> webinars,
                               HashMap<String, ArrayList<Article>> mDataAll,
                               ArrayList<String> tabTitlesall) {
        super(fm);
        mData = data;
        this.mDataAll = mDataAll;
        mDailyTip = dailyTip;
        mBabyGrowth = babyGrowth;
        this.tabTitles = tabTitles;
        this.tabTitlesall = tabTitlesall;
        mWebinar = webinars;
        // Calls the override, so refills starts at 1 and the first ids are (1 << 32) + position.
        notifyDataSetChanged();
    }

    /**
     * None of these setters notify the pager. Call notifyDataSetChanged afterwards so pages are
     * rebuilt with fresh ids.
     */
    public void setmDataAll(HashMap<String, ArrayList<Article>> mDataAll) {
        this.mDataAll = mDataAll;
    }

    public void setTabTitles(ArrayList<Integer> tabTitles) {
        this.tabTitles = tabTitles;
    }

    public void setTabTitlesall(ArrayList<String> tabTitlesall) {
        this.tabTitlesall = tabTitlesall;
    }

    public void setmBabyGrowth(ArrayList<BabyGrowth> mBabyGrowth) {
        this.mBabyGrowth = mBabyGrowth;
    }

    public void setmDailyTip(ArrayList<DailyTip> mDailyTip) {
        this.mDailyTip = mDailyTip;
    }

    public void setmWebinar(ArrayList<Webinar> mWebinar) {
        this.mWebinar = mWebinar;
    }

    @Override
    public Fragment getItem(int position) {

        List<ListItem> listItems = new ArrayList<>();
        // The week is 1-based and page positions are 0-based, so position == currentWeek - 1
        // selects the current week's page. Week 5 maps to page 4.
        int currentWeek = PritedexApplication.getInstance().getCurrentWeek();
        if (QuareTro.getInstance().getConditionId() == 1) {
            if (position == currentWeek - 1) {
                addWebinars(listItems);
                //display a daily log entry
                listItems.add(new DailyLogCard());
            }
        } else {
            if (position == 0) {
                addWebinars(listItems);
                //display a daily log entry
                listItems.add(new DailyLogCard());
            }
        }

        if (QuareTro.getInstance().getConditionId() == 1) {
            // mDailyTip must be non-null here; an empty list just skips the tip card.
            if (position == currentWeek - 1 && mDailyTip.size() > 0) {
                //display daily tip
                listItems.add(new DailyTipCardData(mDailyTip));
            }
        }

        //display baby growth
        if (QuareTro.getInstance().getConditionId() == 1) {
            // The baby-growth entry at the page's own index, added only when that index exists.
            if (mBabyGrowth.size() > 0 && position < mBabyGrowth.size()) {
                listItems.add(mBabyGrowth.get(position));
            }
        }

        if (QuareTro.getInstance().getConditionId() == 1) {
            if (tabTitles != null && tabTitles.size() > 1) {
                // The key is the tab title at this page, e.g. title 12 becomes "12". If nothing is
                // stored under it, the next branch tries the key String.valueOf gives for the
                // baby-growth entry at the same index.
                if (mDataAll != null && mDataAll.size() > 0 && mDataAll.get(String.valueOf(tabTitles.get(position))) != null) {
                    listItems.addAll(mDataAll.get(String.valueOf(tabTitles.get(position))));
                } else if (mDataAll != null && mDataAll.size() > 0 && position < mBabyGrowth.size() && mDataAll.get(String.valueOf(mBabyGrowth.get(position))) != null) {
                    listItems.addAll(mDataAll.get(String.valueOf(mBabyGrowth.get(position))));
                }
            } else {
                // No bounds check on mBabyGrowth is needed here. In this branch getCount returns
                // mBabyGrowth.size(), so position is always below it.
                if (mDataAll != null && mDataAll.size() > 0 && mDataAll.get(String.valueOf(mBabyGrowth.get(position))) != null) {
                    listItems.addAll(mDataAll.get(String.valueOf(mBabyGrowth.get(position))));
                }

            }
        } else {
            // Here the tab title string itself is the key.
            if (mDataAll != null && mDataAll.size() > 0 && mDataAll.get(tabTitlesall.get(position)) != null) {
                listItems.addAll(mDataAll.get(tabTitlesall.get(position)));
            }
        }
        if (QuareTro.getInstance().getConditionId() == 1) {
            //show FAQ if any
            if (position == currentWeek - 1) {
                // Added last, so the FAQ card closes the current week's page.
                listItems.add(new FaqCard());
            }
        }

        return ShowArticlesFragment.getInstance(listItems, 0);
    }

    /**
     * Reorders a copy of mWebinar, so mWebinar itself keeps its order across calls.
     * The loop walks a separate copy because it removes from the ordered copy while iterating. Open webinars
     * (end_webinar false) move to the front in reverse order: [A ended, B open, C open] becomes
     * [C, B, A].
     */
    private void addWebinars(List<ListItem> listItems) {
        // Nothing is added, not even the heading, when there are no webinars.
        if (!Utils.isListNullOrEmpty(mWebinar)) {
            //show heading and webinars
            listItems.add(new WebinarHeading());

            //reorder webinars, show all open ones at the very beginning
            ArrayList<Webinar> upcomingList = new ArrayList<>();
            ArrayList<Webinar> webinars = new ArrayList<>(mWebinar);
            for (Webinar webinar : new ArrayList<>(mWebinar)) {
                if (!webinar.end_webinar) {
                    webinars.remove(webinar);
                    upcomingList.add(webinar);
                }
            }
            Collections.reverse(upcomingList);
            if (!Utils.isListNullOrEmpty(upcomingList)) {
                webinars.addAll(0, upcomingList);
            }
            // At most three cards are shown after reordering. Five webinars give three cards; two
            // give two.
            if (!Utils.isListNullOrEmpty(webinars) && webinars.size() > 3) {
                for (int i = 0; i < 3; i++) {
                    listItems.add(new WebinarCard(webinars.get(i)));
                }
            } else {
                for (Webinar webinar : webinars) {
                    listItems.add(new WebinarCard(webinar));
                }
            }
        }
    }

    @Override
    public int getCount() {
        // Must give the same page count that getItem and getPageTitle can index. With several tab
        // titles, tabTitles needs at least as many entries as mDataAll.
        if (QuareTro.getInstance().getConditionId() == 1) {
            if (tabTitles != null && tabTitles.size() > 1) {
                return mDataAll != null ? mDataAll.size() : 0;
            }
            return mBabyGrowth != null ? mBabyGrowth.size() : 0;
        }
        return mDataAll != null ? mDataAll.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (QuareTro.getInstance().getConditionId() == 1) {
            if (tabTitles != null && tabTitles.size() > 1) {
                // Concatenating with "" turns the Integer title into text, e.g. 12 becomes "12".
                return "" + tabTitles.get(position);
            }
            // With one or no tab title, the page title is the week number of the baby-growth entry
            // at this position.
            return "" + mBabyGrowth.get(position).week_no;
        } else {
            return tabTitlesall.get(position);
        }
    }

    /**
     * Each notifyDataSetChanged gives the pages new ids, so that a pager given this adapter again
     * builds its pages from the new lists instead of re-attaching the pages it built before.
     */
    @Override
    public void notifyDataSetChanged() {
        refills++;
        super.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // With refills at 2 and position 3, the id is 2 * 2^32 + 3 = 8589934595. Ids from
        // different refills never collide while position stays below 2^32.
        return ((long) refills << 32) + position;
    }

    @Override
    public Parcelable saveState() {
        // A null result from the base class passes through unchanged.
        Bundle bundle = (Bundle) super.saveState();

        if (bundle != null) {
            bundle.putParcelableArray("states", null); // Never maintain any states from the base class, just null it out
        }
        return bundle;
    }
}
