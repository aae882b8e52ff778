/*
 * Shows a date picker that opens on today and is limited to the last 100 days. On a pick it writes
 * a two-digit day and a short month name into optional views, and it keeps two formatted strings
 * in static fields. Because those fields are static, they hold the latest pick from any instance
 * and are read through the static getters after the dialog closes; they stay null until a date is
 * picked. The month in those strings is a number from DatePickerFragment.getMonth, while the month
 * view gets a name from this class's getMonth.
 */
package com.pritedex.ui.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.TextView;

import com.pritedex.R;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class DatePickerAddAppointment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public TextView mDay;

    public TextView mMonth;

    /**
     * Year first, then month and day separated by dashes, with month and day zero-padded.
     */
    private static String mFormattedDate;

    /**
     * The same pick in day-first order, built from the same padded parts.
     */
    private static String mAddFormattedDate;


    public DatePickerAddAppointment() {
        // Required empty public constructor
    }

    /**
     * onDateSet writes to both views when they are present, so a picker that shows the date needs this constructor.
     */
    public DatePickerAddAppointment(final TextView day, final TextView month) {
        mDay = day;
        mMonth = month;
    }


    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);




        // Passing this as the listener makes onDateSet run when the user confirms.
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.datepicker, this, year, month, day);
        try {
            // The bound is measured from now. 100 days is 8,640,000,000 ms, which fits only
            // because TimeUnit works in long.
            long backLimit = System.currentTimeMillis() - TimeUnit.MILLISECONDS.convert(100, TimeUnit.DAYS);
            datePickerDialog.getDatePicker().setMinDate(backLimit);
        } catch (Exception e) {

        }

        return datePickerDialog;
    }





    @Override
    public void onDateSet(final DatePicker view, final int year, final int month, final int day) {
        Log.d("Pritedex", year + " month: " + month + " day: " + day);

        // Days below 10 get a leading zero, so 7 becomes 07 and 15 stays 15.
        String dayval = "" + day;
        if (day < 10) {
            dayval = "0" + day;
        }
        if (mDay != null) {
            mDay.setText(dayval);
        }

        // month is zero-based, as the picker gives it, so index 2 becomes 03 here.
        mFormattedDate = year + "-" + DatePickerFragment.getMonth(month) + "-" + dayval;
        mAddFormattedDate = dayval + "-" + DatePickerFragment.getMonth(month) + "-" + year;
        if (mMonth != null) {
            // This uses the local getMonth instead, so index 2 shows as Mar.
            mMonth.setText(getMonth(month));
        }
    }




    public static String getFormattedDate() {
        return mFormattedDate;
    }


    public static String getAddFormattedDate() {
        return mAddFormattedDate;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }




    /**
     * Maps a zero-based month index to a three-letter English name. Any value outside 0 to 11
     * returns null.
     */
    public static String getMonth(final int month) {
        String value = null;
        switch (month) {
            case 0:
                value = "Jan";
                break;
            case 1:
                value = "Feb";
                break;
            case 2:
                value = "Mar";
                break;
            case 3:
                value = "Apr";
                break;
            case 4:
                value = "May";
                break;
            case 5:
                value = "Jun";
                break;
            case 6:
                value = "Jul";
                break;
            case 7:
                value = "Aug";
                break;
            case 8:
                value = "Sep";
                break;
            case 9:
                value = "Oct";
                break;
            case 10:
                value = "Nov";
                break;
            case 11:
                value = "Dec";
                break;
            default:
                value = null;
                break;

        }

        return value;

    }
}
