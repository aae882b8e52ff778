/*
 * Connects SalesConsultationChatActivity's view fields and click handlers to views found under a
 * root view, and clears them again in unbind. The constructor fills nine fields by resource id. It
 * also gives four views that have no field a DebouncingOnClickListener that calls an activity
 * method, and keeps those four views so unbind can detach their listeners. unbind can be called
 * only once.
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

public class SalesConsultationChatActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; nulled by unbind so that a second call throws.
     */
    private SalesConsultationChatActivity target;

    /**
     * The four view fields keep the click-only views so their listeners can be removed; they are
     * not exposed to the activity.
     */
    private View view2131361871;

    private View view2131361938;

    private View view2131361849;

    private View view2131361850;

    public SalesConsultationChatActivity_ViewBinding(SalesConsultationChatActivity target) {
        // Uses the window's decor view as the search root, so setContentView must already have
        // run.
        this(target, target.getWindow().getDecorView());
    }

    public SalesConsultationChatActivity_ViewBinding(final SalesConsultationChatActivity target,
            View source) {
        this.target = target;

        View view;
        target.mMessageEditText = Utils.findRequiredViewAsType(source, R.id.messageEditText, "field 'mMessageEditText'", EditText.class);
        target.mDoctorName = Utils.findRequiredViewAsType(source, R.id.doctor_name, "field 'mDoctorName'", TextView.class);
        target.mDoctorImage = Utils.findRequiredViewAsType(source, R.id.doctor_image, "field 'mDoctorImage'", ImageView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // No type is given, so the field receives the view as a plain View with no cast.
        target.mChatBoxLayout = Utils.findRequiredView(source, R.id.chat_box_layout, "field 'mChatBoxLayout'");
        target.mRevealView = Utils.findRequiredView(source, R.id.reveal_items, "field 'mRevealView'");
        target.mAttachButton = Utils.findRequiredViewAsType(source, R.id.attach_image_btn, "field 'mAttachButton'", ImageView.class);
        target.progressBarView = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBarView'", ProgressBar.class);
        target.dr_initial = Utils.findRequiredViewAsType(source, R.id.dr_initial, "field 'dr_initial'", TextView.class);
        // The back button has no field and calls the activity's onBackPressed overload that takes
        // the clicked View.
        view = Utils.findRequiredView(source, R.id.back_btn, "method 'onBackPressed'");
        view2131361871 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackPressed(p0);
            }
        });
        // Sending, gallery and PDF attachment each pass the clicked view to their handler;
        // debouncing drops rapid repeat taps.
        view = Utils.findRequiredView(source, R.id.sendButton, "method 'onClickSendButton'");
        view2131361938 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSendButton(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_attach_gallery, "method 'onClickAttachGallery'");
        view2131361849 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAttachGallery(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_attach_pdf, "method 'onClickAttachPdf'");
        view2131361850 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAttachPdf(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SalesConsultationChatActivity target = this.target;
        // Guards against unbinding twice; the reference is cleared right after.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Drops the activity's references to the nine bound views.
        target.mMessageEditText = null;
        target.mDoctorName = null;
        target.mDoctorImage = null;
        target.toolbar = null;
        target.mChatBoxLayout = null;
        target.mRevealView = null;
        target.mAttachButton = null;
        target.progressBarView = null;
        target.dr_initial = null;

        // The listeners capture the activity, so each is removed and its view released.
        view2131361871.setOnClickListener(null);
        view2131361871 = null;
        view2131361938.setOnClickListener(null);
        view2131361938 = null;
        view2131361849.setOnClickListener(null);
        view2131361849 = null;
        view2131361850.setOnClickListener(null);
        view2131361850 = null;
    }
}
