/*
 * Binds the user-profile screen's views into the activity's fields and clears them again: the
 * constructor looks up each required view by id under a source view, and unbind() nulls the same
 * fields so the activity no longer holds those views.
 */
package com.pritedex.ui.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.pritedex.R;
import com.pritedex.ui.views.TextViewLato;
import com.pritedex.ui.views.TextViewLatoBold;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserprofileActivity_ViewBinding implements Unbinder {
  private UserprofileActivity target;

  /**
   * Uses the window's decor view as the lookup root, so every id is searched across the whole
   * activity layout.
   */
  public UserprofileActivity_ViewBinding(UserprofileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required: a missing id or a view of another class fails here, and the quoted
   * field name appears in the error message.
   */
  public UserprofileActivity_ViewBinding(UserprofileActivity target, View source) {
    this.target = target;

    target.articlePic = Utils.findRequiredViewAsType(source, R.id.article_pic, "field 'articlePic'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextViewLatoBold.class);
    target.conditionData = Utils.findRequiredViewAsType(source, R.id.condition_data, "field 'conditionData'", TextViewLato.class);
    target.profilePic = Utils.findRequiredViewAsType(source, R.id.profile_pic, "field 'profilePic'", CircleImageView.class);
    target.tint = Utils.findRequiredView(source, R.id.tint, "field 'tint'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'mAppBarLayout'", AppBarLayout.class);
  }

  @Override
  public void unbind() {
    UserprofileActivity target = this.target;
    // A second unbind() call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.articlePic = null;
    target.userName = null;
    target.conditionData = null;
    target.profilePic = null;
    target.tint = null;
    target.toolbar = null;
    target.viewPager = null;
    target.mAppBarLayout = null;
  }
}
