/*
 * Finds each bound view of FeedFragment in the inflated layout and assigns it to the fragment's
 * field, and sends taps on composeCard through a debouncing listener to onComposeCardClick.
 * FeedFragment runs it through ButterKnife.bind in onCreateView, before any of these fields are
 * used. Each required lookup throws if its id is missing from the layout or the view has a
 * different type. unbind reverses this: it nulls every field, detaches the one listener and
 * refuses a second call.
 */
package com.pritedex.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.pritedex.R;

public class FeedFragment_ViewBinding implements Unbinder {
  private FeedFragment target;

  /**
   * Kept only so that unbind can remove the click listener it set.
   */
  private View composeCardView;

  public FeedFragment_ViewBinding(final FeedFragment target, View source) {
    this.target = target;

    View view;
    target.feed_recyclerView = Utils.findRequiredViewAsType(source, R.id.feed_recyclerView, "field 'feed_recyclerView'", RecyclerView.class);
    target.floatingActionButton = Utils.findRequiredViewAsType(source, R.id.fab, "field 'floatingActionButton'", ExtendedFloatingActionButton.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_to_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.llFeed = Utils.findRequiredViewAsType(source, R.id.llFeed, "field 'llFeed'", LinearLayout.class);
    target.llQA = Utils.findRequiredViewAsType(source, R.id.llQA, "field 'llQA'", LinearLayout.class);
    // composeCard is both a field and a click target, so it is looked up once, cast into the
    // field, and the same view is stored for unbind.
    view = Utils.findRequiredView(source, R.id.composeCard, "field 'composeCard' and method 'onComposeCardClick'");
    target.composeCard = Utils.castView(view, R.id.composeCard, "field 'composeCard'", CardView.class);
    composeCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onComposeCardClick(p0);
      }
    });
    // These lookups come after the click wiring, but their order does not matter, since each reads
    // its own id from the same source view.
    target.error_message = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'error_message'", TextView.class);
    target.ivImageProfile = Utils.findRequiredViewAsType(source, R.id.user_image_addpost, "field 'ivImageProfile'", ImageView.class);
  }

  @Override
  public void unbind() {
    FeedFragment target = this.target;
    // A second unbind throws instead of silently clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feed_recyclerView = null;
    target.floatingActionButton = null;
    target.swipeRefreshLayout = null;
    target.llFeed = null;
    target.llQA = null;
    target.composeCard = null;
    target.error_message = null;
    target.ivImageProfile = null;

    // The listener is removed so that the view no longer holds a reference to the fragment through
    // it.
    composeCardView.setOnClickListener(null);
    composeCardView = null;
  }
}
