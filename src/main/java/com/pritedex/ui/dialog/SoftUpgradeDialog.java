/*
 * Shows a full-screen, title-less, cancelable prompt to update the app, with one button that opens
 * the app's store page. Each creation of the dialog increments an app-wide count of how often the
 * prompt has been seen. Pressing the button resets that count to zero before trying to open the
 * store.
 */
package com.pritedex.ui.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.pritedex.R;
import com.pritedex.app.PritedexApplication;

public class SoftUpgradeDialog extends Dialog implements View.OnClickListener {

    private Context mCtx = null;
    private View mDialogLayout = null;
    private TextView mSubmitBtn = null;
    private Dialog mDialog = null;

    public SoftUpgradeDialog(Context context) {
        // The full-screen no-title theme makes the prompt cover the whole screen; the feature
        // request below must still come before setContentView in onCreate.
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mCtx = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDialogLayout = ((LayoutInflater)mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.soft_upgrade_dialog, null);
        mDialog = this;
        setCancelable(true);
        setContentView(mDialogLayout);

        mSubmitBtn = mDialogLayout.findViewById(R.id.update_button);
        mSubmitBtn.setOnClickListener(this);

        // onCreate runs once per dialog instance, on its first show, so showing the same instance
        // again does not raise the count.
        PritedexApplication.getInstance().incrementNumTimesSoftUpgradeSeen();
    }

    @Override
    public void onClick(View v) {

        switch(v.getId()) {

            case R.id.update_button:

                // The count is reset before the launch attempt, so it is zeroed even when no store
                // app exists and only the toast appears.
                PritedexApplication.getInstance().setNumTimesSoftUpgradeSeen(0);
                Uri uri = Uri.parse("market://details?id=" + mCtx.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // Keep the store page out of our history and open it in its own task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                // The dialog is dismissed only on a successful launch; on failure it stays open
                // behind the toast.
                try {
                    mCtx.startActivity(goToMarket);
                    mDialog.dismiss();
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(mCtx, R.string.no_play_store_error, Toast.LENGTH_LONG).show();
                }
                break;
        }

    }
}
