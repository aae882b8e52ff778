/*
 * Shows a vitals dashboard: one card each for symptoms, weight, blood sugar, blood pressure,
 * health records and health profile, plus a random tip in the header. When the view is created, it
 * binds the views, picks a tip, and starts reading the user's tracker documents from Firestore
 * under patients/{userId}/tracker. It also listens to patients/{userId}/reports for a live count
 * of health reports. onResume and onHiddenChanged read the vitals again, so the cards update after
 * the user returns from a tracker screen. Tapping a card sends an analytics event tagged with the
 * current tip title, then opens the matching screen.
 */
package com.quaretro.vitals;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import quaretro.com.quaretro.R;

import com.quaretro.QuareTro;
import com.pritedex.util.AnalyticsHelper;
import com.quaretro.medicalrecords.HealthRecordsActivity;
import com.quaretro.misc.FragmentPlaceActivity;
import com.pritedex.model.Reports;
import com.pritedex.ui.activity.TrackerActivity;
import com.pritedex.util.Utils;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

public class HealthTrackerFragment extends Fragment {

    /**
     * Only onButtonPressed uses this, and it calls it only when non-null; onDetach sets it back to
     * null.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * The listener in fetchHealthDrive rebuilds this list on each snapshot, and
     * onHealthRecordsCardClick passes its current contents to the records screen.
     */
    private ArrayList<Reports> reportsArrayList = new ArrayList<>();
    /**
     * Held so that onDestroyView can stop the live reports listener.
     */
    private ListenerRegistration reportsRegistration;

    RelativeLayout llHealthProfileCard, llSymptomCard, llWeightCard, llBloodSugarCard, llBloodPressureCard,
            llHealthDriveCard;
    TextView tvPres, tvSym, tvWt, tvBloodSugar, tvBP, tvReports, tvHeader, tvInfo;
    /**
     * setUpSwitcher sets both; they stay null until a tip index falls inside the title array, and
     * then the tap events send a null title.
     */
    private String title, info;

    public HealthTrackerFragment() {
    }

