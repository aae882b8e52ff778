/*
 * Connects ArticleActivity's fields to the views in its layout and sends taps on the share layout
 * to onHubbyShare. The one-argument constructor searches the window's decor view, so the content
 * view must already be set. The two-argument constructor does the lookups, and each fails if its
 * view is missing or has the wrong type. unbind clears every bound field and detaches the click
 * listener. It works once; a second call throws.
 */
package com.pritedex.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritedex.R;

public class ArticleActivity_ViewBinding implements Unbinder {
  private ArticleActivity target;

  /**
   * The view is kept here because unbind clears target.btnhubbyShare before it removes the
   * listener, so this is the only reference left for that step.
   */
  private View btnhubbyShareView;

  public ArticleActivity_ViewBinding(ArticleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ArticleActivity_ViewBinding(final ArticleActivity target, View source) {
    this.target = target;

    View view;
    target.mArticlePic = Utils.findRequiredViewAsType(source, R.id.article_pic, "field 'mArticlePic'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mCategory = Utils.findRequiredViewAsType(source, R.id.category, "field 'mCategory'", TextView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescription'", TextView.class);
    target.mCoordinator = Utils.findRequiredView(source, R.id.container_fragment, "field 'mCoordinator'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.my_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mOtherArticlesTextView = Utils.findRequiredViewAsType(source, R.id.other_articles_text, "field 'mOtherArticlesTextView'", TextView.class);
    // A single lookup serves both the field and the click handler, and its description names both,
    // so a missing view reports which members needed it.
    view = Utils.findRequiredView(source, R.id.btnhubbyShare, "field 'btnhubbyShare' and method 'onHubbyShare'");
    target.btnhubbyShare = Utils.castView(view, R.id.btnhubbyShare, "field 'btnhubbyShare'", LinearLayout.class);
    btnhubbyShareView = view;
    // The debouncing listener filters taps that arrive in quick succession before it calls
    // onHubbyShare with the tapped view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHubbyShare(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ArticleActivity target = this.target;
    // Clearing target first makes unbind single-use, and any later call fails here instead of
    // touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mArticlePic = null;
    target.mTitle = null;
    target.mCategory = null;
    target.mDescription = null;
    target.mCoordinator = null;
    target.mRecyclerView = null;
    target.mOtherArticlesTextView = null;
    target.btnhubbyShare = null;

    btnhubbyShareView.setOnClickListener(null);
    btnhubbyShareView = null;
  }
}
