/*
 * Shows a cancelable, titleless dialog, inflated from the premium layout with the constructor's
 * context, whose single button only dismisses it. The dialog is the click listener for that
 * button.
 */
package com.pritedex.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pritedex.R;

public class PremiumDialog extends Dialog implements View.OnClickListener {

    private Context mCtx;
    private View mDialogLayout = null;
    private TextView mAwesomeBtn = null;
    private Dialog mDialog = null;

    public PremiumDialog(Context context) {
        super(context);
        mCtx = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) mCtx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDialogLayout = inflater.inflate(R.layout.premium_dialog, null);
        mDialog = this;
        setCancelable(true);
        setContentView(mDialogLayout);

        mAwesomeBtn = mDialogLayout.findViewById(R.id.awesome_btn);
        mAwesomeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only awesome_btn is handled; a click from any other view does nothing.
        switch (view.getId()) {

            case R.id.awesome_btn:
                mDialog.dismiss();
                break;
        }
    }
}
