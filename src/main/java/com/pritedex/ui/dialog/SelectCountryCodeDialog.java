/*
 * Shows a title-less, cancelable dialog that lists country names in a vertical RecyclerView. The
 * adapter receives the user value passed to the constructor, unchanged, along with a reference to
 * this dialog.
 */
package com.pritedex.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritedex.R;
import com.pritedex.adapter.CountryNamesAdapter;

public class SelectCountryCodeDialog extends Dialog {

    private RecyclerView mRecyclerView = null;
    private Context mCtx = null;
    private View mDialogLayout = null;
    private Dialog mDialog = null;
    private int mUser;

    public SelectCountryCodeDialog(Context ctx, int user) {
        super(ctx);
        mCtx = ctx;
        mUser = user;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDialog = this;
        mDialogLayout = ((LayoutInflater) mCtx.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.country_code_dialog, null);
        mRecyclerView = mDialogLayout.findViewById(R.id.recycler_view);
        // mDialog is assigned above, so the adapter gets a non-null dialog reference.
        CountryNamesAdapter adapter = new CountryNamesAdapter(mUser, mDialog);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mCtx);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        // The RecyclerView is set up before the layout becomes the content view; both calls take
        // effect in onCreate, before the dialog is first drawn.
        setContentView(mDialogLayout);
        setCancelable(true);
    }

}
