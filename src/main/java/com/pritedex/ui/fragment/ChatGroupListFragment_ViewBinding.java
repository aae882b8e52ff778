/*
 * Binds the fragment's @BindView fields and two click handlers to views found under a given root
 * view, and clears them again in unbind. The constructor looks up each id with ButterKnife's
 * findRequired helpers, which throw when a view is missing or has the wrong type. It wires
 * debouncing click listeners to the consultation and sales cards. unbind nulls every field,
 * detaches both listeners, and throws IllegalStateException if called a second time.
 */
package com.pritedex.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritedex.R;

/**
 * Keeps the target and the two clickable views so unbind can clear fields and remove the
 * listeners.
 */
public class ChatGroupListFragment_ViewBinding implements Unbinder {
    private ChatGroupListFragment target;

    private View consultationLayoutView;
    private View salesConsultationLayoutView;

    @UiThread
    public ChatGroupListFragment_ViewBinding(final ChatGroupListFragment target, View source) {
        this.target = target;

        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.joinedRv = Utils.findRequiredViewAsType(source, R.id.joined_recycler_view, "field 'joinedRv'", RecyclerView.class);
        target.unjoinedRv = Utils.findRequiredViewAsType(source, R.id.unjoined_recycler_view, "field 'unjoinedRv'", RecyclerView.class);
        target.doctorLayout = Utils.findRequiredView(source, R.id.doctor_layout, "field 'doctorLayout'");
        target.doctorName = Utils.findRequiredViewAsType(source, R.id.doctor_name, "field 'doctorName'", TextView.class);
        target.chatButton = Utils.findRequiredViewAsType(source, R.id.consult_chat_btn, "field 'chatButton'", TextView.class);
        target.dr_initial = Utils.findRequiredViewAsType(source, R.id.dr_initial, "field 'dr_initial'", TextView.class);
        target.group_image = Utils.findRequiredViewAsType(source, R.id.group_image, "field 'group_image'", ImageView.class);
        // sales_consultation_layout is both a field and a click target, so it is found once, cast
        // to CardView, and kept for unbind.
        view = Utils.findRequiredView(source, R.id.sales_consultation_layout, "field 'sales_consultation_layout' and method 'onClickStartSalesConsultation'");
        target.sales_consultation_layout = Utils.castView(view, R.id.sales_consultation_layout, "field 'sales_consultation_layout'", CardView.class);
        salesConsultationLayoutView = view;
        // DebouncingOnClickListener ignores further clicks until the current one has been handled,
        // then forwards the click to the fragment method.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickStartSalesConsultation(clicked);
            }
        });
        target.sales_consult = Utils.findRequiredViewAsType(source, R.id.sales_consult, "field 'sales_consult'", TextView.class);
        target.salesChatButton = Utils.findRequiredViewAsType(source, R.id.sales_consult_chat_btn, "field 'salesChatButton'", TextView.class);
        target.sales_initial = Utils.findRequiredViewAsType(source, R.id.sales_initial, "field 'sales_initial'", TextView.class);
        target.sales_group_image = Utils.findRequiredViewAsType(source, R.id.sales_group_image, "field 'sales_group_image'", ImageView.class);
        // consultation_layout has no field, only the onClickStartConsultation handler.
        view = Utils.findRequiredView(source, R.id.consultation_layout, "method 'onClickStartConsultation'");
        consultationLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickStartConsultation(clicked);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        ChatGroupListFragment target = this.target;
        // target doubles as a flag: null means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.joinedRv = null;
        target.unjoinedRv = null;
        target.doctorLayout = null;
        target.doctorName = null;
        target.chatButton = null;
        target.dr_initial = null;
        target.group_image = null;
        target.sales_consultation_layout = null;
        target.sales_consult = null;
        target.salesChatButton = null;
        target.sales_initial = null;
        target.sales_group_image = null;

        // Listeners are removed before the references are dropped so the views no longer call into
        // the fragment.
        salesConsultationLayoutView.setOnClickListener(null);
        salesConsultationLayoutView = null;
        consultationLayoutView.setOnClickListener(null);
        consultationLayoutView = null;
    }
}
