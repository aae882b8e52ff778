/*
 * Binds the sign-up and login screen's views to SocialSignUpLoginActivity fields and wires four of
 * them to click handlers on the activity. Each clickable view is found, cast to its field type,
 * kept in a private field, and given a debouncing listener that calls one activity method. The
 * facebook button and the footer text are bound without listeners. In unbind, the field references
 * are cleared, then the listener is removed from each kept view. A second unbind throws, because
 * the target reference is dropped on the first call.
 */
package com.pritedex.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;
import com.pritedex.R;

public class SocialSignUpLoginActivity_ViewBinding implements Unbinder {
  private SocialSignUpLoginActivity target;

  /**
   * The raw clickable views are held here so that unbind can remove their listeners after the
   * activity fields are nulled.
   */
  private View fbButtonLayoutView;

  private View googleSignInButtonView;

  private View loginButtonView;

  private View createAccountButtonView;

  public SocialSignUpLoginActivity_ViewBinding(SocialSignUpLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SocialSignUpLoginActivity_ViewBinding(final SocialSignUpLoginActivity target,
      View source) {
    this.target = target;

    View view;
    // Found as a plain View and then cast separately, so the same reference can both fill the
    // field and receive the listener.
    view = Utils.findRequiredView(source, R.id.facebook_login_button, "field 'fbButtonLayout' and method 'performFacebookLogin'");
    target.fbButtonLayout = Utils.castView(view, R.id.facebook_login_button, "field 'fbButtonLayout'", FrameLayout.class);
    fbButtonLayoutView = view;
    // ButterKnife's debouncing listener collapses rapid repeated clicks, so a double tap starts
    // the facebook login once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.performFacebookLogin();
      }
    });
    // Bound as a field only, with no click handler; taps on it are handled by the view itself.
    target.fbLoginButton = Utils.findRequiredViewAsType(source, R.id.facebook_button, "field 'fbLoginButton'", LoginButton.class);
    view = Utils.findRequiredView(source, R.id.google_sign_in_button, "field 'googleSignInButton' and method 'googleSignIn'");
    target.googleSignInButton = Utils.castView(view, R.id.google_sign_in_button, "field 'googleSignInButton'", LinearLayout.class);
    googleSignInButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.googleSignIn();
      }
    });
    // The login and create-account buttons follow the same pattern of find, cast, keep and listen,
    // with handleLogin and handleSignUp as their targets.
    view = Utils.findRequiredView(source, R.id.login_button, "field 'loginButton' and method 'handleLogin'");
    target.loginButton = Utils.castView(view, R.id.login_button, "field 'loginButton'", Button.class);
    loginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.create_account_button, "field 'createAccountButton' and method 'handleSignUp'");
    target.createAccountButton = Utils.castView(view, R.id.create_account_button, "field 'createAccountButton'", Button.class);
    createAccountButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleSignUp();
      }
    });
    target.footerText = Utils.findRequiredViewAsType(source, R.id.footer_text, "field 'footerText'", TextView.class);
  }

  @Override
  public void unbind() {
    SocialSignUpLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so a repeated unbind throws at the check above instead of
    // running twice.
    this.target = null;

    target.fbButtonLayout = null;
    target.fbLoginButton = null;
    target.googleSignInButton = null;
    target.loginButton = null;
    target.createAccountButton = null;
    target.footerText = null;

    // Each anonymous listener captures the activity, so removing the listeners releases the
    // activity from the views that outlive this binding.
    fbButtonLayoutView.setOnClickListener(null);
    fbButtonLayoutView = null;
    googleSignInButtonView.setOnClickListener(null);
    googleSignInButtonView = null;
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    createAccountButtonView.setOnClickListener(null);
    createAccountButtonView = null;
  }
}
