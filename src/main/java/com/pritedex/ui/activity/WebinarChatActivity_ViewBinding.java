/*
 * Binds the views of a WebinarChatActivity's layout to its fields and attaches click handlers for
 * the back and send views, and unbind later reverses both. The one-argument constructor uses the
 * activity's window decor view as the root, so it must run after the content view is set. The
 * two-argument constructor looks up each required view by id, and the quoted strings name the
 * field or method that needed the view if it is absent. The target and the two clickable views are
 * kept so unbind can clear the fields and detach the listeners.
 */
package com.pritedex.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritedex.R;
import com.pritedex.ui.views.TextViewLato;

public class WebinarChatActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; set to null by unbind to mark the bindings as cleared.
   */
  private WebinarChatActivity target;

  /**
   * Back view kept only so unbind can remove its click listener.
   */
  private View view7f0a0071;

  private View view7f0a0351;

  public WebinarChatActivity_ViewBinding(WebinarChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WebinarChatActivity_ViewBinding(final WebinarChatActivity target, View source) {
    this.target = target;

    View view;
    target.mMessageEditText = Utils.findRequiredViewAsType(source, R.id.messageEditText, "field 'mMessageEditText'", EditText.class);
    target.mDoctorName = Utils.findRequiredViewAsType(source, R.id.doctor_name, "field 'mDoctorName'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mChatBoxLayout = Utils.findRequiredView(source, R.id.chat_box_layout, "field 'mChatBoxLayout'");
    target.progressBarView = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBarView'", ProgressBar.class);
    target.disableText = Utils.findRequiredViewAsType(source, R.id.disableText, "field 'disableText'", TextViewLato.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextViewLato.class);
    target.webinarTime = Utils.findRequiredViewAsType(source, R.id.webinar_time, "field 'webinarTime'", AppCompatTextView.class);
    target.groupNotifIcon = Utils.findRequiredViewAsType(source, R.id.group_notif_icon, "field 'groupNotifIcon'", ImageView.class);
    // Both views reuse the local variable: each is looked up, stored in its field, and then given
    // a debouncing listener so rapid repeated taps reach the activity once.
    view = Utils.findRequiredView(source, R.id.backpic, "method 'onBackPressed'");
    view7f0a0071 = view;
    // The clicked view is passed on, so the target's onBackPressed here is an overload that takes
    // a View.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.send_button, "method 'onClickSendButton'");
    view7f0a0351 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSendButton(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WebinarChatActivity target = this.target;
    // A second unbind call fails here rather than clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to views from the destroyed layout.
    target.mMessageEditText = null;
    target.mDoctorName = null;
    target.toolbar = null;
    target.mChatBoxLayout = null;
    target.progressBarView = null;
    target.disableText = null;
    target.info = null;
    target.webinarTime = null;
    target.groupNotifIcon = null;

    // The listeners are removed as well, because each anonymous listener holds the activity.
    view7f0a0071.setOnClickListener(null);
    view7f0a0071 = null;
    view7f0a0351.setOnClickListener(null);
    view7f0a0351 = null;
  }
}
