package com.quaretro.medicalrecords;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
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
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.vitals_health_records);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ArrayList<Reports> reports = Parcels.unwrap(getIntent().getParcelableExtra("reports"));
        if (reports == null) {
            reports = new ArrayList<>();
        }
        RecyclerView rvReports = findViewById(R.id.rvReports);
        rvReports.setLayoutManager(new LinearLayoutManager(this));
        rvReports.setAdapter(new ImagesAdapter(this, reports));
        findViewById(R.id.tvNoReports).setVisibility(reports.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
