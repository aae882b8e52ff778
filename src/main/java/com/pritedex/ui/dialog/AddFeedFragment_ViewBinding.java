/*
 * Binds the views of an add-feed layout into the fields of an AddFeedFragment and routes five
 * clickable views to the fragment's handler methods, then undoes both on unbind. The constructor
 * looks up every view by id in source, so the layout must already be inflated, and each lookup is
 * required. All five clicked views are also kept in this object so unbind can clear their
 * listeners. unbind works once: it nulls target, and a second call sees that and throws.
 */
package com.pritedex.ui.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.freesoulapps.preview.android.Preview;
import com.pritedex.R;

public class AddFeedFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being filled in. The constructor sets it and unbind nulls it, and unbind uses
   * that null to detect a repeated call.
   */
  private AddFeedFragment target;

  /**
   * Each of these fields keeps a clicked view so unbind can detach its listener. The target's
   * fields alone would miss add_tags_btn and add_link, which have no field there.
   */
  private View btnDoneView;

  private View uploadImgBtnView;

  private View addLinkBtnView;

  private View addTagsBtnView;

  private View addLinkView;

  /**
   * source must be a root that contains every id used below. A view that is both a field and a
   * click target is looked up once, cast into the target field, stored here, and then given its
   * listener.
   */
  public AddFeedFragment_ViewBinding(final AddFeedFragment target, View source) {
    this.target = target;

    // view is reused for each clickable lookup in turn, so it must be copied into its matching
    // field before the next lookup overwrites it.
    View view;
    // findRequiredViewAsType throws an IllegalStateException carrying the description string when
    // the id is missing or the view has another type, so a layout change shows up here at bind
    // time.
    target.mFeedContent = Utils.findRequiredViewAsType(source, R.id.feed_content, "field 'mFeedContent'", EditText.class);
    target.mUsername = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUsername'", TextView.class);
    target.mImageUploadedTv = Utils.findRequiredViewAsType(source, R.id.image_uploaded_text, "field 'mImageUploadedTv'", TextView.class);
    target.llInput = Utils.findRequiredViewAsType(source, R.id.llInput, "field 'llInput'", LinearLayout.class);
    target.llInputAttach = Utils.findRequiredViewAsType(source, R.id.llinputattach, "field 'llInputAttach'", LinearLayout.class);
    target.lltagSection = Utils.findRequiredViewAsType(source, R.id.lltagSection, "field 'lltagSection'", LinearLayout.class);
    target.llimgSection = Utils.findRequiredViewAsType(source, R.id.llimgSection, "field 'llimgSection'", LinearLayout.class);
    target.lllinkSection = Utils.findRequiredViewAsType(source, R.id.lllinkSection, "field 'lllinkSection'", LinearLayout.class);
    target.rllinkinput = Utils.findRequiredViewAsType(source, R.id.rllinkinput, "field 'rllinkinput'", RelativeLayout.class);
    target.cardViewPreview = Utils.findRequiredViewAsType(source, R.id.cardViewPreview, "field 'cardViewPreview'", CardView.class);
    target.preview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'preview'", Preview.class);
    target.imagesRv = Utils.findRequiredViewAsType(source, R.id.images_rv, "field 'imagesRv'", RecyclerView.class);
    // The description names both the field and the handler, so an error for a missing view reports
    // both uses.
    view = Utils.findRequiredView(source, R.id.btnDone, "field 'btnDone' and method 'onPostClicked'");
    target.btnDone = Utils.castView(view, R.id.btnDone, "field 'btnDone'", TextView.class);
    btnDoneView = view;
    // The debouncing listener drops a click that arrives while another is still being dispatched,
    // so a double tap posts once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view, passed to the handler unchanged.
        target.onPostClicked(p0);
      }
    });
    target.link_content = Utils.findRequiredViewAsType(source, R.id.link_content, "field 'link_content'", EditText.class);
    view = Utils.findRequiredView(source, R.id.upload_img_btn, "field 'upload_img_btn' and method 'onUploadImageClicked'");
    target.upload_img_btn = Utils.castView(view, R.id.upload_img_btn, "field 'upload_img_btn'", ImageButton.class);
    uploadImgBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUploadImageClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_link_btn, "field 'add_link_btn' and method 'onLinkDoneClicked'");
    target.add_link_btn = Utils.castView(view, R.id.add_link_btn, "field 'add_link_btn'", ImageButton.class);
    addLinkBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLinkDoneClicked(p0);
      }
    });
    // This button has only a handler, so it is fetched with findRequiredView and is never cast or
    // stored on target.
    view = Utils.findRequiredView(source, R.id.add_tags_btn, "method 'onAddHashtagButton'");
    addTagsBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddHashtagButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_link, "method 'onAddLinkButton'");
    addLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddLinkButton(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copying to a local lets the field be nulled before the clearing starts. That order is what
    // makes a second call throw instead of clearing twice.
    AddFeedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the target holds no reference to any view from this layout.
    target.mFeedContent = null;
    target.mUsername = null;
    target.mImageUploadedTv = null;
    target.llInput = null;
    target.llInputAttach = null;
    target.lltagSection = null;
    target.llimgSection = null;
    target.lllinkSection = null;
    target.rllinkinput = null;
    target.cardViewPreview = null;
    target.preview = null;
    target.imagesRv = null;
    target.btnDone = null;
    target.link_content = null;
    target.upload_img_btn = null;
    target.add_link_btn = null;

    // Each anonymous listener captures target, so the listeners are detached from the kept views;
    // otherwise those views would still reach the fragment.
    btnDoneView.setOnClickListener(null);
    btnDoneView = null;
    uploadImgBtnView.setOnClickListener(null);
    uploadImgBtnView = null;
    addLinkBtnView.setOnClickListener(null);
    addLinkBtnView = null;
    addTagsBtnView.setOnClickListener(null);
    addTagsBtnView = null;
    addLinkView.setOnClickListener(null);
    addLinkView = null;
  }
}
