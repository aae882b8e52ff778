/*
 * Connects LastPeriodDateFragment's view fields and two click handlers to views in an inflated
 * layout, and undoes that on unbind. The constructor finds each view by id and assigns it to the
 * matching fragment field. The date row and the create-account button also get listeners that call
 * showDatePicker and createAccount. unbind nulls every field and both listeners, and it may run
 * only once per binding.
 */
package com.pritedex.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritedex.R;
import com.pritedex.ui.views.TextViewLato;
import com.pritedex.ui.views.TextViewLatoBold;

public class LastPeriodDateFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null afterward marks the binding as cleared.
   */
  private LastPeriodDateFragment target;

  /**
   * These two views are kept only so unbind can remove their click listeners.
   */
  private View lastPeriodDateButtonView;

  private View createAccountButtonView;

  public LastPeriodDateFragment_ViewBinding(final LastPeriodDateFragment target, View source) {
    this.target = target;

    // Each lookup requires a view with this id and type in source; the quoted text names the field
    // in the error raised if it is missing.
    target.healthCondition = Utils.findRequiredViewAsType(source, R.id.conditionTv, "field 'healthCondition'", TextView.class);
    target.conditionButton = Utils.findRequiredViewAsType(source, R.id.condition_button, "field 'conditionButton'", LinearLayout.class);
    target.cycleLength = Utils.findRequiredViewAsType(source, R.id.cycle_length, "field 'cycleLength'", AppCompatEditText.class);
    target.llCycle = Utils.findRequiredViewAsType(source, R.id.cycle_button, "field 'llCycle'", LinearLayout.class);
    View view;
    // This one view is both stored in a field and given a click handler, so it is found first and
    // then cast.
    view = Utils.findRequiredView(source, R.id.last_period_date_button, "field 'mLastPeriodDateButton' and method 'showDatePicker'");
    target.mLastPeriodDateButton = Utils.castView(view, R.id.last_period_date_button, "field 'mLastPeriodDateButton'", LinearLayout.class);
    lastPeriodDateButtonView = view;
    // ButterKnife's debouncing listener drops further clicks that come right after one it handled,
    // so a quick double tap opens one picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showDatePicker();
      }
    });
    view = Utils.findRequiredView(source, R.id.create_account_button, "field 'createAccountButton' and method 'createAccount'");
    target.createAccountButton = Utils.castView(view, R.id.create_account_button, "field 'createAccountButton'", Button.class);
    createAccountButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.createAccount();
      }
    });
    target.helloUser = Utils.findRequiredViewAsType(source, R.id.hello_user_text, "field 'helloUser'", TextView.class);
    target.lpd = Utils.findRequiredViewAsType(source, R.id.lpd_date, "field 'lpd'", TextView.class);
    target.ivCondition = Utils.findRequiredViewAsType(source, R.id.ivCondition, "field 'ivCondition'", ImageView.class);
    target.frameCondition = Utils.findRequiredViewAsType(source, R.id.frameCondition, "field 'frameCondition'", FrameLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextViewLatoBold.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextViewLato.class);
    target.preText = Utils.findRequiredViewAsType(source, R.id.preText, "field 'preText'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LastPeriodDateFragment target = this.target;
    // A second unbind call fails here instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.healthCondition = null;
    target.conditionButton = null;
    target.cycleLength = null;
    target.llCycle = null;
    target.mLastPeriodDateButton = null;
    target.createAccountButton = null;
    target.helloUser = null;
    target.lpd = null;
    target.ivCondition = null;
    target.frameCondition = null;
    target.title = null;
    target.subtitle = null;
    target.preText = null;

    // Removing the listeners drops the view's reference to the fragment held by the anonymous
    // listeners.
    lastPeriodDateButtonView.setOnClickListener(null);
    lastPeriodDateButtonView = null;
    createAccountButtonView.setOnClickListener(null);
    createAccountButtonView = null;
  }
}
