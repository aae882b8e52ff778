/*
 * Connects TimelineAppFragment's view fields to views in an inflated layout and sends clicks on
 * the three secondary buttons and their labels to the fragment's handlers. The constructor looks
 * up each view and stores it on the target. unbind clears those fields and click listeners and may
 * run only once per instance.
 */
package com.pritedex.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pritedex.R;

public class TimelineAppFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private TimelineAppFragment target;

  /**
   * Each of these views gets a click listener here and is kept so unbind can detach it.
   */
  private View view7f0a0166;

  private View view7f0a0168;

  private View view7f0a0169;

  private View view7f0a03fe;

  private View view7f0a03ff;

  private View view7f0a0408;

  @UiThread
  public TimelineAppFragment_ViewBinding(final TimelineAppFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when source has no view with this id, so a layout missing any of
    // these views fails at bind time.
    target.mTint = Utils.findRequiredView(source, R.id.tint, "field 'mTint'");
    target.fabAddEvent = Utils.findRequiredViewAsType(source, R.id.fab_add_event, "field 'fabAddEvent'", FloatingActionButton.class);
    // The view is looked up once, then cast for the field and reused as the click source.
    view = Utils.findRequiredView(source, R.id.fab_activity, "field 'fabActivity' and method 'activityFabClicked'");
    target.fabActivity = Utils.castView(view, R.id.fab_activity, "field 'fabActivity'", FloatingActionButton.class);
    view7f0a0166 = view;
    // The debouncing listener ignores extra clicks that arrive in quick succession, so a fast
    // double tap does not start the activity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.activityFabClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_appointment, "field 'fabAppointment' and method 'appointmentFabClicked'");
    target.fabAppointment = Utils.castView(view, R.id.fab_appointment, "field 'fabAppointment'", FloatingActionButton.class);
    view7f0a0168 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.appointmentFabClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_labtest, "field 'fabLabTest' and method 'labTestFabClicked'");
    target.fabLabTest = Utils.castView(view, R.id.fab_labtest, "field 'fabLabTest'", FloatingActionButton.class);
    view7f0a0169 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.labTestFabClicked();
      }
    });
    // The label and its button share a handler, so tapping either one starts the same activity.
    view = Utils.findRequiredView(source, R.id.tv_activity, "field 'tvActivity' and method 'activityFabClicked'");
    target.tvActivity = Utils.castView(view, R.id.tv_activity, "field 'tvActivity'", TextView.class);
    view7f0a03fe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.activityFabClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_appointment, "field 'tvAppointment' and method 'appointmentFabClicked'");
    target.tvAppointment = Utils.castView(view, R.id.tv_appointment, "field 'tvAppointment'", TextView.class);
    view7f0a03ff = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.appointmentFabClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_lab_test, "field 'tvLabTest' and method 'labTestFabClicked'");
    target.tvLabTest = Utils.castView(view, R.id.tv_lab_test, "field 'tvLabTest'", TextView.class);
    view7f0a0408 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.labTestFabClicked();
      }
    });
    // recyclerView gets no listener here; the fragment sets its layout manager and adapter itself.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TimelineAppFragment target = this.target;
    // A second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the fragment keeps no references to the views after unbinding.
    target.mTint = null;
    target.fabAddEvent = null;
    target.fabActivity = null;
    target.fabAppointment = null;
    target.fabLabTest = null;
    target.tvActivity = null;
    target.tvAppointment = null;
    target.tvLabTest = null;
    target.recyclerView = null;

    // Listeners are detached so these views no longer call into the fragment.
    view7f0a0166.setOnClickListener(null);
    view7f0a0166 = null;
    view7f0a0168.setOnClickListener(null);
    view7f0a0168 = null;
    view7f0a0169.setOnClickListener(null);
    view7f0a0169 = null;
    view7f0a03fe.setOnClickListener(null);
    view7f0a03fe = null;
    view7f0a03ff.setOnClickListener(null);
    view7f0a03ff = null;
    view7f0a0408.setOnClickListener(null);
    view7f0a0408 = null;
  }
}
