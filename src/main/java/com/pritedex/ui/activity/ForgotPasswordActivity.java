/*
 * Lets a user either request a password-reset email or set a new password, choosing the mode by
 * whether the email input layout is visible. A confirm tap validates the relevant field, fills
 * only the matching field of a ForgotPasswordRequest and passes it to ForgotPasswordPresenter. The
 * presenter reports back through the UIUpdateListener callbacks: a non-null result shows a toast
 * for the current mode and closes the screen, and any error shows a retry toast. The presenter is
 * bound in onCreate and unbound in onDestroy, so requests go out only while the view is attached.
 */
package com.pritedex.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;
import com.pritedex.R;
import com.pritedex.interfaces.UIUpdateListener;
import com.pritedex.presenter.ForgotPasswordPresenter;
import com.pritedex.retrofit.ForgotPasswordRequest;
import com.pritedex.util.Utils;

public class ForgotPasswordActivity extends BaseActivity implements UIUpdateListener {

    @BindView(R.id.password)
    EditText mPassword;

    @BindView(R.id.username)
    EditText mUsername;

    @BindView(R.id.til_email)
    TextInputLayout mTilEmail;

    @BindView(R.id.til_password)
    TextInputLayout mTilPassword;

    private ForgotPasswordPresenter mPresenter;
    private Context mCtx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        // Binding must follow setContentView, because the bound fields and the confirm click
        // listener are looked up in the inflated layout.
        ButterKnife.bind(this);

        // Kept so the toasts in the validators and callbacks use the activity as their context.
        mCtx = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.reset_password);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mPresenter = new ForgotPasswordPresenter();
        mPresenter.bindView(this);
    }

    @OnClick(R.id.confirm_button)
    public void confirmButtonClicked(View view) {

        ForgotPasswordRequest request = new ForgotPasswordRequest();
        // Uses the same visibility test as showContent, so the success message matches the request
        // that was sent. In email mode only username is set, and in password mode only password.
        if (mTilEmail.getVisibility() == View.VISIBLE) {
            if (!isValidEmail()) return;
            request.username = mUsername.getText().toString();
            mPresenter.forgotPassword(request);
        } else if (isValidPassWord()) {
            request.password = mPassword.getText().toString();
            mPresenter.forgotPassword(request);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private boolean isValidPassWord() {
        // Rejects anything under 8 characters: "abc1234" (7) shows the toast and returns false,
        // while "abcd1234" (8) passes.
        if (Utils.isNullOrEmpty(mPassword.getText().toString()) || mPassword.getText().toString().length() < 8) {
            Toast.makeText(mCtx, R.string.min_char_password_error_text, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private boolean isValidEmail() {
        if (!Utils.isEmailAddress(mUsername.getText().toString())) {
            Toast.makeText(mCtx, R.string.valid_email_error_text, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so no menu items are added.
        return true;
    }

    @Override
    public void showLoading(boolean isLoading) {

    }

    @Override
    public void showContent(Object content) {
        // A null result is ignored: no toast is shown and the screen stays open.
        if (content != null) {
            if (mTilEmail.getVisibility() == View.VISIBLE) {
                Toast.makeText(mCtx, R.string.email_sent_to_reset_password, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mCtx, R.string.password_changed_successfully, Toast.LENGTH_SHORT).show();
            }
            finish();
        }
    }

    @Override
    public void showError(Throwable error) {
        Toast.makeText(mCtx, R.string.try_again_message, Toast.LENGTH_SHORT).show();
        error.printStackTrace();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.unbindView(this);
    }

}
