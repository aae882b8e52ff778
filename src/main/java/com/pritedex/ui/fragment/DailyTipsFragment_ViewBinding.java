/*
 * Binds DailyTipsFragment's tip title and description views and sends taps on the share row to
 * onClickShare; unbind clears them again.
 */
package com.pritedex.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritedex.R;

public class DailyTipsFragment_ViewBinding implements Unbinder {
  private DailyTipsFragment target;

  /**
   * Kept so that unbind can detach the click listener it set.
   */
  private View shareLlView;

  public DailyTipsFragment_ViewBinding(final DailyTipsFragment target, View source) {
    this.target = target;

    View view;
    target.mTipTitle = Utils.findRequiredViewAsType(source, R.id.tip_title, "field 'mTipTitle'", TextView.class);
    target.mTipDescription = Utils.findRequiredViewAsType(source, R.id.tip_description, "field 'mTipDescription'", TextView.class);
    view = Utils.findRequiredView(source, R.id.share_ll, "method 'onClickShare'");
    shareLlView = view;
    // The debouncing listener turns rapid repeat taps into a single onClickShare call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShare(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DailyTipsFragment target = this.target;
    // A second unbind fails fast, because the bindings have already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTipTitle = null;
    target.mTipDescription = null;

    shareLlView.setOnClickListener(null);
    shareLlView = null;
  }
}
