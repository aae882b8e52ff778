/*
 * Wires HomeFragment's bound views from the inflated layout into the fragment's fields. Two of
 * those views are also click targets: the current-week badge calls onClickCurrentWeek and
 * btnMarkAs calls onClickMarkAs, each through a debouncing listener that turns rapid repeat taps
 * into one call. Each required lookup throws if its id is missing or the view has the wrong type;
 * mWeeksOldView is kept as a plain View, so it is never cast. unbind nulls every field, removes
 * both listeners and throws if it is called again.
 */
package com.pritedex.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.pritedex.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * Stored so that unbind can detach the badge's click listener.
   */
  private View currentWeekBadgeView;

  /**
   * Stored so that unbind can detach the button's click listener.
   */
  private View btnMarkAsView;

  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.vViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'vViewPager'", ViewPager.class);
    target.viewPagerTab = Utils.findRequiredViewAsType(source, R.id.viewpagertab, "field 'viewPagerTab'", SmartTabLayout.class);
    target.mWeeksOld = Utils.findRequiredViewAsType(source, R.id.weeks_old_text, "field 'mWeeksOld'", TextView.class);
    target.weekSuffix = Utils.findRequiredViewAsType(source, R.id.weekSuffix, "field 'weekSuffix'", TextView.class);
    // The badge is a field and a click target, so it is looked up once, cast to FrameLayout, and
    // the same view is kept for unbind.
    view = Utils.findRequiredView(source, R.id.current_week_badge, "field 'mCurrentWeekBadge' and method 'onClickCurrentWeek'");
    target.mCurrentWeekBadge = Utils.castView(view, R.id.current_week_badge, "field 'mCurrentWeekBadge'", FrameLayout.class);
    currentWeekBadgeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCurrentWeek(p0);
      }
    });
    target.mCurrentWeekText = Utils.findRequiredViewAsType(source, R.id.current_week_text, "field 'mCurrentWeekText'", TextView.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'mAppBarLayout'", AppBarLayout.class);
    // Looked up without a type, so any view with this id fits the field.
    target.mWeeksOldView = Utils.findRequiredView(source, R.id.weeks_old_layout, "field 'mWeeksOldView'");
    target.mBgImage = Utils.findRequiredViewAsType(source, R.id.cover, "field 'mBgImage'", ImageView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", CoordinatorLayout.class);
    // Follows the same pattern as the badge: a single lookup provides both the TextView field and
    // the view that receives the listener.
    view = Utils.findRequiredView(source, R.id.btnMarkAs, "field 'btnMarkAs' and method 'onClickMarkAs'");
    target.btnMarkAs = Utils.castView(view, R.id.btnMarkAs, "field 'btnMarkAs'", TextView.class);
    btnMarkAsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMarkAs(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // Clearing the target first means a repeated unbind hits this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vViewPager = null;
    target.viewPagerTab = null;
    target.mWeeksOld = null;
    target.weekSuffix = null;
    target.mCurrentWeekBadge = null;
    target.mCurrentWeekText = null;
    target.mAppBarLayout = null;
    target.mWeeksOldView = null;
    target.mBgImage = null;
    target.container = null;
    target.btnMarkAs = null;

    // Both listeners are removed so that neither view keeps the fragment reachable after
    // unbinding.
    currentWeekBadgeView.setOnClickListener(null);
    currentWeekBadgeView = null;
    btnMarkAsView.setOnClickListener(null);
    btnMarkAsView = null;
  }
}
