package com.quaretro.vitals;

import java.util.Map;

import quaretro.com.quaretro.R;

import com.pritedex.app.PritedexApplication;
import com.pritedex.model.BloodPressure;
import com.pritedex.util.Utils;

/**
 * Logs today's blood pressure (mmHg), systolic over diastolic, as a BloodPressure.
 */
public class BloodPressureTrackerActivity extends VitalTrackerActivity {

    @Override
    protected String getDocument() {
        return "blood_pressure";
    }

    @Override
    protected String getTrackerTitle() {
        return getString(R.string.vitals_blood_pressure);
    }

    @Override
    protected void setUpFields() {
        etFirstValue.setHint(R.string.vitals_systolic_hint);
        etSecondValue.setHint(R.string.vitals_diastolic_hint);
    }

    @Override
    protected Object readValue() {
        Double systolic = number(etFirstValue);
        Double diastolic = number(etSecondValue);
        if (systolic == null || diastolic == null) {
            return null;
        }
        BloodPressure bloodPressure = new BloodPressure();
        bloodPressure.systolic = systolic.longValue();
        bloodPressure.diastolic = diastolic.longValue();
        bloodPressure.timestamp = Utils.getDateTimeStamp();
        return bloodPressure;
    }

    @Override
    protected String format(Object value) {
        Map pressure = (Map) value;
        return pressure.get("systolic") + "/" + pressure.get("diastolic");
    }

    @Override
    protected void markLogged() {
        PritedexApplication.getInstance().setBloodPressureLogged(true);
    }
}
