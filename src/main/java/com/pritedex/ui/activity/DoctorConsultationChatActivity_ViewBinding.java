/*
 * Binds ten views of DoctorConsultationChatActivity to its fields and hooks four clickable views
 * (back, send, gallery attach and PDF attach) to handler methods through debouncing listeners.
 * Each clickable view is kept in a private field so unbind can detach its listener after clearing
 * the activity's fields. With only the activity passed in, lookups run against its decor view, so
 * the layout must be set before binding. unbind is single-use, and a second call throws.
 */
package com.pritedex.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritedex.R;

public class DoctorConsultationChatActivity_ViewBinding implements Unbinder {
  private DoctorConsultationChatActivity target;

  /**
   * None of the four clickable views is stored on the activity, so these fields are the only
   * references unbind can use to remove their listeners.
   */
  private View backButtonView;

  private View sendButtonView;

  private View attachGalleryView;

  private View attachPdfView;

  public DoctorConsultationChatActivity_ViewBinding(DoctorConsultationChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DoctorConsultationChatActivity_ViewBinding(final DoctorConsultationChatActivity target,
      View source) {
    this.target = target;

    View view;
    target.mMessageEditText = Utils.findRequiredViewAsType(source, R.id.messageEditText, "field 'mMessageEditText'", EditText.class);
    target.mDoctorName = Utils.findRequiredViewAsType(source, R.id.doctor_name, "field 'mDoctorName'", TextView.class);
    target.mDoctorImage = Utils.findRequiredViewAsType(source, R.id.doctor_image, "field 'mDoctorImage'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // These two are plain View lookups with no cast, so any view type carrying these ids satisfies
    // them.
    target.mChatBoxLayout = Utils.findRequiredView(source, R.id.chat_box_layout, "field 'mChatBoxLayout'");
    target.mRevealView = Utils.findRequiredView(source, R.id.reveal_items, "field 'mRevealView'");
    target.mAttachButton = Utils.findRequiredViewAsType(source, R.id.attach_image_btn, "field 'mAttachButton'", ImageView.class);
    target.progressBarView = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBarView'", ProgressBar.class);
    target.dr_initial = Utils.findRequiredViewAsType(source, R.id.dr_initial, "field 'dr_initial'", TextView.class);
    target.disableText = Utils.findRequiredViewAsType(source, R.id.disableText, "field 'disableText'", TextView.class);
    // The back view calls the activity's onBackPressed overload that takes a View, passing the
    // tapped view, not the no-argument system callback.
    view = Utils.findRequiredView(source, R.id.backgroundl_r, "method 'onBackPressed'");
    this.backButtonView = view;
    // The debouncing listener filters taps that arrive in quick succession, so a rapid double tap
    // runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed(p0);
      }
    });
    // The send button is looked up only for its click handler and is not stored on the activity.
    view = Utils.findRequiredView(source, R.id.sendButton, "method 'onClickSendButton'");
    this.sendButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSendButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.photo_library_btn, "method 'onClickAttachGallery'");
    this.attachGalleryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAttachGallery(p0);
      }
    });
    // Gallery and PDF attach are separate views with separate handlers, each stored so unbind can
    // detach it.
    view = Utils.findRequiredView(source, R.id.folder_library_btn, "method 'onClickAttachPdf'");
    this.attachPdfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAttachPdf(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DoctorConsultationChatActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMessageEditText = null;
    target.mDoctorName = null;
    target.mDoctorImage = null;
    target.toolbar = null;
    target.mChatBoxLayout = null;
    target.mRevealView = null;
    target.mAttachButton = null;
    target.progressBarView = null;
    target.dr_initial = null;
    target.disableText = null;

    // Listeners are removed only after all target fields are cleared; then the stored views are
    // released as well.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
    attachGalleryView.setOnClickListener(null);
    attachGalleryView = null;
    attachPdfView.setOnClickListener(null);
    attachPdfView = null;
  }
}
