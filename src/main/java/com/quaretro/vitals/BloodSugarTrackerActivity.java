package com.quaretro.vitals;

import java.util.Map;

import quaretro.com.quaretro.R;

import com.pritedex.app.PritedexApplication;
import com.pritedex.model.BloodSugar;
import com.pritedex.util.Utils;

/**
 * Logs today's blood sugar (mg/dL) before and after a meal, as a BloodSugar.
 */
public class BloodSugarTrackerActivity extends VitalTrackerActivity {

    @Override
    protected String getDocument() {
        return "blood_sugar";
    }

    @Override
    protected String getTrackerTitle() {
        return getString(R.string.vitals_blood_sugar);
    }

    @Override
    protected void setUpFields() {
        etFirstValue.setHint(R.string.vitals_before_meal_hint);
        etSecondValue.setHint(R.string.vitals_after_meal_hint);
    }

    @Override
    protected Object readValue() {
        Double beforeMeal = number(etFirstValue);
        Double afterMeal = number(etSecondValue);
        if (beforeMeal == null || afterMeal == null) {
            return null;
        }
        BloodSugar bloodSugar = new BloodSugar();
        bloodSugar.before_meal = beforeMeal.longValue();
        bloodSugar.after_meal = afterMeal.longValue();
        bloodSugar.timestamp = Utils.getDateTimeStamp();
        return bloodSugar;
    }

    @Override
    protected String format(Object value) {
        Map sugar = (Map) value;
        return sugar.get("before_meal") + "/" + sugar.get("after_meal");
    }

    @Override
    protected void markLogged() {
        PritedexApplication.getInstance().setBloodSugarLogged(true);
    }
}
