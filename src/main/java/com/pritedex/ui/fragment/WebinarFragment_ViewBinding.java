/*
 * Assigns the seven WebinarFragment views from the inflated layout: list, empty image, both
 * empty-state texts, the navigate button, the empty-state container and the refresh layout. unbind
 * sets all seven fields back to null, so any use of them after unbind fails. A second call is
 * rejected. The butterknife.internal Utils used here is the view-lookup helper, not the
 * application's Utils class.
 */
package com.pritedex.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritedex.R;

public class WebinarFragment_ViewBinding implements Unbinder {
  private WebinarFragment target;

  @UiThread
  public WebinarFragment_ViewBinding(WebinarFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from fragment_webinar or the view has a different
    // class. Every one of the seven views must exist in the layout.
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    target.emptyIv = Utils.findRequiredViewAsType(source, R.id.emptyIv, "field 'emptyIv'", ImageView.class);
    target.tvEmptyViewHeader = Utils.findRequiredViewAsType(source, R.id.tvEmptyViewHeader, "field 'tvEmptyViewHeader'", TextView.class);
    target.tvEmptyView = Utils.findRequiredViewAsType(source, R.id.tvEmptyView, "field 'tvEmptyView'", TextView.class);
    target.btnnavigate = Utils.findRequiredViewAsType(source, R.id.btnnavigate, "field 'btnnavigate'", Button.class);
    target.llemptyListView = Utils.findRequiredViewAsType(source, R.id.llemptyListView, "field 'llemptyListView'", LinearLayout.class);
    target.swipeToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_to_refresh_layout, "field 'swipeToRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    WebinarFragment target = this.target;
    // target is null only after an earlier unbind, so calling unbind twice throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references to views that belong to the destroyed
    // layout.
    target.list = null;
    target.emptyIv = null;
    target.tvEmptyViewHeader = null;
    target.tvEmptyView = null;
    target.btnnavigate = null;
    target.llemptyListView = null;
    target.swipeToRefreshLayout = null;
  }
}
