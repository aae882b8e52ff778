package com.quaretro.timeline;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;


import quaretro.com.quaretro.R;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;
import com.pritedex.model.GeneralTimelineItem;
import com.pritedex.ui.activity.BaseActivity;
import com.pritedex.util.DateUtils;
import com.pritedex.util.StringUtils;
import com.quaretro.QuareTro;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;
import java.util.Date;

/**
 * The form of a new calendar event; the "event" extra selects it: 0 activity, 1 appointment, 2 lab
 * test. Saving writes the event to patients/<uid>/timeline/user_defined/events/<key> and schedules
 * its reminders (the day before, that morning and the day after) through DateUtils.
 */
public class AddEditTimelineActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener {

    private int eventType;
    private EditText etTitle;
    private TextView tvEventDate, tvEventTime;
    private final Calendar eventTime = Calendar.getInstance();
    private boolean dateSet, timeSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_timeline);
        eventType = getIntent().getIntExtra("event", 0);
        GeneralTimelineItem form = new GeneralTimelineItem();
        form.event_type = eventType;
        setUpToolbar(getString(R.string.timeline_add_event, StringUtils.getEventType(form)));

        etTitle = findViewById(R.id.etTitle);
        tvEventDate = findViewById(R.id.tvEventDate);
        tvEventTime = findViewById(R.id.tvEventTime);
        tvEventDate.setOnClickListener(v -> {
            DatePickerDialog dpd = DatePickerDialog.newInstance(this, eventTime.get(Calendar.YEAR),
                    eventTime.get(Calendar.MONTH), eventTime.get(Calendar.DAY_OF_MONTH));
            // Events are planned ahead: days before today cannot be picked.
            dpd.setMinDate(Calendar.getInstance());
            dpd.show(getSupportFragmentManager(), "Datepickerdialog");
        });
        tvEventTime.setOnClickListener(v -> TimePickerDialog.newInstance(this, eventTime.get(Calendar.HOUR_OF_DAY),
                eventTime.get(Calendar.MINUTE), false).show(getSupportFragmentManager(), "Timepickerdialog"));
        findViewById(R.id.btnSaveEvent).setOnClickListener(v -> save());
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        eventTime.set(year, monthOfYear, dayOfMonth);
        dateSet = true;
        tvEventDate.setText(DateUtils.getDateInFormat(eventTime.getTime(), "MMMM d, yyyy"));
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        eventTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
        eventTime.set(Calendar.MINUTE, minute);
        eventTime.set(Calendar.SECOND, 0);
        timeSet = true;
        tvEventTime.setText(DateUtils.getDateInFormat(eventTime.getTime(), "hh:mm a"));
    }

    private void save() {
        String title = etTitle.getText().toString().trim();
        if (StringUtils.isNullOrEmpty(title)) {
            etTitle.setError(getString(R.string.timeline_title_required));
            return;
        }
        if (!dateSet || !timeSet) {
            tvEventDate.setError(getString(R.string.timeline_date_required));
            return;
        }
        long userId = QuareTro.getInstance().getUserId();
        GeneralTimelineItem item = new GeneralTimelineItem();
        item.key = FirebaseDatabase.getInstance(QuareTro.firebaseApp).getReference().child("timeline/" + userId).push().getKey();
        item.title = title;
        item.event_type = eventType;
        item.user_defined = true;
        item.timestamp = eventTime.getTimeInMillis();
        FirebaseFirestore.getInstance(QuareTro.firebaseApp).collection("patients").document(String.valueOf(userId))
                .collection("timeline").document("user_defined").collection("events").document(item.key)
                .set(item).addOnSuccessListener(aVoid -> {
                    Date date = eventTime.getTime();
                    DateUtils.addJobForTheEventPrev(item, date, this);
                    DateUtils.addJobForTheEventMorn(item, date, this);
                    DateUtils.addJobForTheEventNextDay(item, date, this);
                    finish();
                });
    }
}
