/*
 * First step of adding a patient. It collects a name and one condition, then hands both, with the
 * user id from its arguments, to AddConditionDetailFragment. Conditions are requested with
 * QuareTro.fetchConditions when the view is created, then read back from the stored list under
 * "conditions" each time the condition field is tapped. If that list is empty, no dialog opens.
 * The chosen condition lives only in selectedCondition and in the field's text.
 */
package com.quaretro.conditions;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import quaretro.com.quaretro.R;

import com.quaretro.QuareTro;
import com.pritedex.ui.fragment.BaseFragment;
import com.quaretro.models.ConditionType;
import com.pritedex.util.Utils;

import java.util.ArrayList;

public class AddConditionFragment extends BaseFragment {
    EditText patient_name;
    TextView healthCondition;
    Button addPatient;


    private ConditionType selectedCondition;
    private OnFragmentInteractionListener mListener;
    /**
     * Passed on unchanged to the detail step, which adds it to the request only when positive.
     */
    private long user_id;

    public AddConditionFragment() {
        // Required empty public constructor
    }

    public static AddConditionFragment newInstance(long user_id) {

        AddConditionFragment fragment = new AddConditionFragment();
        Bundle args = new Bundle();
        args.putLong("user_id",user_id);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            user_id = getArguments().getLong("user_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_condition, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Add Patient Details");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.colorPrimary));
        initUI();
        // Called after initUI. The dialog reads the stored list at tap time, not a result returned
        // from this call.
        QuareTro.fetchConditions(getActivity());
    }

    private void initUI() {

        patient_name = getView().findViewById(R.id.name);
        healthCondition = getView().findViewById(R.id.condition);

        addPatient = getView().findViewById(R.id.createPatient);

        addPatient.setOnClickListener(view -> {

            // The name is passed exactly as typed, without trimming.
            if (isValidated()) {
                AddConditionDetailFragment detailFragment = AddConditionDetailFragment.newInstance(selectedCondition,patient_name.getText().toString(),user_id);
                attachFragment(detailFragment, "AddConditionDetailFragment");
            }
        });

        healthCondition.setOnClickListener(view -> {

            if (!Utils.isListNullOrEmpty(QuareTro.getInstance().readConditionTypeList(getActivity(), "conditions"))) {
                showConditionListDialog(QuareTro.getInstance().readConditionTypeList(getActivity(), "conditions"));
            }
        });

    }

    /**
     * The name is checked before the condition, so only the first problem found is shown in a
     * snackbar.
     */
    private boolean isValidated() {

        if (Utils.isNullOrEmpty(patient_name.getText().toString())) {
            showSnackbar("Patient name cannot be empty");
            return false;
        }

        if (selectedCondition == null) {
            showSnackbar("Please select a condition");
            return false;
        }


        return true;
    }

    private void showConditionListDialog(ArrayList<ConditionType> conditions) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose a Health Condition");
        if (!Utils.isListNullOrEmpty(conditions)) {

            // Names keep the same order as the list, so a dialog index maps straight back to
            // conditions.get(index).
            final String[] conditionNames = new String[conditions.size()];
            for (int i = 0; i < conditions.size(); i++) {
                conditionNames[i] = conditions.get(i).name;
            }

            // A one-element array lets the lambdas update the choice. -1 means no row is picked,
            // and each opening starts with none checked, even if a condition was chosen before.
            final int[] checkedItem = {-1};

            builder.setSingleChoiceItems(conditionNames, checkedItem[0], (dialog, which) -> {
                checkedItem[0] = which;
                Log.e("Selected Condition --", conditionNames[checkedItem[0]]);
            });

            // add Select and Dismiss buttons
            builder.setPositiveButton("Select", (dialog, which) -> {
                // Pressing Select without tapping a row does nothing and keeps any earlier choice.
                if (checkedItem[0] != -1) {
                    Log.e("Selected Condition --", conditionNames[checkedItem[0]]);
                    selectCondition(conditions.get(checkedItem[0]));
                }

            });
            builder.setNegativeButton("Dismiss", null);

            // create and show the alert dialog
            AlertDialog dialog = builder.create();
            dialog.show();

        }
    }

    private void selectCondition(ConditionType condition) {
        selectedCondition = condition;
        healthCondition.setText(selectedCondition.name);

    }


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Replaces the content of R.id.fragment and adds the step to the back stack under the same
     * tag, so going back returns to this form.
     */
    private void attachFragment(Fragment fragment, String fragId) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.fragment, fragment, fragId);
        ft.addToBackStack(fragId);
        ft.commit();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
