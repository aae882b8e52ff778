/*
 * ButterKnife binding for ProfileFeedFragment: the constructor finds the feed list and the error
 * text in the given view and stores them in the fragment's fields, and unbind clears them.
 */
package com.pritedex.ui.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritedex.R;
import com.pritedex.ui.views.TextViewLato;

public class ProfileFeedFragment_ViewBinding implements Unbinder {
  private ProfileFeedFragment target;

  @UiThread
  public ProfileFeedFragment_ViewBinding(ProfileFeedFragment target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type, naming the field in the message.
    target.feed_recyclerView = Utils.findRequiredViewAsType(source, R.id.feed_recyclerView, "field 'feed_recyclerView'", RecyclerView.class);
    target.errorMessage = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'errorMessage'", TextViewLato.class);
  }

  @Override
  public void unbind() {
    ProfileFeedFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feed_recyclerView = null;
    target.errorMessage = null;
  }
}
