/*
 * Offers a cancelable choice between joining a chat group as a mom, joining as a dad, or skipping,
 * and records that choice as an analytics event. Opening the dialog tracks one event. Each click
 * then tracks a second event whose action_type is join_group, join_as_dad or skip_group, or empty
 * for any other view. The mom choice picks an invite link by the trimester from
 * Utils.getTrimester, while the dad choice uses one fixed link; both are opened with an
 * ACTION_VIEW intent through the constructor's context. Only skip dismisses the dialog.
 */
package com.pritedex.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pritedex.R;
import com.pritedex.util.AnalyticsHelper;
import com.pritedex.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinGroupDialog extends Dialog implements View.OnClickListener {

    private Context mCtx;
    private View mDialogLayout = null;
    private TextView mJoinBtn = null;
    private TextView mJoinAsDadBtn = null;
    private TextView mSkipBtn = null;
    private TextView mJoinTextView = null;
    private Dialog mDialog = null;
    public static final String USERS_TRIMESTER1 = "groups/group_trimester1/users";
    public static final String MESSAGES_TRIMESTER1 = "groups/group_trimester1/messages";
    public static final String USERS_TRIMESTER2 = "groups/group_trimester2/users";
    public static final String MESSAGES_TRIMESTER2 = "groups/group_trimester2/messages";
    public static final String USERS_TRIMESTER3 = "groups/group_trimester3/users";
    public static final String MESSAGES_TRIMESTER3 = "groups/group_trimester3/messages";
    public static final String USERS_DAD = "groups/group_dad/users";
    public static final String MESSAGES_DAD = "groups/group_dad/messages";

    /**
     * A window feature has to be requested before content is set, so this runs in the constructor.
     */
    public JoinGroupDialog(Context context) {
        super(context);
        mCtx = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) mCtx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDialogLayout = inflater.inflate(R.layout.join_group_dialog, null);
        mDialog = this;
        setCancelable(true);
        setContentView(mDialogLayout);

        mJoinBtn = mDialogLayout.findViewById(R.id.join_btn);
        // Each label is its string resource with a character, written as a UTF-16 surrogate pair,
        // appended.
        String dadText = getContext().getString(R.string.i_am_dad)+"\uD83D\uDC68";
        String momText = getContext().getString(R.string.i_am_mom)+"\uD83D\uDC69";
        mJoinAsDadBtn = mDialogLayout.findViewById(R.id.join_dad_btn);
        mJoinAsDadBtn.setText(dadText);
        mJoinBtn.setText(momText);
        mSkipBtn = mDialogLayout.findViewById(R.id.skip_btn);
        mJoinTextView = mDialogLayout.findViewById(R.id.join_tv);
        mJoinTextView.setText(mCtx.getText(R.string.join_text));
        mJoinBtn.setOnClickListener(this);
        mSkipBtn.setOnClickListener(this);
        mJoinAsDadBtn.setOnClickListener(this);
        // Tracked on every creation, before any choice is made.
        AnalyticsHelper.getInstance().getMixPanel(mCtx).track("tap_join_community");
    }

    @Override
    public void onClick(View view) {
        // Starts empty, so a click from a view outside the three cases is still tracked, with an
        // empty action_type.
        String action_type = "";
        switch (view.getId()) {
            case R.id.join_btn:
                openChatGroupMom();
                action_type = "join_group";
                break;
            case R.id.join_dad_btn:
                openChatGroupDad();
                action_type = "join_as_dad";
                break;
            case R.id.skip_btn:
                mDialog.dismiss();
                 action_type = "skip_group";
                 break;
            default:
              break;
        }
        JSONObject mixPanelParams = new JSONObject();
        // With a String value, put throws only for a null key. If it did throw, the event would
        // still be tracked, just without action_type.
        try {
            mixPanelParams.put("action_type",action_type);
        }catch (JSONException exception){
            exception.printStackTrace();
        }
        AnalyticsHelper.getInstance().getMixPanel(mCtx).track("tap_join_community_popup",mixPanelParams);
    }

    private void openChatGroupMom() {
        // Trimesters 1, 2 and 3 each map to their own invite link; any other value matches no
        // case.
        int trimester = Utils.getTrimester();
        String url = null;
        switch (trimester) {
            case 1:
                url = "https://chat.whatsapp.com/INVITE_CODE_TRIMESTER1";
                break;
            case 2:
                url = "https://chat.whatsapp.com/INVITE_CODE_TRIMESTER2";
                break;
            case 3:
                url = "https://chat.whatsapp.com/INVITE_CODE_TRIMESTER3";
                break;
            default:
                break;
        }
        Uri link = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, link);
        // The dialog is not dismissed here, so it stays open behind the started activity.
        mCtx.startActivity(intent);
    }

    private void openChatGroupDad() {
        Uri link = Uri.parse("https://chat.whatsapp.com/INVITE_CODE_DAD");
        Intent intent = new Intent(Intent.ACTION_VIEW, link);
        mCtx.startActivity(intent);
    }
}
