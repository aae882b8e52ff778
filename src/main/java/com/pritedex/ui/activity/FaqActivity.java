/*
 * Lists FAQ categories loaded through FaqPresenter, with this activity serving as the presenter's
 * UIUpdateListener. The presenter is bound and the progress dialog prepared before getFaqs starts
 * the load. After that, showLoading toggles the dialog and showContent builds the adapter from a
 * FaqsResponse. When launched with a "source" extra, a "view_faq_screen" event carrying it as
 * path_type is tracked in Mixpanel. onDestroy unbinds the presenter.
 */
package com.pritedex.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritedex.R;
import com.pritedex.adapter.FaqCategoriesAdapter;
import com.pritedex.interfaces.UIUpdateListener;
import com.pritedex.presenter.FaqPresenter;
import com.pritedex.retrofit.FaqsResponse;
import com.pritedex.util.AnalyticsHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class FaqActivity extends BaseActivity implements UIUpdateListener {

    @BindView(R.id.my_recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private FaqCategoriesAdapter mAdapter;
    private FaqPresenter mFaqPresenter;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        ButterKnife.bind(this);
        toolbar.setTitle("Frequent Questions to Doctors");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mFaqPresenter = new FaqPresenter();
        // The view is bound and the dialog created before getFaqs, because its callbacks may call
        // showLoading or showContent on this activity.
        mFaqPresenter.bindView(this);
        mProgressDialog = new ProgressDialog(this);
       mProgressDialog.setMessage("Fetching FAQs");
        mFaqPresenter.getFaqs();
        String source = getIntent().getStringExtra("source");
        if (source != null){
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("path_type", source);
                // A JSONException is only printed, and the screen still opens.
                AnalyticsHelper.getInstance().getMixPanel(this).track("view_faq_screen", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showLoading(boolean isLoading) {
        if (isLoading) {
            mProgressDialog.show();
        } else {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void showContent(Object o) {
        // A null result is ignored and leaves the list empty. Any other object is cast to
        // FaqsResponse, so an unexpected type throws here.
        if (o != null) {
            FaqsResponse response = (FaqsResponse) o;
            // The layout manager is attached only when content arrives, so the list has none until
            // the first successful load.
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
            mRecyclerView.setLayoutManager(layoutManager);
            mAdapter = new FaqCategoriesAdapter(this, response);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    public void showError(Throwable error) {
        // Errors are only printed, and nothing is shown to the user.
        error.printStackTrace();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds from the presenter and dismisses the dialog so it is not left attached to the
        // window of a destroyed activity.
        mFaqPresenter.unbindView(this);
        mProgressDialog.dismiss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow finishes this activity instead of navigating to a parent.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
