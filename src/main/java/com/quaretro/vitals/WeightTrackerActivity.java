package com.quaretro.vitals;

import android.view.View;

import quaretro.com.quaretro.R;

import com.pritedex.app.PritedexApplication;

/**
 * Logs today's weight in kg. The day's field holds the number itself, not a WeightLog, as the
 * vitals tab reads it as a Double.
 */
public class WeightTrackerActivity extends VitalTrackerActivity {

    @Override
    protected String getDocument() {
        return "weight";
    }

    @Override
    protected String getTrackerTitle() {
        return getString(R.string.vitals_weight);
    }

    @Override
    protected void setUpFields() {
        etFirstValue.setHint(R.string.vitals_weight_hint);
        etSecondValue.setVisibility(View.GONE);
    }

    @Override
    protected Object readValue() {
        return number(etFirstValue);
    }

    @Override
    protected String format(Object value) {
        return "" + value;
    }

    @Override
    protected void markLogged() {
        PritedexApplication.getInstance().setWeightLogged(true);
    }
}
