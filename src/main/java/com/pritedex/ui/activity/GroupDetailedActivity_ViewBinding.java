/*
 * Assigns GroupDetailedActivity's four bound views (group image, member count, description text
 * and toolbar) from a root view, and clears them on unbind. Each lookup is required, so a missing
 * id or a view of the wrong type fails the binding at once rather than leaving a null field. When
 * called with only the activity, it searches the window's decor view.
 */
package com.pritedex.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritedex.R;

public class GroupDetailedActivity_ViewBinding implements Unbinder {
  private GroupDetailedActivity target;

  public GroupDetailedActivity_ViewBinding(GroupDetailedActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupDetailedActivity_ViewBinding(GroupDetailedActivity target, View source) {
    this.target = target;

    target.groupPic = Utils.findRequiredViewAsType(source, R.id.group_pic, "field 'groupPic'", ImageView.class);
    target.mMembersCount = Utils.findRequiredViewAsType(source, R.id.members_count, "field 'mMembersCount'", TextView.class);
    target.mGroupDescription = Utils.findRequiredViewAsType(source, R.id.card_text, "field 'mGroupDescription'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    GroupDetailedActivity target = this.target;
    // Target is cleared before the fields, so a second unbind throws instead of repeating the
    // work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.groupPic = null;
    target.mMembersCount = null;
    target.mGroupDescription = null;
    target.toolbar = null;
  }
}
