/*
 * Provides string and date helpers that build a patient's condition line. getConditionInformation
 * picks the text by condition id: id 1 uses Utils.getWeekDayString on the current week and day
 * from QuareTro, id 2 an age text from getAge, and id 3 a fertile-window status; any other id
 * gives an empty string. getFertileWindow and getFertileWindowDays share the same window
 * arithmetic on the period date and cycle length. Once today passes the window, they move the
 * period date forward one cycle, store it in QuareTro, merge it into the patient's Firestore
 * document and recompute after the write succeeds.
 */
package com.pritedex.util;

import android.content.Context;
import android.util.Log;

import com.quaretro.QuareTro;
import com.quaretro.models.ConditionType;
import com.pritedex.model.GeneralTimelineItem;
import com.quaretro.models.Patient;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class StringUtils {
    /*
     *
     * Is null or empty
     * */
    public static boolean isNullOrEmpty(String value) {
        // Both null and "" count as empty, but a string of spaces does not.
        return value == null || value.isEmpty();
    }

    /**
     * Returns the first character unchanged, so "abc" gives "a", with no upper-casing; null or
     * empty gives "".
     */
    public static String getInitial(String userName) {
        String initials = "";

        if (isNullOrEmpty(userName))
            return initials;
        else
            initials = String.valueOf(userName.charAt(0));

        return initials;
    }

    /**
     * Numbers ending in 11 to 13 always take "th"; otherwise the last digit picks the suffix, so
     * 22 gives "22nd", 112 gives "112th" and 101 gives "101st". Expects i of at least 0, because a
     * negative i % 10 would be an invalid array index.
     */
    public static String ordinal(int i) {
        String[] sufixes = new String[]{"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th"};
        switch (i % 100) {
            case 11:
            case 12:
            case 13:
                return i + "th";
            default:
                return i + sufixes[i % 10];

        }
    }

    /**
     * For example, 3 gives "3rd Pregnancy".
     */
    public static String getStringFromNumPregnancy(int pregnancy) {
        StringBuilder sb = new StringBuilder(ordinal(pregnancy));
        sb.append(" Pregnancy");

        return sb.toString();
    }

    /*
     *
     * Returns date in yyyy-MM-dd format as a timestamp
     * */
    public static long getDateTimeStamp() {
        // Formats today to yyyy-MM-dd and parses it back, giving local midnight of today in
        // millis, or 0 if the parse fails.
        long timestamp = 0;
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            String dateString = simpleDateFormat.format(date);
            timestamp = simpleDateFormat.parse(dateString).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return timestamp;
    }

    /**
     * Title-case labels for event_type 0 to 2 and empty for any other value; a null item throws
     * NullPointerException.
     */
    public static String getEventType(GeneralTimelineItem eventTimelineItem) {
        String name = "";

        switch (eventTimelineItem.event_type) {
            case 0:
                name = "Activity";
                break;
            //Doctor appointment
            case 1:
                name = "Appointment";
                break;
            //Lab Tests
            case 2:
                name = "Lab Test";
                break;
            default:
                break;
        }

        return name;
    }

    /**
     * Prefers the alias and falls back to the user name when the alias is null or empty.
     */
    public static String getNameOrAlias() {
        String name;

        if (isNullOrEmpty(QuareTro.getInstance().getUserAliasName()))
            name = QuareTro.getInstance().getUserName();
        else
            name = QuareTro.getInstance().getUserAliasName();

        return name;
    }

    /**
     * Returns "<condition name> | <detail>", using a fixed fallback name when no entry in the
     * "conditions" list matches; patient.medical_condition must be non-null.
     */
    public static String getConditionInformation(Patient patient, Context context) {

        String returnString = "";

        List<ConditionType> conditionTypes = QuareTro.getInstance().readConditionTypeList(context, "conditions");
        ConditionType conditionType = null;
        // The loop doesn't break, so when ids are duplicated the last matching entry wins.
        for (ConditionType conditionTypeTemp : conditionTypes) {
            if (conditionTypeTemp.condition_id == patient.medical_condition.condition_id)
                conditionType = conditionTypeTemp;
        }

        switch (patient.medical_condition.condition_id) {
            case 1:
                String pregnancyDue = Utils.getWeekDayString(QuareTro.getInstance().getCurrentWeek(), QuareTro.getInstance().getCurrentDay(), context);

                if (conditionType != null) {
                    returnString = conditionType.name + " | " + pregnancyDue;
                } else {
                    returnString = "Pregnancy" + " | " + pregnancyDue;
                }

                break;
            case 2:
                // This overload takes the child's age from medical_condition.last_period_date and
                // puts "Child's age " in front of it.
                String childAge = "Child's age " + getAge(patient.medical_condition.last_period_date);
                if (conditionType != null) {
                    returnString = conditionType.name + " | " + childAge;
                } else {
                    returnString = "Pediatrics" + " | " + childAge;
                }
                break;
            case 3:
                if (conditionType != null) {
                    returnString = conditionType.name + " | " + getFertileWindow(patient);
                } else {
                    returnString = "Fertility" + " | " + getFertileWindow(patient);
                }
                break;
            default:
                returnString = "";
        }

        return returnString;
    }

    /**
     * Takes the condition id from the caller and returns only the detail text, without the
     * condition name. For id 2 it reads the patient's own last_period_date.
     */
    public static String getConditionInformation(Patient patient, int conditionId, Context context) {

        String returnString = "";

        List<ConditionType> conditionTypes = QuareTro.getInstance().readConditionTypeList(context, "conditions");
        ConditionType conditionType = null;
        for (ConditionType conditionTypeTemp : conditionTypes) {
            if (conditionTypeTemp.condition_id == conditionId)
                conditionType = conditionTypeTemp;
        }

        switch (conditionId) {
            case 1:
                String pregnancyDue = Utils.getWeekDayString(QuareTro.getInstance().getCurrentWeek(), QuareTro.getInstance().getCurrentDay(), context);

                if (conditionType != null) {
                    returnString = pregnancyDue;
                } else {
                    returnString = pregnancyDue;
                }

                break;
            case 2:
                String childAge = getAge(patient.last_period_date);
                if (conditionType != null) {
                    returnString = childAge;
                } else {
                    returnString = childAge;
                }
                break;
            case 3:
                // getFertileWindow reads medical_condition, so a null one returns "" here instead.
                if (patient.medical_condition == null)
                    returnString = "";
                else if (conditionType != null) {
                    returnString = getFertileWindow(patient);
                } else {
                    returnString = getFertileWindow(patient);
                }
                break;
            default:
                returnString = "";
        }

        return returnString;
    }

    /**
     * Both window bounds are counted back from the expected next period, which is the last period
     * plus the cycle length. With a cycle of 28 days, the next period falls 28 days after the last
     * and the window ends 14 days after the last.
     */
    private static String getFertileWindow(Patient patient) {

        try {
            // Dates must match yyyy-MM-dd in the default locale; otherwise a ParseException is
            // caught below and the result is "trying to conceive".
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

            Date lastPeriodDate;
            // An empty updated_period_date falls back to the last period date stored in
            // QuareTro.
            if (Utils.isNullOrEmpty(patient.medical_condition.updated_period_date)) {
                lastPeriodDate = simpleDateFormat.parse(QuareTro.getInstance().getLastPeriodDate());
            } else
                lastPeriodDate = simpleDateFormat.parse(patient.medical_condition.updated_period_date);

            Calendar currentDate = Calendar.getInstance();

            Calendar lastPeriodCal = Calendar.getInstance();
            lastPeriodCal.setTime(lastPeriodDate);

            Calendar nextPeriodCal = Calendar.getInstance();
            nextPeriodCal.setTime(lastPeriodDate);
            // The cycle length is added as days to reach the expected next period, at midnight.
            nextPeriodCal.add(Calendar.DAY_OF_MONTH, QuareTro.getInstance().getCycleLength());

            Calendar fertileWindowStart = Calendar.getInstance();
            Calendar fertileWindowEnd = Calendar.getInstance();
            fertileWindowStart.setTime(nextPeriodCal.getTime());
            // The window runs from 19 to 14 days before the next period, so with a 28-day cycle it
            // covers day 9 to day 14 after the last period.
            fertileWindowStart.add(Calendar.DAY_OF_MONTH, -19);

            fertileWindowEnd.setTime(nextPeriodCal.getTime());
            fertileWindowEnd.add(Calendar.DAY_OF_MONTH, -14);

            // Both bounds fall at midnight and both comparisons are strict, so "inside" runs from
            // day 9 up to the start of day 14 in the 28-day example.
            if (currentDate.getTime().after(fertileWindowStart.getTime()) && currentDate.getTime().before(fertileWindowEnd.getTime()))
                return "in your Fertile Window";


            if (currentDate.getTime().before(fertileWindowStart.getTime())) {
                // diff is negative here, and DAYS.convert truncates toward zero; 3 days and 20
                // hours ahead reads "3 days from fertile window".
                long diff = currentDate.getTime().getTime() - fertileWindowStart.getTime().getTime();
                return (Math.abs(TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS))) + " days from fertile window";
            }

            if (currentDate.getTime().after(fertileWindowEnd.getTime())) {
                // Moves the cycle forward: the next period becomes the new period date, both on
                // the patient object and in QuareTro, so the next call measures from it.
                patient.medical_condition.updated_period_date = simpleDateFormat.format(nextPeriodCal.getTime());

                QuareTro.getInstance().setLastPeriodDate(simpleDateFormat.format(nextPeriodCal.getTime()));

                FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance(QuareTro.firebaseApp);

                Map<String, Object> conditionMap = new HashMap<>();

                conditionMap.put("condition_id", QuareTro.getInstance().getConditionId());
                conditionMap.put("cycle_length", QuareTro.getInstance().getCycleLength());
                // This value is read back from QuareTro after the set above, so it is written
                // along with the other medical_condition fields.
                conditionMap.put("last_period_date", QuareTro.getInstance().getLastPeriodDate());
                conditionMap.put("updated_period_date", patient.medical_condition.updated_period_date);

                Map<String, Object> patientDataMap = new HashMap<>();
                patientDataMap.put("medical_condition", conditionMap);

                // SetOptions.merge keeps the document's other fields. After each successful write
                // the method runs again, so a date several cycles behind moves forward one cycle
                // per write until today no longer lies past the window.
                firebaseFirestore.collection("patients").document(String.valueOf(patient.user_id))
                        .set(patientDataMap, SetOptions.merge()).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        getFertileWindow(patient);
                    }
                });

                return "trying to conceive";

            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Reached after a parse failure, or when the current time equals a window bound exactly.
        return "trying to conceive";
    }

    /**
     * Uses the same window arithmetic as getFertileWindow but returns days. It returns 0 inside
     * the window, the days left before the start when ahead of it, and 0 after moving the cycle or
     * on a parse failure, so 0 alone doesn't mean "in the window".
     */
    public static long getFertileWindowDays(Patient patient) {

        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

            Date lastPeriodDate;
            if (Utils.isNullOrEmpty(patient.medical_condition.updated_period_date)) {
                lastPeriodDate = simpleDateFormat.parse(QuareTro.getInstance().getLastPeriodDate());
            } else
                lastPeriodDate = simpleDateFormat.parse(patient.medical_condition.updated_period_date);

            Calendar currentDate = Calendar.getInstance();

            Calendar lastPeriodCal = Calendar.getInstance();
            lastPeriodCal.setTime(lastPeriodDate);

            Calendar nextPeriodCal = Calendar.getInstance();
            nextPeriodCal.setTime(lastPeriodDate);
            nextPeriodCal.add(Calendar.DAY_OF_MONTH, QuareTro.getInstance().getCycleLength());

            Calendar fertileWindowStart = Calendar.getInstance();
            Calendar fertileWindowEnd = Calendar.getInstance();
            fertileWindowStart.setTime(nextPeriodCal.getTime());
            fertileWindowStart.add(Calendar.DAY_OF_MONTH, -19);

            fertileWindowEnd.setTime(nextPeriodCal.getTime());
            fertileWindowEnd.add(Calendar.DAY_OF_MONTH, -14);

            if (currentDate.getTime().after(fertileWindowStart.getTime()) && currentDate.getTime().before(fertileWindowEnd.getTime()))
                return 0;


            if (currentDate.getTime().before(fertileWindowStart.getTime())) {
                long diff = currentDate.getTime().getTime() - fertileWindowStart.getTime().getTime();
                return (Math.abs(TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)));
            }

            if (currentDate.getTime().after(fertileWindowEnd.getTime())) {
                patient.medical_condition.updated_period_date = simpleDateFormat.format(nextPeriodCal.getTime());

                QuareTro.getInstance().setLastPeriodDate(simpleDateFormat.format(nextPeriodCal.getTime()));

                FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance(QuareTro.firebaseApp);

                Map<String, Object> conditionMap = new HashMap<>();

                conditionMap.put("condition_id", QuareTro.getInstance().getConditionId());
                conditionMap.put("cycle_length", QuareTro.getInstance().getCycleLength());
                conditionMap.put("last_period_date", QuareTro.getInstance().getLastPeriodDate());
                conditionMap.put("updated_period_date", patient.medical_condition.updated_period_date);

                Map<String, Object> patientDataMap = new HashMap<>();
                patientDataMap.put("medical_condition", conditionMap);

                firebaseFirestore.collection("patients").document(String.valueOf(patient.user_id))
                        .set(patientDataMap, SetOptions.merge()).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        getFertileWindowDays(patient);
                    }
                });
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Months are whole days from setDate's today to the birth date divided by 30, so 75 days gives
     * 2. If days from Utils.getDifferenceInDays is also 75, the remainder 15 adds "2 Weeks",
     * giving "2 Months, 2 Weeks". Under one month the result is weeks when days is at least 7 (10
     * gives "1 Weeks"), or else days (5 gives "5 Days"). A parse failure returns "".
     */
    public static String getAge(String dob) {
        String age = "";

        Calendar dateOfBirth = Calendar.getInstance();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = simpleDateFormat.parse(dob);

            dateOfBirth.setTime(date);
            Calendar currentDate = Calendar.getInstance();


            Calendar thenCalendar = setDate(currentDate.get(Calendar.DAY_OF_MONTH), currentDate.get(Calendar.MONTH),
                    currentDate.get(Calendar.YEAR));

            long days = Utils.getDifferenceInDays(dateOfBirth.getTime().getTime());
            long diff = thenCalendar.getTime().getTime() - dateOfBirth.getTime().getTime();
            int months = (int) ((diff / (1000 * 60 * 60 * 24)) / 30);

            Log.e("TIME", "Months->>>" + months + "Days->>>" + days);

            if (months > 0) {
                age = months + " Months";
                if (days % 30 > 0) {
                    if (((days % 30) / 7) > 0) {
                        String weeks = "";

                        weeks = ((days % 30) / 7) + " Weeks";
                        age = age + ", " + weeks;
                    }
                }
            } else {
                if (days / 7 > 0) {
                    age = (days / 7) + " Weeks";
                } else {
                    age = days + " Days";
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return age;
    }

    /**
     * Uses the same 30-day month count as getAge; a negative result for a future date is clamped
     * to 0, and a parse failure also returns 0.
     */
    public static int getAgeMonth(String dob) {
        Calendar dateOfBirth = Calendar.getInstance();
        int months = 0;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = simpleDateFormat.parse(dob);

            dateOfBirth.setTime(date);
            Calendar currentDate = Calendar.getInstance();


            Calendar thenCalendar = setDate(currentDate.get(Calendar.DAY_OF_MONTH), currentDate.get(Calendar.MONTH),
                    currentDate.get(Calendar.YEAR));

            long days = Utils.getDifferenceInDays(dateOfBirth.getTime().getTime());
            long diff = thenCalendar.getTime().getTime() - dateOfBirth.getTime().getTime();
            months = (int) ((diff / (1000 * 60 * 60 * 24)) / 30);

            Log.e("TIME", "Months->>>" + months + "Days->>>" + days);


        } catch (ParseException e) {
            e.printStackTrace();
        }
        return months > 0 ? months : 0;
    }

    /**
     * Sets the given day, the 0-based month as from Calendar.MONTH, and the year, and zeroes the
     * HOUR, MINUTE and SECOND fields; milliseconds keep the current value.
     */
    private static Calendar setDate(int dayOfMonth, int month, int year) {

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DATE, dayOfMonth);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);


        Log.d("TIME", calendar.getTime().toString());

        return calendar;
    }

    /**
     * Roles 1 and 2 get "Dr. " and any other role gets "". The long is cast to int before
     * comparing, so values outside int range wrap first.
     */
    public static String getPrefixForRole(long role) {
        String prefix = "";

        if ((int) role == 1 || (int) role == 2)
            prefix = "Dr. ";

        return prefix;
    }
}
