/*
 * Looks up DailyTipsActivity's toolbar, pager and tab strip by id and assigns them to its fields,
 * failing if any is missing or has the wrong type. The one-argument constructor searches the decor
 * view, so the layout must be set first, as onCreate does before ButterKnife.bind. unbind clears
 * the fields.
 */
package com.pritedex.ui.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.pritedex.R;

public class DailyTipsActivity_ViewBinding implements Unbinder {
  private DailyTipsActivity target;

  public DailyTipsActivity_ViewBinding(DailyTipsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DailyTipsActivity_ViewBinding(DailyTipsActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.viewpagertab, "field 'mTabLayout'", SmartTabLayout.class);
  }

  @Override
  public void unbind() {
    DailyTipsActivity target = this.target;
    // unbind works once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mPager = null;
    target.mTabLayout = null;
  }
}
