/*
 * Shows a title-less, cancelable dialog with three choices about rating the app: open its store
 * page, put it off, or send feedback by email. One click handler serves all three buttons and
 * switches on the clicked view's id. After the switch it records one analytics event whose
 * click_type names the choice. The buttons are found and wired in onCreate, so onClick can only
 * fire after the dialog has been created.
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
import com.pritedex.util.AnalyticsHelper;
import com.pritedex.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class RateUsDialog extends Dialog implements View.OnClickListener {

    private Context mCtx = null;
    private View mDialogLayout = null;
    private TextView mRateBtn = null;
    private TextView mMaybeBtn = null;
    private TextView mNotHappyBtn = null;
    private Dialog mDialog = null;

    public RateUsDialog(Context context) {
        super(context);

        mCtx = context;
        // Called in the constructor so it comes before the setContentView in onCreate; the
        // platform rejects window feature requests made after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDialogLayout = ((LayoutInflater)mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.rate_us_dialog, null);
        mDialog = this;
        setCancelable(true);
        setContentView(mDialogLayout);
        mRateBtn = mDialogLayout.findViewById(R.id.rate_btn);
        mMaybeBtn = mDialogLayout.findViewById(R.id.maybe_btn);
        mNotHappyBtn = mDialogLayout.findViewById(R.id.not_happy_btn);
        mRateBtn.setOnClickListener(this);
        mMaybeBtn.setOnClickListener(this);
        mNotHappyBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Stays empty if an unmatched id ever reaches onClick, and the event below is still
        // tracked in that case.
        String clickType = "";

        switch(v.getId()) {
            case R.id.rate_btn:
                // Built from the running package name, so the store page is for whatever package
                // this build is installed as.
                Uri uri = Uri.parse("market://details?id=" + mCtx.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // Keep the store page out of our history and open it in its own task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                // The dialog is dismissed only if the store app launches; otherwise a toast is
                // shown, the dialog stays open, and the click is still tracked as rate_now.
                try {
                    mCtx.startActivity(goToMarket);
                    mDialog.dismiss();
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(mCtx, R.string.no_play_store_error, Toast.LENGTH_LONG).show();
                }

                clickType = "rate_now";
                break;
            case R.id.maybe_btn:
                mDialog.dismiss();
                clickType = "rate_later";
                break;
            case R.id.not_happy_btn:
                // ACTION_SENDTO with a mailto: URI limits the handlers to email apps.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Suggestions to improve PriteDex");
                intent.putExtra(Intent.EXTRA_TEXT, Utils.getEmailFooter(mCtx));
                // With no email app the click does nothing visible and the dialog stays open.
                if (intent.resolveActivity(mCtx.getPackageManager()) != null) {
                    mCtx.startActivity(intent);
                }

                clickType = "send_feedback";
                break;
        }

        // A JSON failure only prints the stack trace, and the click's action has already run by
        // this point.
        try {
            JSONObject eventProperties = new JSONObject();
            eventProperties.put("click_type", clickType);
            AnalyticsHelper.getInstance().getMixPanel(mCtx).track("tap_rate_our_app_alert", eventProperties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
