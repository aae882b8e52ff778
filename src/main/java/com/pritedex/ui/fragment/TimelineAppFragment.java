/*
 * Shows a per-user timeline that merges two Firestore event collections, hospital_defined and
 * user_defined, into one list with month headers. onCreateView binds the views, then
 * loadTimelineEvents wires the RecyclerView to mTimelineEvents and registers one snapshot listener
 * per collection. Each listener rebuilds its own source list and calls mergeAndSort, which
 * rebuilds mTimelineEvents from both lists and notifies the adapter. A floating action button
 * toggles three more buttons and their labels, and each pair opens AddEditTimelineActivity with a
 * different event code. onDestroyView removes both listeners.
 */
package com.pritedex.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaretro.timeline.AddEditTimelineActivity;
import com.quaretro.timeline.TimelineRecyclerAdapter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.pritedex.R;
import com.pritedex.app.PritedexApplication;
import com.pritedex.interfaces.TimelineListItem;
import com.pritedex.model.GeneralTimelineItem;
import com.pritedex.model.HeaderTimelineItem;
import com.pritedex.model.TimelineByTimestamp;
import com.pritedex.ui.activity.BaseActivity;
import com.pritedex.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class TimelineAppFragment extends BaseFragment {

    /**
     * Created in loadTimelineEvents and notified by mergeAndSort, so it must exist before either
     * snapshot listener fires.
     */
    TimelineRecyclerAdapter recyclerAdapter;

    @BindView(R.id.fab_add_event)
    FloatingActionButton fabAddEvent;
    @BindView(R.id.fab_activity)
    FloatingActionButton fabActivity;
    @BindView(R.id.fab_appointment)
    FloatingActionButton fabAppointment;
    @BindView(R.id.fab_labtest)
    FloatingActionButton fabLabTest;
    @BindView(R.id.tv_activity)
    TextView tvActivity;
    @BindView(R.id.tv_appointment)
    TextView tvAppointment;
    @BindView(R.id.tv_lab_test)
    TextView tvLabTest;
    @BindView(R.id.tint)
    View mTint;
    @BindView(R.id.view)
    RecyclerView recyclerView;

    /**
     * Loaded in onCreateView and started by closeFab and animateFab, so neither of those may run
     * before onCreateView.
     */
    Animation fabOpen, fabClose, fabRotateForward, fabRotateBack;

    DatabaseReference databaseReference;

    FirebaseDatabase database = FirebaseDatabase.getInstance();

    /**
     * True while the three secondary buttons and labels are shown and clickable; animateFab flips
     * it and closeFab only clears it.
     */
    boolean isFabOpen = false;

    /**
     * The list handed to the adapter, with month headers placed among the events; only
     * mergeAndSort fills it.
     */
    private ArrayList<TimelineListItem> mTimelineEvents = new ArrayList<>();

    /**
     * Kept so onDestroyView can stop both Firestore listeners; each loadTimelineEvents call
     * overwrites them.
     */
    private ListenerRegistration providerRegistration, ownRegistration;

    public static TimelineAppFragment newInstance() {
        TimelineAppFragment fragment = new TimelineAppFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_timeline_app, container, false);
        // Binding must come before loadTimelineEvents, which uses recyclerView, and before
        // fabAddEvent gets its listener.
        ButterKnife.bind(this, view);

        ((BaseActivity) getActivity()).getSupportActionBar().setTitle("Pregnancy Calendar");
        ((BaseActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.appColor));
        // Runs on every view creation, so each new view registers a fresh pair of listeners;
        // onDestroyView removes the previous pair.
        loadTimelineEvents();

        fabOpen = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_open);
        fabClose = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_close);
        fabRotateForward = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_rotate_forward);
        fabRotateBack = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_rotate_backward);

        // Only the main button is wired here; the other buttons and labels get their clicks
        // through the view binding.
        fabAddEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animateFab();
            }
        });
        return view;
    }

    /**
     * The two source lists are locals captured by both listeners, so whichever listener fires can
     * merge its fresh data with the other source's latest data.
     */
    private void loadTimelineEvents() {

        final List<TimelineListItem> timelineEventsProvider = new ArrayList<>();
        final List<TimelineListItem> timelineEventsOwn = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerAdapter = new TimelineRecyclerAdapter(mTimelineEvents);
        recyclerView.setAdapter(recyclerAdapter);

        // Both Firestore queries are keyed by this id, turned into a string.
        long userId = PritedexApplication.getInstance().getUserId_2();
        databaseReference = database.getReference("timeline/" + userId);

        // Each collection is read in ascending timestamp order; the final order of the merged list
        // comes from TimelineByTimestamp in mergeAndSort.
        Query timelineProviderQuery = FirebaseFirestore.getInstance().collection("patients")
                .document(String.valueOf(userId)).collection("timeline").document("hospital_defined")
                .collection("events").orderBy("timestamp");

        Query timelineOwnQuery = FirebaseFirestore.getInstance().collection("patients")
                .document(String.valueOf(userId)).collection("timeline").document("user_defined")
                .collection("events").orderBy("timestamp");


        // Each snapshot holds all of its source's events, so each listener rebuilds its own list
        // and mergeAndSort rebuilds mTimelineEvents from both.
        mTimelineEvents.clear();

        providerRegistration = timelineProviderQuery.addSnapshotListener(new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(@Nullable QuerySnapshot queryDocumentSnapshots, @Nullable FirebaseFirestoreException e) {
                // On error nothing is cleared or merged, so the display keeps the last data it
                // had.
                if (e != null) {
                    Log.w("TimelineAppFragment", "Hospital-defined events listener failed", e);
                    return;
                }
                // An empty snapshot adds nothing. The merge still runs afterwards.
                timelineEventsProvider.clear();
                if (queryDocumentSnapshots != null && !queryDocumentSnapshots.isEmpty()) {
                    List<DocumentSnapshot> list = queryDocumentSnapshots.getDocuments();
                    if (!list.isEmpty()) {
                        for (DocumentSnapshot d : list) {
                            Log.d("DOC", d.getData().toString());
                            GeneralTimelineItem generalTimelineItem = d.toObject(GeneralTimelineItem.class);
                            for (TimelineListItem item : new ArrayList<>(timelineEventsProvider)) {
                                if (item instanceof GeneralTimelineItem) {
                                    if (Utils.getFullDateFromDate(((GeneralTimelineItem) item).timestamp).equals(Utils.getFullDateFromDate(generalTimelineItem.timestamp))) {
                                        generalTimelineItem.show_date = false;
                                    }
                                }
                            }
                            // Marks the item as coming from hospital_defined events; mergeAndSort
                            // keeps this flag and only rewrites show_date.
                            generalTimelineItem.user_defined = false;
                            timelineEventsProvider.add(generalTimelineItem);
                        }
                    }
                }
                // Runs even for an empty snapshot, so removing the last hospital-defined event
                // also removes it from the display.
                mergeAndSort(timelineEventsProvider, timelineEventsOwn);
            }
        });

        ownRegistration = timelineOwnQuery.addSnapshotListener(new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(@Nullable QuerySnapshot queryDocumentSnapshots, @Nullable FirebaseFirestoreException e) {
                if (e != null) {
                    Log.w("TimelineAppFragment", "User-defined events listener failed", e);
                    return;
                }
                // Without this clear, every update would add the previous user-defined events a
                // second time.
                timelineEventsOwn.clear();
                if (queryDocumentSnapshots != null && !queryDocumentSnapshots.isEmpty()) {
                    List<DocumentSnapshot> list = queryDocumentSnapshots.getDocuments();
                    if (!list.isEmpty()) {
                        for (DocumentSnapshot d : list) {
                            Log.d("DOC", d.getData().toString());
                            GeneralTimelineItem generalTimelineItem = d.toObject(GeneralTimelineItem.class);
                            for (TimelineListItem item : new ArrayList<>(timelineEventsOwn) ) {
                                if (item instanceof GeneralTimelineItem) {
                                    if (Utils.getFullDateFromDate(((GeneralTimelineItem) item).timestamp).equals(Utils.getFullDateFromDate(generalTimelineItem.timestamp))) {
                                        generalTimelineItem.show_date = false;
                                    }
                                }
                            }
                            // Marks the item as coming from user_defined events.
                            generalTimelineItem.user_defined = true;
                            timelineEventsOwn.add(generalTimelineItem);
                        }
                    }
                }
                // Both listeners run the merge, each using whatever the other source's list
                // currently holds.
                mergeAndSort(timelineEventsProvider, timelineEventsOwn);
            }
        });
    }

    /**
     * Precondition: both lists contain only GeneralTimelineItem; the cast below throws
     * ClassCastException otherwise. The result replaces mTimelineEvents, in TimelineByTimestamp
     * order, and is shown.
     */
    public void mergeAndSort(List<TimelineListItem> first, List<TimelineListItem> second) {
        // Cleared first because the show_date scan below compares each item only with what has
        // already been added in this pass.
        mTimelineEvents.clear();
        ArrayList<TimelineListItem> merged = new ArrayList<>(first);
        merged.addAll(second);
        Collections.sort(merged, new TimelineByTimestamp());
        // Example: sorted events A and B on the same day and C on the next day get show_date true,
        // false, true, because A sees an empty list, B finds A's full date, and C finds no match.
        for (TimelineListItem item : merged) {
            GeneralTimelineItem generalTimelineItem = (GeneralTimelineItem) item;
            // Reset first, since the same objects are merged again on every snapshot and may still
            // carry false from an earlier pass.
            generalTimelineItem.show_date = true;
            for (TimelineListItem sItem : new ArrayList<>(mTimelineEvents)) {
                if (sItem instanceof GeneralTimelineItem) {
                    if (Utils.getFullDateFromDate(((GeneralTimelineItem) sItem).timestamp).equals(Utils.getFullDateFromDate(generalTimelineItem.timestamp))) {
                        generalTimelineItem.show_date = false;
                    }
                }
            }
            HeaderTimelineItem headerTimelineItem = new HeaderTimelineItem();
            // The month is the number of months from Utils.getLpd() to the event date.
            headerTimelineItem.setMonth(Utils.monthsBetweenDates(Utils.getLpd(), new Date(generalTimelineItem.timestamp)));
            // contains uses HeaderTimelineItem.equals, so a header is added only when no equal one
            // is present, directly ahead of the event that brought it in.
            if (!mTimelineEvents.contains(headerTimelineItem)) {
                mTimelineEvents.add(headerTimelineItem);
            }
            mTimelineEvents.add(generalTimelineItem);
        }
        // The list is rebuilt from scratch, so the adapter is told to refresh all of it.
        recyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Starts AddEditTimelineActivity with event code 2; tv_lab_test and fab_labtest both reach
     * this method through the view binding.
     */
    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.tv_lab_test, R.id.fab_labtest})
    public void labTestFabClicked() {
        Intent startNew = new Intent(getActivity(), AddEditTimelineActivity.class);
        startNew.putExtra("event", 2);
        startActivity(startNew);
    }

    /**
     * Same as the lab test handler but with event code 1, reached from tv_appointment and
     * fab_appointment.
     */
    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.tv_appointment, R.id.fab_appointment})
    public void appointmentFabClicked() {
        Intent startNew = new Intent(getActivity(), AddEditTimelineActivity.class);
        startNew.putExtra("event", 1);
        startActivity(startNew);
    }

    /**
     * Same pattern with event code 0, reached from tv_activity and fab_activity.
     */
    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.tv_activity, R.id.fab_activity})
    public void activityFabClicked() {
        Intent startNew = new Intent(getActivity(), AddEditTimelineActivity.class);
        startNew.putExtra("event", 0);
        startActivity(startNew);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes the menu whenever the fragment resumes, for example when coming back from
        // AddEditTimelineActivity with the menu still open.
        closeFab();
    }

    @Override
    public void onDestroyView() {
        // Removed here so the listeners stop calling mergeAndSort and notifying the adapter once
        // the view is gone; nulling the fields makes a second call do nothing.
        if (providerRegistration != null) {
            providerRegistration.remove();
            providerRegistration = null;
        }
        if (ownRegistration != null) {
            ownRegistration.remove();
            ownRegistration = null;
        }
        super.onDestroyView();
    }

    /**
     * Does nothing when the menu is already closed, so onResume can call it every time.
     */
    private void closeFab() {
        if (isFabOpen) {
            mTint.setVisibility(View.GONE);
            fabAddEvent.startAnimation(fabRotateBack);
            fabActivity.startAnimation(fabClose);
            fabAppointment.startAnimation(fabClose);
            fabLabTest.startAnimation(fabClose);
            tvActivity.startAnimation(fabClose);
            tvAppointment.startAnimation(fabClose);
            tvLabTest.startAnimation(fabClose);
            // Clicks are turned off together with the closing animation so the hidden buttons and
            // labels stop taking taps.
            fabActivity.setClickable(false);
            fabAppointment.setClickable(false);
            fabLabTest.setClickable(false);
            tvActivity.setClickable(false);
            tvAppointment.setClickable(false);
            tvLabTest.setClickable(false);
            isFabOpen = false;
        }
    }

    /**
     * Toggles the menu; the closing branch does the same steps as closeFab.
     */
    private void animateFab() {
        if (isFabOpen) {
            mTint.setVisibility(View.GONE);
            fabAddEvent.startAnimation(fabRotateBack);
            fabActivity.startAnimation(fabClose);
            fabAppointment.startAnimation(fabClose);
            fabLabTest.startAnimation(fabClose);
            tvActivity.startAnimation(fabClose);
            tvAppointment.startAnimation(fabClose);
            tvLabTest.startAnimation(fabClose);
            fabActivity.setClickable(false);
            fabAppointment.setClickable(false);
            fabLabTest.setClickable(false);
            tvActivity.setClickable(false);
            tvAppointment.setClickable(false);
            tvLabTest.setClickable(false);
            isFabOpen = false;
        } else {
            // The tint shows behind the opened menu, and the buttons and labels become clickable
            // only in this branch.
            mTint.setVisibility(View.VISIBLE);
            fabAddEvent.startAnimation(fabRotateForward);
            fabActivity.startAnimation(fabOpen);
            fabAppointment.startAnimation(fabOpen);
            fabLabTest.startAnimation(fabOpen);
            tvActivity.startAnimation(fabOpen);
            tvAppointment.startAnimation(fabOpen);
            tvLabTest.startAnimation(fabOpen);
            fabActivity.setClickable(true);
            fabAppointment.setClickable(true);
            fabLabTest.setClickable(true);
            tvActivity.setClickable(true);
            tvAppointment.setClickable(true);
            tvLabTest.setClickable(true);
            isFabOpen = true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home item is consumed here with no further action; every other item goes to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
