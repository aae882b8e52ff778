/*
 * Binds the toolbar, title, form fields, button and image of a WebinarDetailsActivity's layout to
 * its fields, and routes taps on the button to onClickAuthenticate. The login button is looked up
 * once and serves both as a field, cast to AppCompatButton, and as the click target, so one
 * debounced listener suffices. unbind fails if it is called twice, nulls every bound field and
 * detaches the listener, so the activity no longer references views from its old layout.
 */
package com.pritedex.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritedex.R;
import com.pritedex.ui.views.TextViewLatoBold;

public class WebinarDetailsActivity_ViewBinding implements Unbinder {
  private WebinarDetailsActivity target;

  private View view7f0a023d;

  public WebinarDetailsActivity_ViewBinding(WebinarDetailsActivity target) {
    // The decor view is only a usable root after the activity's content view has been set.
    this(target, target.getWindow().getDecorView());
  }

  public WebinarDetailsActivity_ViewBinding(final WebinarDetailsActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextViewLatoBold.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", EditText.class);
    target.tvlocation = Utils.findRequiredViewAsType(source, R.id.tvlocation, "field 'tvlocation'", TextViewLatoBold.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", EditText.class);
    // The description names both uses, so an error for a missing button identifies the field and
    // the method together.
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'loginBtn' and method 'onClickAuthenticate'");
    target.loginBtn = Utils.castView(view, R.id.login_btn, "field 'loginBtn'", AppCompatButton.class);
    view7f0a023d = view;
    // The debouncing listener passes rapid repeated taps on to the activity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAuthenticate(p0);
      }
    });
    target.webinarImage = Utils.findRequiredViewAsType(source, R.id.webinar_image, "field 'webinarImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    WebinarDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.name = null;
    target.username = null;
    target.tvlocation = null;
    target.location = null;
    target.loginBtn = null;
    target.webinarImage = null;

    // The listener is detached because the anonymous listener holds the activity.
    view7f0a023d.setOnClickListener(null);
    view7f0a023d = null;
  }
}
