/*
 * Looks up nine views of a SearchArticleActivity by resource id and stores them in its fields,
 * then clears those fields again in unbind. The one-argument constructor searches the activity
 * window's decor view, and the two-argument one searches any given root, so the layout must
 * already be inflated before either runs. Each lookup fails if the id is absent or the view has
 * another type, and the error names the field. Calling unbind a second time throws, because the
 * first call drops the target reference.
 */
package com.pritedex.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SearchView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritedex.R;
import com.pritedex.ui.views.TextViewLatoBold;

public class SearchArticleActivity_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; null afterwards marks the bindings as cleared.
   */
  private SearchArticleActivity target;

  public SearchArticleActivity_ViewBinding(SearchArticleActivity target) {
    // The decor view is the root of the whole window, so every id in the content layout can be
    // found beneath it.
    this(target, target.getWindow().getDecorView());
  }

  public SearchArticleActivity_ViewBinding(SearchArticleActivity target, View source) {
    this.target = target;

    target.searchView = Utils.findRequiredViewAsType(source, R.id.simpleSearchView, "field 'searchView'", SearchView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.recyclerViewRecent = Utils.findRequiredViewAsType(source, R.id.recycler_view_recent, "field 'recyclerViewRecent'", RecyclerView.class);
    target.recyclerViewTrending = Utils.findRequiredViewAsType(source, R.id.recycler_view_trending, "field 'recyclerViewTrending'", RecyclerView.class);
    target.llRecent = Utils.findRequiredViewAsType(source, R.id.llRecent, "field 'llRecent'", LinearLayout.class);
    target.errorMessage = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'errorMessage'", TextViewLatoBold.class);
    target.llRecentSearch = Utils.findRequiredViewAsType(source, R.id.llRecentSearch, "field 'llRecentSearch'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SearchArticleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are nulled, so any later unbind call fails the check above.
    this.target = null;

    target.searchView = null;
    target.toolbar = null;
    target.progress = null;
    target.recyclerView = null;
    target.recyclerViewRecent = null;
    target.recyclerViewTrending = null;
    target.llRecent = null;
    target.errorMessage = null;
    target.llRecentSearch = null;
  }
}
