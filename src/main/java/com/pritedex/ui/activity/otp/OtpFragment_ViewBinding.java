/*
 * Connects OtpFragment's annotated fields to views in the inflated layout and routes clicks on the
 * verify button and the resend text to onVerifyClick and onResendClick. The constructor sets all
 * of this up, and unbind reverses it exactly once.
 */
package com.pritedex.ui.activity.otp;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.irvingryan.VerifyCodeView;
import com.pritedex.R;
import com.pritedex.ui.views.TextViewLato;
import com.pritedex.ui.views.TextViewLatoBold;

public class OtpFragment_ViewBinding implements Unbinder {
  private OtpFragment target;

  private View btnverifyView;

  private View tvresendView;

  @UiThread
  public OtpFragment_ViewBinding(final OtpFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException naming the field if the id is missing or has the
    // wrong type, so the layout must contain all six views.
    target.tvTitleOtp = Utils.findRequiredViewAsType(source, R.id.tvTitleOtp, "field 'tvTitleOtp'", TextViewLatoBold.class);
    target.otpView = Utils.findRequiredViewAsType(source, R.id.otpView, "field 'otpView'", VerifyCodeView.class);
    view = Utils.findRequiredView(source, R.id.btnverify, "field 'btnverify' and method 'onVerifyClick'");
    target.btnverify = Utils.castView(view, R.id.btnverify, "field 'btnverify'", Button.class);
    // The raw view is kept so unbind can remove its listener.
    btnverifyView = view;
    // The debouncing listener ignores rapid repeated clicks before forwarding to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onVerifyClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvresend, "field 'tvresend' and method 'onResendClick'");
    target.tvresend = Utils.castView(view, R.id.tvresend, "field 'tvresend'", TextViewLatoBold.class);
    tvresendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onResendClick(clicked);
      }
    });
    target.otpHeader = Utils.findRequiredViewAsType(source, R.id.otpHeader, "field 'otpHeader'", TextViewLato.class);
    target.toolbarBase = Utils.findRequiredViewAsType(source, R.id.toolbar_base, "field 'toolbarBase'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OtpFragment target = this.target;
    // A second call throws, since target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later call fail at the check above.
    this.target = null;

    target.tvTitleOtp = null;
    target.otpView = null;
    target.btnverify = null;
    target.tvresend = null;
    target.otpHeader = null;
    target.toolbarBase = null;

    // Removing the listeners drops their captured reference to the fragment.
    btnverifyView.setOnClickListener(null);
    btnverifyView = null;
    tvresendView.setOnClickListener(null);
    tvresendView = null;
  }
}
