package com.quaretro.vitals;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import quaretro.com.quaretro.R;

/**
 * About the vitals: every vitals tip, its title over its text.
 */
public class VitalsInfoFragment extends Fragment {

    public static VitalsInfoFragment newInstance() {
        return new VitalsInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vitals_info, container, false);
        String[] titles = getResources().getStringArray(R.array.vital_title_choice_values);
        String[] infos = getResources().getStringArray(R.array.vital_info_choice_values);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < titles.length && i < infos.length; i++) {
            text.append(titles[i]).append("\n").append(infos[i]).append("\n\n");
        }
        ((TextView) view.findViewById(R.id.tvVitalsInfo)).setText(text.toString().trim());
        return view;
    }
}