    /**
     * Attaches an empty argument bundle, so getArguments() returns a bundle rather than null.
     */
    public static HealthTrackerFragment newInstance() {
        HealthTrackerFragment fragment = new HealthTrackerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, Android never calls onCreateOptionsMenu, and the info action never
        // appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_health_tracker, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initUi must run before setUpSwitcher, the fetch calls and the tvPres line, because they
        // all use the view fields it assigns.
        super.onViewCreated(view, savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Vitals Tracker");
        ((AppCompatActivity) getActivity()).getSupportActionBar()
                .setBackgroundDrawable(getResources().getDrawable(R.color.colorPrimary));
        Window window = getActivity().getWindow();
        // Window.setStatusBarColor exists only from API 21, so older devices keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        initUi();
        AnalyticsHelper.getInstance().getMixPanel(getActivity()).track("VIEW_VITALS_SCREEN");
        setUpSwitcher();
        fetchLatestVitals();
        fetchHealthDrive();
        tvPres.setText(QuareTro.getInstance().getUserName());
    }

    private void setUpSwitcher() {
        int min = 0;
        int max = 7;

        // Picks a random vitals tip to show in the header
        Random r = new Random();
        // nextInt(7) + 0 gives an index from 0 to 6, so at most the first seven tips can ever be
        // chosen.
        int index = r.nextInt(max - min) + min;
        String[] titles = getResources().getStringArray(R.array.vital_title_choice_values);
        String[] infos = getResources().getStringArray(R.array.vital_info_choice_values);

        // If the title array has, say, 5 entries and the index is 5 or 6, the header keeps its
        // layout text and title/info keep their previous values.
        if (index < titles.length) {
            title = titles[index];
            info = infos[index];
            tvHeader.setText(title);
            tvInfo.setText(info);
        }
    }

    /**
     * Uses getView(), so it only works after onCreateView has returned the inflated layout.
     */
    private void initUi() {
        llSymptomCard = getView().findViewById(R.id.llSymptomCard);
        llWeightCard = getView().findViewById(R.id.llWeightCard);
        llBloodSugarCard = getView().findViewById(R.id.llBloodSugarCard);
        llBloodPressureCard = getView().findViewById(R.id.llBloodPressureCard);
        llHealthDriveCard = getView().findViewById(R.id.llReportsCard);
        llHealthProfileCard = getView().findViewById(R.id.llHealthProfile);
        // Method references bind each card to its click handler below, so each handler gets the
        // tapped view, which it ignores.
        llSymptomCard.setOnClickListener(this::onSymptomCardClick);
        llWeightCard.setOnClickListener(this::onWeightCardClick);
        llBloodSugarCard.setOnClickListener(this::onBloodSugarCardClick);
        llBloodPressureCard.setOnClickListener(this::onBloodPressureCardClick);
        llHealthDriveCard.setOnClickListener(this::onHealthRecordsCardClick);
        llHealthProfileCard.setOnClickListener(this::onHealthProfileCardClick);
        tvSym = getView().findViewById(R.id.tvSym);
        tvWt = getView().findViewById(R.id.tvWt);
        tvBloodSugar = getView().findViewById(R.id.tvBloodSugar);
        tvBP = getView().findViewById(R.id.tvBP);
        tvReports = getView().findViewById(R.id.tvReports);
        tvPres = getView().findViewById(R.id.tvPres);
        tvHeader = getView().findViewById(R.id.tvHeader);
        tvInfo = getView().findViewById(R.id.tvInfo);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates through the activity's inflater, not the one passed in; both add items to the
        // same menu.
        getActivity().getMenuInflater().inflate(R.menu.menu_vitals, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the info action is handled here; any other item goes to the default handling.
        if (item.getItemId() == R.id.action_info) {
            Intent i = new Intent(getActivity(), FragmentPlaceActivity.class);
            // Tags the intent with "vitals" under the key "fragment"; onHealthProfileCardClick
            // uses the same key with a different value.
            i.putExtra("fragment", "vitals");
            startActivity(i);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Makes four separate one-shot reads whose callbacks may finish in any order. Each one writes
     * only its own TextView. A failed task, a missing document or a missing field for the current
     * timestamp key leaves that card's text as it was.
     */
    private void fetchLatestVitals() {
        QuareTro quareTro = QuareTro.getInstance();

        FirebaseFirestore.getInstance(QuareTro.firebaseApp).collection("patients")
                .document(String.valueOf(quareTro.getUserId()))
                .collection("tracker").document("weight")
                .get().addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        if (task.getResult().exists()) {
                            // The field name is the string form of Utils.getDateTimeStamp(), so
                            // each tracker document holds one field per timestamp value.
                            Double weight = (Double) task.getResult().get(String.valueOf(Utils.getDateTimeStamp()));
                            if (weight != null)
                                tvWt.setText("" + weight);
                        }
                    }
                });

        FirebaseFirestore.getInstance(QuareTro.firebaseApp).collection("patients")
                .document(String.valueOf(quareTro.getUserId()))
                .collection("tracker").document("blood_sugar")
                .get().addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        if (task.getResult().exists()) {
                            HashMap sugar = (HashMap) task.getResult().get(String.valueOf(Utils.getDateTimeStamp()));
                            if (sugar != null) {
                                // A stored map such as {before_meal: 95, after_meal: 140} shows as
                                // "95/140"; a missing key appears as the text "null" through
                                // string concatenation.
                                tvBloodSugar.setText(sugar.get("before_meal") + "/" + sugar.get("after_meal"));
                            }
                        }
                    }
                });

        FirebaseFirestore.getInstance(QuareTro.firebaseApp).collection("patients")
                .document(String.valueOf(quareTro.getUserId()))
                .collection("tracker").document("blood_pressure")
                .get().addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        if (task.getResult().exists()) {
                            HashMap bp = (HashMap) task.getResult().get(String.valueOf(Utils.getDateTimeStamp()));
                            if (bp != null)
                                tvBP.setText(bp.get("systolic") + "/" + bp.get("diastolic"));
                        }
                    }
                });

        FirebaseFirestore.getInstance(QuareTro.firebaseApp).collection("patients")
                .document(String.valueOf(quareTro.getUserId()))
                .collection("tracker").document("symptom")
                .get().addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        if (task.getResult().exists()) {
                            // Checking the type first means a field that holds a non-map value, or
                            // no value at all, leaves the symptom count unchanged instead of
                            // failing the cast.
                            if (task.getResult().get(String.valueOf(Utils.getDateTimeStamp())) instanceof HashMap) {
                                HashMap symptom = (HashMap) task.getResult().get(String.valueOf(Utils.getDateTimeStamp()));
                                if (symptom != null) {
                                    // Counts the symptoms flagged true for today
                                    int count = 0;
                                    for (Map.Entry<String, Object> entry : (Set<Map.Entry<String, Object>>) symptom.entrySet()) {
                                        // Values that are not booleans are skipped. For example,
                                        // {fever: true, cough: false, note: "x"} gives a count of
                                        // 1.
                                        if (entry.getValue() instanceof Boolean) {
                                            if ((Boolean) entry.getValue()) {
                                                count++;
                                            }
                                        }
                                    }
                                    tvSym.setText("" + count);
                                }
                            }
                        }
                    }
                });
    }

    private void fetchHealthDrive() {
        // Unlike the vitals reads, this listener stays active until it is removed, so the reports
        // count updates while the view exists.
        reportsRegistration = FirebaseFirestore.getInstance(QuareTro.firebaseApp).collection("patients")
                .document(String.valueOf(QuareTro.getInstance().getUserId()))
                .collection("reports").addSnapshotListener((reportsSnapshot, e) -> {
                    // The snapshot listener fires on every change to the collection and redelivers
                    // all documents each time, so the list is built again from each snapshot.
                    if (reportsSnapshot != null) {
                        // Clearing first means an empty or missing collection shows a count of 0
                        // instead of the old list.
                        reportsArrayList.clear();
                        if (!reportsSnapshot.isEmpty() && !Utils.isListNullOrEmpty(reportsSnapshot.getDocuments())) {
                            for (DocumentSnapshot ds : reportsSnapshot.getDocuments()) {
                                Reports report = ds.toObject(Reports.class);
                                // Equal reports are counted once.
                                if (!reportsArrayList.contains(report))
                                    reportsArrayList.add(report);
                            }
                        }
                        // The count shown is the number of distinct reports, so two documents that
                        // map to equal Reports objects count as 1.
                        tvReports.setText("" + reportsArrayList.size());
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Removing the registration stops later snapshots from writing to tvReports after its view
        // is gone.
        super.onDestroyView();
        // onViewCreated listens again when the view is created again.
        reportsRegistration.remove();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the vitals again so that values saved on a tracker screen appear when the user
        // returns. The reports count needs no reread because its listener is still active.
        fetchLatestVitals();
        // Passes false when the fragment has no activity, so the toolbar code never calls
        // getActivity() on a null result.
        showToolbar(getActivity() != null);
    }

    private void showToolbar(boolean show) {
        // A hidden fragment skips this so it does not overwrite the toolbar of the fragment that
        // is showing.
        if (show && !isHidden()) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Vitals Tracker");
            ((AppCompatActivity) getActivity()).getSupportActionBar()
                    .setBackgroundDrawable(getResources().getDrawable(R.color.colorPrimary));
            setStatusBarColor(R.color.colorPrimaryDark);
        }
    }

    /**
     * Forwards the uri to the host only if a listener has been set.
     */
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
        // Drops the host reference so the fragment holds no link to a detached activity.
        mListener = null;
    }

    /**
     * The analytics event is sent before the screen opens; a JSON error is only printed and does
     * not stop the screen from opening.
     */
    public void onSymptomCardClick(View view) {
        try {
            JSONObject eventProperties = new JSONObject();
            eventProperties.put("vitals_tip_title", title);
            AnalyticsHelper.getInstance().sendEventData("TAP_SYMPTOMS_CARD", eventProperties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent i = new Intent(getActivity(), TrackerActivity.class);
        startActivity(i);
    }

    public void onHealthRecordsCardClick(View view) {
        Intent i = new Intent(getActivity(), HealthRecordsActivity.class);
        // Parcels.wrap packages the list as it is at tap time; later snapshots do not reach the
        // screen that has already opened.
        i.putExtra("reports", Parcels.wrap(reportsArrayList));
        startActivity(i);
    }

    public void onHealthProfileCardClick(View view) {
        Intent intent = new Intent(getActivity(), FragmentPlaceActivity.class);
        intent.putExtra("fragment", "health_profile");
        startActivity(intent);
    }

    public void onWeightCardClick(View view) {
        try {
            JSONObject eventProperties = new JSONObject();
            eventProperties.put("vitals_tip_title", title);
            AnalyticsHelper.getInstance().sendEventData("TAP_WEIGHT_CARD", eventProperties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent i = new Intent(getActivity(), WeightTrackerActivity.class);
        startActivity(i);
    }

    public void onBloodSugarCardClick(View view) {
        try {
            JSONObject eventProperties = new JSONObject();
            eventProperties.put("vitals_tip_title", title);
            AnalyticsHelper.getInstance().sendEventData("TAP_BS_CARD", eventProperties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent i = new Intent(getActivity(), BloodSugarTrackerActivity.class);
        startActivity(i);
    }

    public void onBloodPressureCardClick(View view) {
        try {
            JSONObject eventProperties = new JSONObject();
            eventProperties.put("vitals_tip_title", title);
            AnalyticsHelper.getInstance().sendEventData("TAP_BP_CARD", eventProperties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent i = new Intent(getActivity(), BloodPressureTrackerActivity.class);
        startActivity(i);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Vitals Tracker");
            ((AppCompatActivity) getActivity()).getSupportActionBar()
                    .setBackgroundDrawable(getResources().getDrawable(R.color.colorPrimary));
            setStatusBarColor(R.color.colorPrimaryDark);
            setUpSwitcher();
            fetchLatestVitals();
            fetchHealthDrive();
            tvPres.setText(QuareTro.getInstance().getUserName());
        }
    }

    /**
     * Same steps as the status bar block in onViewCreated, but takes the colour resource as a
     * parameter. Like that block, it changes the colour only on API 21 and above.
     */
    public void setStatusBarColor(int colorResId) {
        Window window = getActivity().getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(colorResId));
        }
    }


    /**
     * The host is meant to implement this to receive uris from onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
