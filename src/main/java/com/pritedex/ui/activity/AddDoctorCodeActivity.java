/*
 * Screen where a user enters a doctor refer code, an alias and an optional hospital patient id to
 * link with a doctor. On submit it checks the two required fields, builds a DoctorConnectRequest
 * and hands it to AddDoctorCodePresenter. A progress dialog that cannot be cancelled stays up
 * until the presenter answers through the UIUpdateListener callbacks. A positive answer stores the
 * alias, doctor name and doctor id on the application singleton, posts OnDoctorAddedEvent,
 * subscribes to a push topic and closes the screen. The presenter is bound in onCreate and unbound
 * in onDestroy.
 */
package com.pritedex.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pritedex.presenter.AddDoctorCodePresenter;
import com.pritedex.interfaces.UIUpdateListener;
import com.pritedex.retrofit.DoctorConnectRequest;
import com.pritedex.retrofit.DoctorConnectResponse;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pritedex.R;
import com.pritedex.app.PritedexApplication;
import com.pritedex.events.OnDoctorAddedEvent;
import com.pritedex.util.AnalyticsHelper;
import com.pritedex.util.Utils;

import org.greenrobot.eventbus.EventBus;

public class AddDoctorCodeActivity extends BaseActivity implements UIUpdateListener {

    @BindView(R.id.doctor_code)
    EditText doctorCode;
    @BindView(R.id.hospital_patient_id)
    EditText hospitalPatientId;
    @BindView(R.id.mother_alias)
    EditText mother_alias;
    /**
     * Created on each valid submit and dismissed by closeDialog when the presenter calls back.
     */
    private ProgressDialog mProgressDialog;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.tilalias)
    TextInputLayout tilAlias;
    @BindView(R.id.tilDocCode)
    TextInputLayout tilDocCode;

    AddDoctorCodePresenter addDoctorCodePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_doctor_code);
        // Binding must come before any use of the annotated fields, or the toolbar and alias calls
        // below would hit null.
        ButterKnife.bind(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        addDoctorCodePresenter = new AddDoctorCodePresenter();
        addDoctorCodePresenter.bindView(this);
        // The alias field starts with the stored user name. If that name is empty, the alias check
        // fails until the user types an alias.
        mother_alias.setText(PritedexApplication.getInstance().getUserName());
    }

    @OnClick(R.id.footer_text)
    public void onTncclick(View v) {
        Intent webIntent = new Intent(AddDoctorCodeActivity.this,
                WebViewActivity.class);
        webIntent.putExtra("link", "https://www.app.example/terms");
        startActivity(webIntent);
    }


    @OnClick(R.id.connect_button)
    public void onClickSubmit(View view) {
        String refer_code = doctorCode.getText().toString();
        String hospital_patient_id = hospitalPatientId.getText().toString();
        String mother_aliasStr = mother_alias.getText().toString();
        DoctorConnectRequest doctorConnectRequest = new DoctorConnectRequest();
        // The patient id is optional and stays unset on the request when blank.
        if (!Utils.isNullOrEmpty(hospital_patient_id)) {
            doctorConnectRequest.hospital_patient_id = hospitalPatientId.getText().toString();
        }
        // Both required fields are checked on their own before any decision, so the alias and
        // refer code errors can both appear from one tap.
        if (!Utils.isNullOrEmpty(mother_aliasStr)) {
            tilAlias.setErrorEnabled(false);
            doctorConnectRequest.mother_alias = mother_alias.getText().toString();
        } else {
            tilAlias.setErrorEnabled(true);
            tilAlias.setError("Alias name cannot be empty");
        }
        if (!Utils.isNullOrEmpty(refer_code)) {
            tilDocCode.setErrorEnabled(false);
            doctorConnectRequest.refer_code = refer_code;
        } else {
            tilDocCode.setErrorEnabled(true);
            tilDocCode.setError("Doctor refer code cannot be empty");
        }

        // The request is sent only when both required fields are non-empty. For example, a filled
        // code with a blank alias shows only the alias error and sends nothing.
        if (!Utils.isNullOrEmpty(refer_code) && !Utils.isNullOrEmpty(mother_aliasStr)) {

            doctorConnectRequest.refer_code = refer_code;
            addDoctorCodePresenter.connectWithDoctor(doctorConnectRequest);
            // Because it cannot be cancelled, it blocks further taps on submit until a callback
            // dismisses it.
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage("Sending request to your Doctor");
            mProgressDialog.show();
            AnalyticsHelper.getInstance().getMixPanel(this).track("tap_add_refer_code");
        }
    }

    /**
     * The null check covers a callback that arrives before any dialog exists. Any exception from
     * dismiss is swallowed, so closing never throws into the callback.
     */
    private void closeDialog() {
        try {
            if (mProgressDialog != null)
                if (mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
        } catch (final Exception ignored) {

        }
    }

    @Override
    public void showError(Throwable error) {
        closeDialog();
        error.printStackTrace();
    }

    @Override
    public void showContent(Object content) {
        // Only a DoctorConnectResponse is handled here, and any other content is ignored.
        if (content instanceof DoctorConnectResponse) {
            closeDialog();
            DoctorConnectResponse doctorConnectResponse = (DoctorConnectResponse) content;
            PritedexApplication instance = PritedexApplication.getInstance();
            // && binds tighter than ||, so this counts as success when error is present and false,
            // or when success is present and true. For example, error=null with success=true
            // succeeds, while error=true with success=null shows the failure toast.
            if (doctorConnectResponse.error != null && !doctorConnectResponse.error
                    || doctorConnectResponse.success != null && doctorConnectResponse.success) {
                // The alias is saved only when non-empty, so any earlier stored alias is kept
                // otherwise.
                String aliasName = mother_alias.getText().toString();
                if (!Utils.isNullOrEmpty(aliasName))
                    PritedexApplication.getInstance().setUserAliasName(aliasName);
                instance.setDoctorName(doctorConnectResponse.name);
                instance.setDoctorId(doctorConnectResponse.doctor_id);
                EventBus.getDefault().post(new OnDoctorAddedEvent());
                AnalyticsHelper.getInstance().getMixPanel(this).track("doctor_connect_success");
                Toast.makeText(AddDoctorCodeActivity.this, "Request sent successfully to your Doctor "+doctorConnectResponse.name, Toast.LENGTH_LONG).show();
                // Push topic shared by this doctor and this user
                FirebaseMessaging.getInstance().subscribeToTopic(doctorConnectResponse.doctor_id+"_" +instance.getUserId_2());
                // OnDoctorAddedEvent has already been posted to subscribers before this screen
                // closes.
                finish();
            } else {
                Toast.makeText(AddDoctorCodeActivity.this,
                        "There was some problem in connecting! Please check your refer code or write a feedback email",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void showLoading(boolean loading) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow enabled in onCreate arrives as android.R.id.home and just finishes
        // the screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Detaches this activity from the presenter, pairing with bindView in onCreate.
        addDoctorCodePresenter.unbindView(this);
        super.onDestroy();
    }
}
