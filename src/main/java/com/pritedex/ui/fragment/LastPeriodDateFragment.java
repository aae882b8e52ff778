/*
 * Collects a health condition, a date and, for one condition, a cycle length during sign-up, then
 * passes them to the hosting activity's signupwithlpd. The arguments read in onCreate decide in
 * onCreateView which setup applies. Either the user picks a condition from a single-choice dialog,
 * or the "delivered" or "conceived" reason presets one and locks it. selectCondition keeps
 * selectedCondition, the date label and the cycle-length row in step. The date picker writes the
 * picked date into that same label, and createAccount reads the label, selectedCondition and the
 * cycle field once isValidated accepts them.
 */
package com.pritedex.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaretro.QuareTro;
import com.quaretro.models.ConditionType;
import com.pritedex.util.Utils;
import com.pritedex.R;
import com.pritedex.ui.activity.FragmentPlaceActivity;
import com.pritedex.ui.activity.SocialSignUpLoginActivity;
import com.pritedex.ui.dialog.DatePickerFragment;
import com.pritedex.ui.views.TextViewLato;
import com.pritedex.ui.views.TextViewLatoBold;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

public class LastPeriodDateFragment extends Fragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Both stay null when the fragment has no arguments; with arguments, a missing key gives an
     * empty string.
     */
    private String userName;
    private String reason;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            userName = bundle.getString("name", "");
            reason = bundle.getString("reason", "");
        }
    }


    @BindView(R.id.ivCondition)
    ImageView ivCondition;
    @BindView(R.id.conditionTv)
    TextView healthCondition;
    @BindView(R.id.frameCondition)
    FrameLayout frameCondition;
    @BindView(R.id.title)
    TextViewLatoBold title;
    @BindView(R.id.subtitle)
    TextViewLato subtitle;
    @BindView(R.id.preText)
    LinearLayout preText;
    @BindView(R.id.condition_button)
    LinearLayout conditionButton;
    @BindView(R.id.cycle_length)
    AppCompatEditText cycleLength;
    @BindView(R.id.cycle_button)
    LinearLayout llCycle;

    /**
     * Does nothing for a null or empty list, so no dialog appears. Otherwise the dialog lists each
     * condition's alias_name in list order, so a dialog index is also an index into conditionList.
     */
    private void showConditionListDialog(ArrayList<ConditionType> conditionList) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Select an option");

        if (!Utils.isListNullOrEmpty(conditionList)) {

            String[] conditions = new String[conditionList.size()];
            for (int i = 0; i < conditionList.size(); i++) {
                conditions[i] = conditionList.get(i).alias_name;
            }

            // This is a one-element array so the lambdas below can change it. The value -1 means
            // nothing is checked, both as the starting selection and as the test in the Select
            // handler.
            final int checkedItem[] = {-1};
            builder.setSingleChoiceItems(conditions, checkedItem[0], (dialog, which) -> {
                // user checked an item

                checkedItem[0] = which;
                Log.e("Selected Condition --", conditions[checkedItem[0]]);

            });

            // Tapping Select with no item checked closes the dialog and leaves the current
            // condition unchanged.
            builder.setPositiveButton("Select", (dialog, which) -> {

                if (checkedItem[0] != -1) {

                    Log.e("Selected Condition --", conditions[checkedItem[0]]);
                    selectCondition(conditionList.get(checkedItem[0]));
                }
            });
            // add Select and Dismiss buttons
            builder.setNegativeButton("Dismiss", null);

            // create and show the alert dialog
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Read by createAccount and isValidated. It stays null until the user picks a condition or a
     * "delivered"/"conceived" reason finds its condition.
     */
    private ConditionType selectedCondition;

    /**
     * Besides storing the choice, it resets the date label's prompt text and shows the
     * cycle-length row only for condition 3. Switching away from 3 hides the row again, but any
     * text typed into it is kept.
     */
    private void selectCondition(ConditionType conditionType) {

        selectedCondition = conditionType;
        healthCondition.setText(selectedCondition.alias_name);
        // condition 2: child, condition 3: cycle length required
        if (selectedCondition.condition_id == 2) {
            lpd.setText("Enter DOB of child");
            llCycle.setVisibility(View.GONE);

        } else if (selectedCondition.condition_id == 3) {
            lpd.setText("Enter your last period date");

            llCycle.setVisibility(View.VISIBLE);
        } else {
            lpd.setText("Enter your last period date");
            llCycle.setVisibility(View.GONE);
        }

    }

    /**
     * Used only to find the preset condition in onCreateView; the tap handlers read the list again
     * themselves.
     */
    private ArrayList<ConditionType> conditionList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_last_period_date, container, false);

        ButterKnife.bind(this, view);
        conditionList = QuareTro.getInstance().readConditionTypeList(getActivity(), "conditions");

        // Only the first space-separated word is shown, for example "Ann Lee" becomes "Hello
        // \nAnn!".
        helloUser.setText("Hello \n" + userName.split(" ")[0] + "!");

        // Any non-empty reason hides the condition picker. A reason other than "delivered" or
        // "conceived" leaves no condition selected and keeps the layout's default texts.
        if (!com.pritedex.util.Utils.isNullOrEmpty(reason)) {


            frameCondition.setVisibility(View.GONE);
            preText.setVisibility(View.VISIBLE);


            if (reason.equalsIgnoreCase("delivered")) {
                ConditionType childCondition = null;
                for (ConditionType conditionType : conditionList) {
                    if (conditionType.condition_id == 2) {
                        childCondition = conditionType;
                        break;
                    }
                }
                // If condition 2 is not in the stored list, the view is returned without a
                // selected condition and with the default title, subtitle and button text.
                if (childCondition == null) {
                    return view;
                }
                selectedCondition = childCondition;

                selectCondition(selectedCondition);
                healthCondition.setEnabled(false);
                conditionButton.setEnabled(false);
                conditionButton.setVisibility(View.GONE);

                title.setText("Did you deliver?");

                subtitle.setText(getString(R.string.subtext_didyou_deliver));

                // This runs after selectCondition, so it replaces the prompt that selectCondition
                // set.
                lpd.setText("Child's Date of Birth");
                createAccountButton.setText("Yes, I am a Parent");
            } else if (reason.equalsIgnoreCase("conceived")) {

                // Works the same way as the "delivered" branch, but with condition 1, and it also
                // hides the greeting.
                ConditionType pregnancyCondition = null;
                for (ConditionType conditionType : conditionList) {
                    if (conditionType.condition_id == 1) {
                        pregnancyCondition = conditionType;
                        break;
                    }
                }
                if (pregnancyCondition == null) {
                    return view;
                }
                selectedCondition = pregnancyCondition;
                selectCondition(selectedCondition);

                healthCondition.setEnabled(false);
                conditionButton.setEnabled(false);
                conditionButton.setVisibility(View.GONE);
                helloUser.setVisibility(View.GONE);

                title.setText("Did you conceive?");
                subtitle.setText(getString(R.string.subtext_didyou_conceive));
                helloUser.setVisibility(View.GONE);
                lpd.setText("Last Menstrual Period Date");
                createAccountButton.setText("Yes, I am Pregnant");

            }


        } else {

            frameCondition.setVisibility(View.VISIBLE);
            preText.setVisibility(View.GONE);
        }


        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is read again on each tap instead of using conditionList. The dialog therefore
        // shows whatever the store holds at the moment of the tap.
        healthCondition.setOnClickListener(v -> {
            if (!Utils.isListNullOrEmpty(QuareTro.getInstance().readConditionTypeList(getActivity(), "conditions"))) {
                showConditionListDialog(QuareTro.getInstance().readConditionTypeList(getActivity(), "conditions"));
            }
        });
        conditionButton.setOnClickListener(v -> {
            if (!Utils.isListNullOrEmpty(QuareTro.getInstance().readConditionTypeList(getActivity(), "conditions"))) {
                showConditionListDialog(QuareTro.getInstance().readConditionTypeList(getActivity(), "conditions"));
            }
        });
        QuareTro.fetchConditions(getActivity());
    }

    @OnClick(R.id.last_period_date_button)
    public void showDatePicker() {
        // The picker opens on today's date.
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this,
                year, month, day);

        // Counting today as day 0, the earliest date allowed is day -304.
        c.add(Calendar.DATE, -304);
        datePickerDialog.setMinDate(c);
        // Adding 303 to day -304 gives day -1, so yesterday is the latest date allowed and today
        // cannot be picked.
        c.add(Calendar.DATE, 303);
        datePickerDialog.setMaxDate(c);
        datePickerDialog.show(getActivity().getSupportFragmentManager(), "Datepickerdialog");
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @BindView(R.id.last_period_date_button)
    LinearLayout mLastPeriodDateButton;

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // isValidated accepts this text only if it matches four digits, a slash, two digits, a
        // slash and two digits.
        final String selectedDate = year + "/" + DatePickerFragment.getMonth(monthOfYear) + "/" + DatePickerFragment.getDay(dayOfMonth);

        lpd.setText(selectedDate);

    }

    @BindView(R.id.lpd_date)
    TextView lpd;

    @BindView(R.id.create_account_button)
    Button createAccountButton;

    @BindView(R.id.hello_user_text)
    TextView helloUser;

    @OnClick(R.id.create_account_button)
    public void createAccount() {

        if (isValidated()) {
            // Any host other than FragmentPlaceActivity is cast to SocialSignUpLoginActivity. A
            // cycle of 0 is passed whenever the selected condition is not 3, including when none
            // is selected.
            if (getActivity() instanceof FragmentPlaceActivity) {
                if (selectedCondition != null) {
                    if (selectedCondition.condition_id == 3) {
                        if (!com.pritedex.util.Utils.isNullOrEmpty(cycleLength.getText().toString())) {
                            // isValidated has already rejected a blank field here, so the empty
                            // check passes.
                            int cycle = Integer.parseInt(cycleLength.getText().toString().trim());
                            ((FragmentPlaceActivity) getActivity()).signupwithlpd(selectedCondition, String.valueOf(lpd.getText()), cycle);
                        }
                    } else {
                        ((FragmentPlaceActivity) getActivity()).signupwithlpd(selectedCondition, String.valueOf(lpd.getText()), 0);
                    }
                } else {
                    ((FragmentPlaceActivity) getActivity()).signupwithlpd(selectedCondition, String.valueOf(lpd.getText()), 0);
                }
            } else {
                if (selectedCondition != null) {
                    if (selectedCondition.condition_id == 3) {
                        if (!com.pritedex.util.Utils.isNullOrEmpty(cycleLength.getText().toString())) {
                            int cycle = Integer.parseInt(cycleLength.getText().toString().trim());
                            ((SocialSignUpLoginActivity) getActivity()).signupwithlpd(selectedCondition, String.valueOf(lpd.getText()), cycle);
                        }
                    } else {
                        ((SocialSignUpLoginActivity) getActivity()).signupwithlpd(selectedCondition, String.valueOf(lpd.getText()), 0);
                    }
                } else {
                    ((SocialSignUpLoginActivity) getActivity()).signupwithlpd(selectedCondition, String.valueOf(lpd.getText()), 0);
                }
                // The fragment removes itself only in this branch, after the sign-up call.
                getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();

            }
        }
    }

    /**
     * A date counts as missing when the label is empty or still shows one of the placeholders,
     * that is anything but a picked yyyy/MM/dd date. For condition 3, the cycle length must also
     * be non-blank. Only the first failing check shows a toast.
     */
    private boolean isValidated() {
        boolean isValid = true;
        if (com.pritedex.util.Utils.isNullOrEmpty(String.valueOf(lpd.getText())) || !String.valueOf(lpd.getText()).matches("\\d{4}/\\d{2}/\\d{2}")) {
            isValid = false;
            Toast.makeText(getActivity(), "Please enter a last period date", Toast.LENGTH_LONG).show();
        } else if (selectedCondition != null) {
            // The cycle length is checked only when the date passed and condition 3 is selected,
            // so a toast appears for the date first.
            if (selectedCondition.condition_id == 3 && com.pritedex.util.Utils.isNullOrEmpty(cycleLength.getText().toString().trim())) {
                isValid = false;
                Toast.makeText(getActivity(), "Please enter a cycle length", Toast.LENGTH_LONG).show();
            }
        }
        return isValid;
    }

}
