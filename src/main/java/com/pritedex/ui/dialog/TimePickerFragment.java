package com.pritedex.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Writes the chosen time as zero-padded HH:mm into mTime. Only the TextView constructor sets
 * mTime; without it onTimeSet writes nothing.
 */
public class TimePickerFragment extends DialogFragment
        implements TimePickerDialog.OnTimeSetListener {

    public TextView mTime;
    public TimePickerFragment() {
    }

    public TimePickerFragment(TextView time) {
        mTime = time;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current time as the default values for the picker
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(getActivity(), this, hour, minute,
                DateFormat.is24HourFormat(getActivity()));
    }

    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Log.d("Pritedex", hourOfDay + " hour: " + minute + " minute: ");
        // Always 24-hour text, even when the picker shows 12-hour mode: 9 and 5 become "09:05", 14
        // and 30 become "14:30".
        String hour = (hourOfDay < 10) ? "0" + hourOfDay : hourOfDay + "";
        String minuteText = (minute < 10) ? "0" + minute : minute + "";
        if (mTime != null) {
            mTime.setText(hour + ":" + minuteText);
        }
    }
}
