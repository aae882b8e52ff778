/*
 * Shows a date picker that opens on the date already written in a given text view, or on today,
 * optionally limits the selectable range by mode, and writes the pick back into that view as
 * year/month/day. SIGNUP_CONFIG allows dates from 304 days ago up to yesterday.
 * EDIT_PROFILE_CONFIG allows dates from 266 to 294 days after the application's stored last-period
 * date. The static getDay and getMonth helpers supply zero-padded parts and are also called by
 * DatePickerAddAppointment.
 */
package com.pritedex.ui.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.pritedex.R;
import com.pritedex.app.PritedexApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DatePickerFragment extends AppCompatDialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Modes for the constructor's second argument. Any other value, including the 0 that the
     * no-argument constructor leaves, matches no case and sets no bounds.
     */
    public static final int SIGNUP_CONFIG = 1;
    public static final int EDIT_PROFILE_CONFIG = 2;
    public TextView textView;
    private int minMaxConfig;
    DatePickerDialog datePickerDialog;
    Calendar mCalendar;


    public DatePickerFragment() {

    }

    /**
     * The text is read immediately, so tView must be non-null here, unlike the null checks in
     * onCreateDialog and onDateSet.
     */
    public DatePickerFragment(final TextView tView, int minMaxConfig) {
        textView = tView;
        this.minMaxConfig = minMaxConfig;
        Log.d("rdate", textView.getText().toString());

    }


    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Starts at now and is moved to the parsed date only when the view's text parses.
        mCalendar = Calendar.getInstance(Locale.ENGLISH);
        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH);
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        String dob = "";
        if (textView != null) {
            dob = textView.getText().toString();
        }

        Log.d("rdate", dob);
        if (!dob.isEmpty()) {
            // This is the same slash layout that onDateSet writes, so a previous pick reopens the
            // picker on that day.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            try {
                Date date = sdf.parse(dob);
                mCalendar.setTime(date);
                year = mCalendar.get(Calendar.YEAR);
                month = mCalendar.get(Calendar.MONTH);
                day = mCalendar.get(Calendar.DAY_OF_MONTH);

            } catch (ParseException e) {
                // On a parse failure the calendar still holds now, so this restores today's
                // values.
                year = mCalendar.get(Calendar.YEAR);
                month = mCalendar.get(Calendar.MONTH);
                day = mCalendar.get(Calendar.DAY_OF_MONTH);
                e.printStackTrace();
            }
        }

        datePickerDialog = new DatePickerDialog(getActivity(), R.style.datepicker, this,
                year, month, day) {
        };
        try {

            switch (minMaxConfig) {
                case SIGNUP_CONFIG:
                    // Both limits count from the moment the dialog is built: the earliest is 304
                    // days back and the latest is one day back.
                    datePickerDialog.getDatePicker().setMinDate(new Date().getTime() - TimeUnit.MILLISECONDS.convert(304, TimeUnit.DAYS));
                    datePickerDialog.getDatePicker().setMaxDate(new Date().getTime() - TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS));

                    break;
                case EDIT_PROFILE_CONFIG:
                    // Parsed as yyyy-MM-dd. If the stored value is null or does not parse, the
                    // exception lands in the catch below and no bounds are set.
                    String lastPeriodDate = PritedexApplication.getInstance().getLastPeriodDate();
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = format.parse(lastPeriodDate);
                    // The window runs from 266 to 294 days after that date, a span of 28 days.
                    datePickerDialog.getDatePicker().setMinDate(date.getTime() + TimeUnit.MILLISECONDS.convert(266, TimeUnit.DAYS));
                    datePickerDialog.getDatePicker().setMaxDate(date.getTime() + TimeUnit.MILLISECONDS.convert(294, TimeUnit.DAYS));


                    break;
            }


        } catch (Exception e) {

        }


        return datePickerDialog;
    }


    @Override
    public void onDateSet(final DatePicker view, final int year, final int month, final int day) {
        Log.d("Pritedex", year + " month: " + month + " day: " + day);
        // With no target view, the pick is dropped.
        if (textView == null) {
            return;
        }
        // For example, month index 0 and day 3 become 01 and 03, giving year/01/03.
        textView.setText(String.valueOf(year) + "/" + getMonth(month) + "/" + getDay(day));
        // An ARGB colour: black with alpha 0xDE, applied once a date is chosen.
        textView.setTextColor(0xDE000000);


    }


    /**
     * Pads 1 to 9 with a leading zero. Other values, including 0 and negatives, come back as plain
     * digits.
     */
    public static String getDay(final int day) {
        switch (day) {

            case 1:
                return "01";
            case 2:
                return "02";
            case 3:
                return "03";
            case 4:
                return "04";
            case 5:
                return "05";
            case 6:
                return "06";
            case 7:
                return "07";
            case 8:
                return "08";
            case 9:
                return "09";
            default:
                return String.valueOf(day);

        }

    }

    /**
     * Turns a zero-based index into a two-digit month number, so 0 gives 01 and 11 gives 12.
     * Values outside 0 to 11 return null, which string concatenation in callers renders as the
     * text null.
     */
    public static String getMonth(final int month) {
        String value = null;
        switch (month) {


            case 0:
                value = "01";
                break;
            case 1:


                value = "02";
                break;
            case 2:
                value = "03";
                break;
            case 3:
                value = "04";
                break;
            case 4:
                value = "05";
                break;
            case 5:
                value = "06";
                break;
            case 6:
                value = "07";
                break;
            case 7:
                value = "08";
                break;
            case 8:
                value = "09";
                break;
            case 9:
                value = "10";
                break;
            case 10:
                value = "11";
                break;
            case 11:
                value = "12";
                break;
            default:
                value = null;
                break;

        }

        return value;

    }


}
