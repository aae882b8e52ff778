/*
 * Shows the selected family member's health profile as a Fragment: their name, condition text and
 * reference date, read from the family list that QuareTro stores. With no stored member it falls
 * back to the kit user's name and last period date, and leaves the condition empty.
 */
package com.quaretro.healthprofile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import quaretro.com.quaretro.R;

import com.pritedex.util.StringUtils;
import com.quaretro.QuareTro;
import com.quaretro.models.Patient;

/**
 * The health profile of the selected family member: name, condition and its reference date. Its
 * host uses it as a Fragment. Without a family list it shows the kit user.
 */
public class HealthProfileActivity extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_health_profile, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.vitals_health_profile);
        // getPatient returns the selected member, else the first one, and null when the stored
        // family list is empty.
        Patient patient = QuareTro.getInstance().getPatient(getActivity());
        String name = QuareTro.getInstance().getUserName();
        String condition = "";
        String referenceDate = QuareTro.getInstance().getLastPeriodDate();
        if (patient != null) {
            name = patient.name;
            // Only a member with a medical_condition gets condition text and that condition's
            // date. Otherwise the condition stays empty and the member's own last_period_date is
            // used, which may be null.
            if (patient.medical_condition != null) {
                condition = StringUtils.getConditionInformation(patient, getActivity());
                referenceDate = patient.medical_condition.last_period_date;
            } else {
                referenceDate = patient.last_period_date;
            }
        }
        ((TextView) view.findViewById(R.id.tvProfileName)).setText(name);
        ((TextView) view.findViewById(R.id.tvProfileCondition)).setText(condition);
        ((TextView) view.findViewById(R.id.tvProfileDate)).setText(
                getString(R.string.health_profile_reference_date, referenceDate == null ? "" : referenceDate));
        return view;
    }
}
