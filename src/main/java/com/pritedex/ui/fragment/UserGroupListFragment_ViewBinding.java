/*
 * Assigns the fragment's RecyclerView and TextViewLato fields from the inflated layout by id, and
 * sets them back to null on unbind.
 */
package com.pritedex.ui.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritedex.R;
import com.pritedex.ui.views.TextViewLato;

public class UserGroupListFragment_ViewBinding implements Unbinder {
  private UserGroupListFragment target;

  @UiThread
  public UserGroupListFragment_ViewBinding(UserGroupListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type.
    target.joinedRv = Utils.findRequiredViewAsType(source, R.id.joined_recycler_view, "field 'joinedRv'", RecyclerView.class);
    target.errorMessage = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'errorMessage'", TextViewLato.class);
  }

  @Override
  public void unbind() {
    UserGroupListFragment target = this.target;
    // A target of null means unbind already ran, so a second call fails instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.joinedRv = null;
    target.errorMessage = null;
  }
}
