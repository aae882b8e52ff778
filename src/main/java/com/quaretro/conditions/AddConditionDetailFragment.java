/*
 * Second step of adding a patient. It shows a reference-date picker, and also a cycle-length field
 * when the condition id is 3, then sends an add-patient request through ChatListPresenter. The
 * presenter reports back through the UIUpdateListener callbacks. On success, showContent stores
 * the returned session and family list in the QuareTro singleton, then writes the condition data
 * to Firestore, and that write's completion hides the loader and refreshes the host activity. The
 * condition, name and user id arrive only through the arguments bundle built by newInstance.
 */
package com.quaretro.conditions;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import quaretro.com.quaretro.R;

import com.quaretro.QuareTro;
import com.pritedex.presenter.ChatListPresenter;
import com.pritedex.interfaces.UIUpdateListener;
import com.quaretro.misc.FragmentPlaceActivity;
import com.quaretro.models.AddPatientRequest;
import com.quaretro.models.AddPatientResponse;
import com.quaretro.models.ConditionType;
import com.pritedex.ui.dialog.DatePickerFragment;
import com.quaretro.util.LoginUpdateListener;
import com.pritedex.util.Utils;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.HashMap;

import org.parceler.Parcels;

public class AddConditionDetailFragment extends Fragment implements UIUpdateListener, DatePickerDialog.OnDateSetListener {
    LoginUpdateListener loginUpdateListener;
    private ConditionType selectedCondition;
    private ChatListPresenter chatListPresenter;
    /**
     * The date sent to Firestore. It is set from the picked date when the request is built, then
     * replaced by the server's value in showContent when a token comes back.
     */
    private String last_period_date;

    Button createAccount;

    TextView refDate;
    TextView refDateHeader;

    EditText cycleLength;

    LinearLayout llCycle;

    private OnFragmentInteractionListener mListener;
    /**
     * Zero or less means no existing account; only a positive id is copied into the request.
     */
    private long user_id;
    private String patient_name;


    public AddConditionDetailFragment() {
        // Required empty public constructor
    }

    public static AddConditionDetailFragment newInstance(ConditionType condition_type, String patient_name, long user_id) {

        AddConditionDetailFragment fragment = new AddConditionDetailFragment();
        Bundle args = new Bundle();
        // These three keys must match the ones read in onCreate. The condition travels wrapped by
        // Parceler.
        args.putString("patient_name",patient_name);
        args.putParcelable("condition", Parcels.wrap(condition_type));
        args.putLong("user_id",user_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            patient_name = getArguments().getString("patient_name");
            selectedCondition = Parcels.unwrap(getArguments().getParcelable("condition"));
            user_id=getArguments().getLong("user_id");

        }
        // Bound to this fragment so the presenter's results come back through showContent and
        // showError.
        chatListPresenter = new ChatListPresenter();
        chatListPresenter.bindView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_condition_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Add Patient Details");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.colorPrimary));
        initUI();
    }

