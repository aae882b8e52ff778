/*
 * Fills FragmentPlaceActivity's toolbar and fragment-container fields from a root view, and sets
 * them back to null on unbind. Both lookups are required, so binding fails if the layout lacks
 * either id or holds another view type. When only the activity is given, its window's decor view
 * is the root.
 */
package com.pritedex.ui.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritedex.R;

public class FragmentPlaceActivity_ViewBinding implements Unbinder {
  private FragmentPlaceActivity target;

  public FragmentPlaceActivity_ViewBinding(FragmentPlaceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FragmentPlaceActivity_ViewBinding(FragmentPlaceActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.fragment = Utils.findRequiredViewAsType(source, R.id.fragment, "field 'fragment'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    FragmentPlaceActivity target = this.target;
    // A cleared target makes a repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.fragment = null;
  }
}
