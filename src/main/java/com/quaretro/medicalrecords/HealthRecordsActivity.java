/*
 * Lists the member's reports in a vertical RecyclerView through ImagesAdapter, taking them from
 * the "reports" intent extra. A text view shows in place of the list when there are none.
 */
package com.quaretro.medicalrecords;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import quaretro.com.quaretro.R;

import com.pritedex.adapter.ImagesAdapter;
import com.pritedex.model.Reports;
import com.pritedex.ui.activity.BaseActivity;

import java.util.ArrayList;

import org.parceler.Parcels;

/**
 * The member's health records: the reports passed in "reports" (Parcels-wrapped), images and PDFs.
 */
public class HealthRecordsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_records);
        setUpToolbar(getString(R.string.vitals_health_records));
        // Without a "reports" extra, unwrap yields null. Swapping in an empty list keeps both the
        // adapter and the isEmpty check below from failing.
        ArrayList<Reports> reports = Parcels.unwrap(getIntent().getParcelableExtra("reports"));
        if (reports == null) {
            reports = new ArrayList<>();
        }
        RecyclerView rvReports = findViewById(R.id.rvReports);
        rvReports.setLayoutManager(new LinearLayoutManager(this));
        rvReports.setAdapter(new ImagesAdapter(this, reports));
        // tvNoReports is visible only for an empty list and is gone as soon as one report exists.
        findViewById(R.id.tvNoReports).setVisibility(reports.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