    private void initUI() {
        // Runs from onViewCreated, since getView() is null before that. selectedCondition must
        // already be set; AddConditionFragment checks that a condition is chosen before it creates
        // this fragment.
        refDate = getView().findViewById(R.id.refDate);
        refDateHeader = getView().findViewById(R.id.refdateheader);
        refDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(AddConditionDetailFragment.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                // Future dates can't be chosen, and the picker opens on today.
                dpd.setMaxDate(now);
                dpd.show(getActivity().getSupportFragmentManager(), "Datepickerdialog");
            }
        });
        cycleLength = getView().findViewById(R.id.cycle);
        llCycle = getView().findViewById(R.id.llCycle);
        createAccount = getView().findViewById(R.id.createAccount);
        createAccount.setOnClickListener(view -> onCreateAccount());

        // Id 3 is the only condition that shows the cycle row. The same test decides whether
        // cycle_length is sent in the request and stored in Firestore.
        if (selectedCondition.condition_id == 3) {
            llCycle.setVisibility(View.VISIBLE);
        } else {
            llCycle.setVisibility(View.GONE);
        }

        // Ids 1 and 3 label the date as the last menstrual period and id 2 as date of birth. Any
        // other id keeps the layout's own label.
        switch (selectedCondition.condition_id) {
            case 1:
                refDateHeader.setText("Last Menstrual Period*");
                break;
            case 2:
                refDateHeader.setText("Date of Birth*");
                break;
            case 3:
                refDateHeader.setText("Last Menstrual Period*");
                break;
        }
    }


    private void onCreateAccount() {

        // Invalid input returns here without any message.
        if (isValidated()) {
            AddPatientRequest accountRequest = new AddPatientRequest();
            if(user_id>0){
                accountRequest.user_id=user_id;
            }
            accountRequest.name = patient_name;
            accountRequest.condition_id = selectedCondition.condition_id;
            accountRequest.last_period_date = refDate.getText().toString();
            // Also kept in the field, so writePatientDatatoFireStore still has a date if the
            // response carries no token.
            last_period_date=refDate.getText().toString();
            if (selectedCondition.condition_id == 3)
                accountRequest.cycle_length = Integer.parseInt(cycleLength.getText().toString().trim());
            accountRequest.locale = "en";
            accountRequest.device_fcm_token = QuareTro.getInstance().getFcmToken();
            accountRequest.device_os = "android";
            accountRequest.device_uid = QuareTro.getInstance().getDeviceId();

            // The request is sent once the instance ID lookup ends. A fresh token replaces the
            // cached one set above and is saved for later use. If the lookup fails, the request
            // goes with the cached token.
            FirebaseInstanceId.getInstance(QuareTro.firebaseApp).getInstanceId()
                    .addOnSuccessListener(instanceIdResult -> {
                        String newToken = instanceIdResult.getToken();
                        accountRequest.device_fcm_token = newToken;
                        QuareTro.getInstance().setFcmToken(newToken);
                        // Both listeners show the loader and send the same request; only the token
                        // inside differs.
                        Utils.showLoader(true, getActivity(), "Adding patient, Please wait...");
                        chatListPresenter.addPatient(accountRequest);
                    })
                    .addOnFailureListener(e -> {
                        Utils.showLoader(true, getActivity(), "Adding patient, Please wait...");
                        chatListPresenter.addPatient(accountRequest);
                    });
        }
    }

    private boolean isValidated() {

        // Fails when the date text is empty or still equals the date_hint string, so an untouched
        // placeholder counts as no date.
        if (Utils.isNullOrEmpty(refDate.getText().toString()) || String.valueOf(refDate.getText()).equalsIgnoreCase(getString(R.string.date_hint)))
            return false;

        // A cycle length is required only when the condition id is 3.
        if (selectedCondition.condition_id == 3 && Utils.isNullOrEmpty(cycleLength.getText().toString()))
            return false;

        return true;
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


    @Override
    public void showLoading(boolean b) {
    }

    @Override
    public void showError(Throwable error) {
        // Ends the wait started in onCreateAccount. The form keeps its values, so the button can
        // be pressed again.
        Utils.hideLoader();
    }

    @Override
    public void showContent(Object content) {
        if (content instanceof AddPatientResponse) {
            AddPatientResponse response = (AddPatientResponse) content;

            // Only a response with a positive user_id is acted on.
            if (response.user_id > 0) {

                // Session values are stored only when a token is returned. Otherwise the date kept
                // from onCreateAccount is the one sent to Firestore.
                if (response != null && response.token != null) {
                    QuareTro.getInstance().setAccessToken(response.token);
                    QuareTro.getInstance().setUserName(response.name);
                    QuareTro.getInstance().setLoggedIn(true);
                    QuareTro.getInstance().setUserId(response.user_id);
                    QuareTro.getInstance().setLastPeriodDate(response.last_period_date);
                    this.last_period_date=response.last_period_date;
                    QuareTro.getInstance().setCurrentWeek(response.week);
                    QuareTro.getInstance().setCurrentDay(response.day);
                    if (!Utils.isNullOrEmpty(response.username)) {
                        // Split on single spaces. With one part, that part is stored as the
                        // contact number; with two parts, the second is stored; with three or
                        // more, nothing is stored. For example, two words separated by one space
                        // keep the second word.
                        String[] arr = response.username.split(" ");
                        if (arr.length == 1)
                            QuareTro.getInstance().setContactNo(arr[0]);
                        if (arr.length == 2)
                            QuareTro.getInstance().setContactNo(arr[1]);
                    }
                }

                if (!Utils.isListNullOrEmpty(response.family)) {
                    // highlight last one as default selected
                    response.family.get(response.family.size() - 1).selected = true;
                    // Written under the key "patients" after the flag is set, so the saved list
                    // carries the default selection.
                    QuareTro.getInstance().writePatientList(getActivity(), "patients", response.family);

                }

                // Runs after the local writes above. The loader is hidden when this Firestore
                // write completes.
                writePatientDatatoFireStore(response.user_id);

            }


        }
    }

    /**
     * Merges a medical_condition map into the patients document named by the user id, so other
     * fields in that document are kept. The success and failure handlers both hide the loader and
     * refresh the host when it is a FragmentPlaceActivity, so the flow ends the same way either
     * way.
     */
    private void writePatientDatatoFireStore(long user_id) {
        // write medical conditions
        HashMap<String,Object> medicalCondition=new HashMap<>();
        medicalCondition.put("condition_id",selectedCondition.condition_id);

        if (selectedCondition.condition_id == 3)
            medicalCondition.put("cycle_length",Integer.parseInt(cycleLength.getText().toString().trim()));

        // Uses the field as last set: the server's date when a token came back, otherwise the date
        // picked on this screen.
        medicalCondition.put("last_period_date",last_period_date);

        HashMap<String,Object> request=new HashMap<>();
        request.put("medical_condition",medicalCondition);

        FirebaseFirestore.getInstance(QuareTro.firebaseApp).collection("patients")
                .document(String.valueOf(user_id)).set(request, SetOptions.merge())
                .addOnSuccessListener(avoid -> {
                    Utils.hideLoader();
                    if(getActivity() instanceof FragmentPlaceActivity){
                        ((FragmentPlaceActivity)getActivity()).refresh();
                    }
                })
                .addOnFailureListener(e -> {
                    Log.e("fail","patient data write failed");
                    Utils.hideLoader();
                    if(getActivity() instanceof FragmentPlaceActivity){
                        ((FragmentPlaceActivity)getActivity()).refresh();
                    }
                });
    }


    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        // Year first, then month and day, joined by slashes. Month and day are formatted by the
        // DatePickerFragment helpers, and this text is what gets sent as last_period_date.
        String date = year + "/" + DatePickerFragment.getMonth(monthOfYear) + "/" + DatePickerFragment.getDay(dayOfMonth);
        refDate.setText(date);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // With a single back-stack entry the activity's own back handling runs; with more,
                // only the top entry is popped. The item is still passed to super afterwards.
                if (getFragmentManager().getBackStackEntryCount() == 1) {
                    getActivity().onBackPressed();
                } else {
                    getFragmentManager().popBackStack();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
