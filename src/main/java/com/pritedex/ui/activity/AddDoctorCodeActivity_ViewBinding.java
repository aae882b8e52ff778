/*
 * Connects AddDoctorCodeActivity to its layout. The constructor finds each required view by id,
 * assigns it to the matching activity field, and attaches debounced click listeners. These forward
 * taps on the footer text and the connect button to onTncclick and onClickSubmit. unbind reverses
 * this by clearing the fields and listeners, and it may run only once.
 */
package com.pritedex.ui.activity;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.pritedex.R;

public class AddDoctorCodeActivity_ViewBinding implements Unbinder {
  private AddDoctorCodeActivity target;

  /**
   * Kept so unbind can remove the footer text listener.
   */
  private View view7f0a0183;

  /**
   * Kept so unbind can remove the connect button listener.
   */
  private View view7f0a00e1;

  public AddDoctorCodeActivity_ViewBinding(AddDoctorCodeActivity target) {
    // The one-argument form searches the activity window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  public AddDoctorCodeActivity_ViewBinding(final AddDoctorCodeActivity target, View source) {
    this.target = target;

    View view;
    // A missing view, or a view of another type, makes the lookup throw, with the quoted
    // description in the message.
    target.doctorCode = Utils.findRequiredViewAsType(source, R.id.doctor_code, "field 'doctorCode'", EditText.class);
    target.tilDocCode = Utils.findRequiredViewAsType(source, R.id.tilDocCode, "field 'tilDocCode'", TextInputLayout.class);
    target.hospitalPatientId = Utils.findRequiredViewAsType(source, R.id.hospital_patient_id, "field 'hospitalPatientId'", EditText.class);
    target.mother_alias = Utils.findRequiredViewAsType(source, R.id.mother_alias, "field 'mother_alias'", EditText.class);
    target.tilAlias = Utils.findRequiredViewAsType(source, R.id.tilalias, "field 'tilAlias'", TextInputLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.footer_text, "method 'onTncclick'");
    view7f0a0183 = view;
    // Debouncing drops a rapid second tap, which limits double submits on the connect button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTncclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.connect_button, "method 'onClickSubmit'");
    view7f0a00e1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSubmit(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AddDoctorCodeActivity target = this.target;
    // Setting target to null first makes a second unbind call throw instead of clearing everything
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.doctorCode = null;
    target.tilDocCode = null;
    target.hospitalPatientId = null;
    target.mother_alias = null;
    target.tilAlias = null;
    target.toolbar = null;

    view7f0a0183.setOnClickListener(null);
    view7f0a0183 = null;
    view7f0a00e1.setOnClickListener(null);
    view7f0a00e1 = null;
  }
}
