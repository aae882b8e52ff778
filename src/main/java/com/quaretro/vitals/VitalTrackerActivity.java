package com.quaretro.vitals;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import quaretro.com.quaretro.R;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.pritedex.ui.activity.BaseActivity;
import com.pritedex.util.Utils;
import com.quaretro.QuareTro;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs today's value of one vital: it shows the value already logged today and saves a new one
 * under today's day stamp in patients/<uid>/tracker/<document>, where the vitals tab reads it.
 */
public abstract class VitalTrackerActivity extends BaseActivity {

    protected EditText etFirstValue, etSecondValue;
    private TextView tvToday;

    /** The tracker document: weight, blood_sugar or blood_pressure. */
    protected abstract String getDocument();

    protected abstract String getTrackerTitle();

    /** Sets the hints, and hides the second field when there is one value. */
    protected abstract void setUpFields();

    /** Today's value from the inputs, or null when they are incomplete. */
    protected abstract Object readValue();

    /** The logged value as the vitals tab shows it. */
    protected abstract String format(Object value);

    /** Sets the app's logged-today flag of this vital. */
    protected abstract void markLogged();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vital_tracker);
        setUpToolbar(getTrackerTitle());
        tvToday = findViewById(R.id.tvToday);
        etFirstValue = findViewById(R.id.etFirstValue);
        etSecondValue = findViewById(R.id.etSecondValue);
        setUpFields();
        findViewById(R.id.btnSave).setOnClickListener(this::onSaveClick);
        tracker().get().addOnSuccessListener(documentSnapshot -> {
            Object value = documentSnapshot.get(String.valueOf(Utils.getDateTimeStamp()));
            tvToday.setText(value == null ? getString(R.string.vitals_not_logged)
                    : getString(R.string.vitals_logged_today, format(value)));
        });
    }

    private DocumentReference tracker() {
        return FirebaseFirestore.getInstance(QuareTro.firebaseApp).collection("patients")
                .document(String.valueOf(QuareTro.getInstance().getUserId()))
                .collection("tracker").document(getDocument());
    }

    private void onSaveClick(View view) {
        Object value = readValue();
        if (value == null) {
            etFirstValue.setError(getString(R.string.vitals_enter_value));
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.put(String.valueOf(Utils.getDateTimeStamp()), value);
        tracker().set(data, SetOptions.merge()).addOnSuccessListener(aVoid -> {
            markLogged();
            finish();
        });
    }

    /** The number typed in the field, or null when it is empty or not a number. */
    protected static Double number(EditText field) {
        try {
            return Double.valueOf(field.getText().toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
