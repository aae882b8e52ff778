/*
 * Binds TrackerActivity's toolbar and recycler view by resource id, and clears both fields on
 * unbind; a second unbind throws because the first call drops the target.
 */
package com.pritedex.ui.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritedex.R;

public class TrackerActivity_ViewBinding implements Unbinder {
  private TrackerActivity target;

  public TrackerActivity_ViewBinding(TrackerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TrackerActivity_ViewBinding(TrackerActivity target, View source) {
    this.target = target;

    // Each lookup fails, naming the field, if the id is missing or the view has another type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.my_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TrackerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;
  }
}
