/*
 * Binds a ChatFragment's view fields and click handlers to views found under a given root view,
 * and clears them again on unbind. The constructor looks up each view by id and fails if one is
 * missing or has the wrong type. It assigns each view to the fragment's field. For clickable views
 * it also keeps its own reference and installs a debouncing listener that forwards to a fragment
 * method. unbind is valid once: it nulls every bound field, removes all six listeners and drops
 * its references, and a second call throws.
 */
package com.pritedex.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritedex.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ChatFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the binding as already cleared.
   */
  private ChatFragment target;

  /**
   * Kept only so unbind can remove the listener; the five view fields below serve the same
   * purpose.
   */
  private View groupNotifIconView;

  private View groupExitIconView;

  private View toolbarLayoutView;

  private View attachGalleryView;

  private View attachPdfView;

  private View sendButtonView;

  public ChatFragment_ViewBinding(final ChatFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent or the view has another type; the quoted description is used only
    // in that error message.
    target.mMessageEditText = Utils.findRequiredViewAsType(source, R.id.messageEditText, "field 'mMessageEditText'", EditText.class);
    target.mGroupName = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'mGroupName'", TextView.class);
    target.mProfilePic = Utils.findRequiredViewAsType(source, R.id.group_image, "field 'mProfilePic'", CircleImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // This view backs both a field and a click method, so it is looked up once and then cast, with
    // a description naming both.
    view = Utils.findRequiredView(source, R.id.group_notif_icon, "field 'mGroupNotificationIcon' and method 'onClickNotificationIcon'");
    target.mGroupNotificationIcon = Utils.castView(view, R.id.group_notif_icon, "field 'mGroupNotificationIcon'", ImageView.class);
    groupNotifIconView = view;
    // The debouncing listener ignores further taps until it re-enables itself, so a rapid double
    // tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNotificationIcon(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.group_exit_icon, "field 'mGroupExitIcon' and method 'onClickExitIcon'");
    target.mGroupExitIcon = Utils.castView(view, R.id.group_exit_icon, "field 'mGroupExitIcon'", ImageView.class);
    groupExitIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickExitIcon(p0);
      }
    });
    // Bound as a plain View, so no type check is made; the same applies to mRevealView and tag.
    target.chatBoxLayout = Utils.findRequiredView(source, R.id.chat_box_layout, "field 'chatBoxLayout'");
    target.mAttachButton = Utils.findRequiredViewAsType(source, R.id.attach_image_btn, "field 'mAttachButton'", ImageView.class);
    target.mRevealView = Utils.findRequiredView(source, R.id.reveal_items, "field 'mRevealView'");
    target.mMessageRecyclerView = Utils.findRequiredViewAsType(source, R.id.messageRecyclerView, "field 'mMessageRecyclerView'", RecyclerView.class);
    target.backButton = Utils.findRequiredViewAsType(source, R.id.back_button, "field 'backButton'", ImageView.class);
    target.tag = Utils.findRequiredView(source, R.id.tag, "field 'tag'");
    target.replyText = Utils.findRequiredViewAsType(source, R.id.replyText, "field 'replyText'", TextView.class);
    target.closeReply = Utils.findRequiredViewAsType(source, R.id.closeReply, "field 'closeReply'", ImageButton.class);
    target.replyLayout = Utils.findRequiredViewAsType(source, R.id.replyLayout, "field 'replyLayout'", RelativeLayout.class);
    target.replyUser = Utils.findRequiredViewAsType(source, R.id.replyUser, "field 'replyUser'", TextView.class);
    // Only a click method is bound here; the fragment gets no field for this view.
    view = Utils.findRequiredView(source, R.id.toolbar_ll, "method 'onClickToolbar'");
    toolbarLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickToolbar(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.attach_gallery, "method 'onClickAttachGallery'");
    attachGalleryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAttachGallery(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.attach_pdf, "method 'onClickAttachPdf'");
    attachPdfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAttachPdf(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sendButton, "method 'onClickSendButton'");
    sendButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSendButton(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChatFragment target = this.target;
    // Guards against a second unbind, since the state it would clear is already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a later call fails the check above.
    this.target = null;

    target.mMessageEditText = null;
    target.mGroupName = null;
    target.mProfilePic = null;
    target.toolbar = null;
    target.mGroupNotificationIcon = null;
    target.mGroupExitIcon = null;
    target.chatBoxLayout = null;
    target.mAttachButton = null;
    target.mRevealView = null;
    target.mMessageRecyclerView = null;
    target.backButton = null;
    target.tag = null;
    target.replyText = null;
    target.closeReply = null;
    target.replyLayout = null;
    target.replyUser = null;

    // Removing the listeners stops the views from holding anonymous listeners that still reference
    // the fragment.
    groupNotifIconView.setOnClickListener(null);
    groupNotifIconView = null;
    groupExitIconView.setOnClickListener(null);
    groupExitIconView = null;
    toolbarLayoutView.setOnClickListener(null);
    toolbarLayoutView = null;
    attachGalleryView.setOnClickListener(null);
    attachGalleryView = null;
    attachPdfView.setOnClickListener(null);
    attachPdfView = null;
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
  }
}
