/*
 * Formats and parses dates with SimpleDateFormat, and schedules one-shot reminder jobs around a
 * timeline event. Each of the three addJob methods follows the same steps. It moves the event date
 * to a fixed hour on the day before, the same day or the day after, and measures the whole minutes
 * from now to that moment. If that moment is still ahead, it packs a Bundle of title, time, key,
 * type and text into a FirebaseJobDispatcher job that TimelineJobService runs. getWindowStart and
 * getWindowEnd turn the minute gap into the execution window in seconds, and getEventType supplies
 * the noun used in the titles.
 */
package com.pritedex.util;

import android.content.Context;
import android.os.Bundle;

import com.quaretro.QuareTro;
import com.pritedex.model.GeneralTimelineItem;
import com.quaretro.timeline.jobs.TimelineJobService;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.Trigger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateUtils {

    /**
     * Formats the epoch-millisecond value with the pattern in the default locale. An exception
     * thrown while formatting is printed and an empty string is returned; an invalid pattern
     * throws from the constructor before the try.
     */
    public static String getDueDate(long value, String format) {

        SimpleDateFormat df = new SimpleDateFormat(format);
        Date date = new java.util.Date(value);
        String dateString = "";
        try {
            dateString = df.format(date);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateString;
    }


    /**
     * Locale.US keeps month and day names in English whatever the device language is, and an
     * invalid pattern throws IllegalArgumentException to the caller.
     */
    public static String getDateInFormat(Date date, String format) {
        return new SimpleDateFormat(format, Locale.US).format(date);
    }

    /*
     *
     * Function to get the timestamp for the current date
     * This timestamp is used to store the log for each date
     * */
    public static long getTimestampForCurrentDate() {
        Date date = new Date();
        return getTimestampForDate(date);
    }

    /**
     * Drops the time of day by formatting to "ddMMyyyy" and parsing it back, which gives midnight
     * at the start of the same day in the default time zone; for example 17:40 on any day becomes
     * 00:00 of that day. Returns 0 if the parse fails.
     */
    public static long getTimestampForDate(Date date) {
        long timestamp = 0;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyyy", Locale.US);
            String dateString = simpleDateFormat.format(date);
            timestamp = simpleDateFormat.parse(dateString).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    /**
     * Parses the text with the pattern in the default locale and returns its epoch millis, or 0
     * when the text doesn't match the pattern.
     */
    public static long getTimestampForDate(String format, String dateString) {
        long timestamp = 0;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
            Date date = simpleDateFormat.parse(dateString);
            timestamp = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    /*
     *
     * Add Job for event one day prev to the event
     * */
    public static void addJobForTheEventPrev(GeneralTimelineItem eventTimelineItem, Date date, Context mContext) {

        // The target is the day before the event at hour 9, while the minutes and seconds carry
        // over from date unchanged.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        //When Event : one day prev
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        calendar.set(Calendar.HOUR_OF_DAY, 9);

        Date eventTime = calendar.getTime();


        if (eventTime == null)
            return;

        // A reminder time that has already passed gives a negative gap, and then no job is
        // scheduled.
        long diff = eventTime.getTime() - new Date().getTime();
        if (diff < 0)
            return;

        // Truncates to whole minutes, so a gap of 90,500 ms becomes 1 minute.
        long minutesDiff = TimeUnit.MINUTES.convert(diff, TimeUnit.MILLISECONDS);

        // type is true only for an item that isn't user_defined; it travels in the bundle to
        // TimelineJobService and from there into the activity intent.
        Boolean type = false;
        if (eventTimelineItem != null) {
            if (eventTimelineItem.user_defined)
                type = false;
            else
                type = true;
        }

        // Both bounds must be positive, which needs minutesDiff of at least 3; a gap of 2 minutes
        // gives a start of 0 seconds, and the reminder is skipped.
        if (getWindowStart(minutesDiff) > 0 && getWindowEnd(minutesDiff) > 0) {
            FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(mContext));

            // Time of the reminder on a 12-hour clock with an AM/PM marker, in the default locale.
            String timeFormatted = new SimpleDateFormat("hh:mm a").format(eventTime);
            Bundle bundle = new Bundle();
            // The bundle keys title, time, text, key and type are the ones
            // TimelineJobService.onStartJob reads back.
            bundle.putString("title", "You seem to have " +
                    getEventType(eventTimelineItem.event_type) + " tomorrow");
            bundle.putString("time", timeFormatted);
            bundle.putString("key", eventTimelineItem.key);
            bundle.putBoolean("type", type);

            bundle.putString("text", "This timeline gives you a tentative date. Please ensure you make the necessary bookings, and update your care plan accordingly.");
            // The tag is the item key plus "_prev", so with setReplaceCurrent(true) scheduling the
            // same item again replaces its earlier prev job instead of adding a second one.
            // Lifetime.FOREVER keeps the job across device reboots, and the trigger asks for a run
            // between the start and end seconds counted from now.
            dispatcher.mustSchedule(dispatcher.newJobBuilder().setService(TimelineJobService.class)
                    .setTag(eventTimelineItem.key + "_prev").setRecurring(false).setLifetime(Lifetime.FOREVER)
                    .setExtras(bundle)
                    .setTrigger(Trigger.executionWindow(getWindowStart(minutesDiff), getWindowEnd(minutesDiff)))
                    .setReplaceCurrent(true).build());

        }


    }


    /*
     *
     * Add Job for event morning of the event
     * */
    public static void addJobForTheEventMorn(GeneralTimelineItem eventTimelineItem, Date date, Context mContext) {


        // The target is the event day itself at 09:00; minutes are reset to 0 but seconds still
        // carry over from date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        calendar.set(Calendar.HOUR_OF_DAY, 9);
        calendar.set(Calendar.MINUTE, 0);

        Date eventTime = calendar.getTime();


        if (eventTime == null)
            return;

        long diff = eventTime.getTime() - new Date().getTime();
        if (diff < 0)
            return;

        long minutesDiff = TimeUnit.MINUTES.convert(diff, TimeUnit.MILLISECONDS);

        Boolean type = false;
        if (eventTimelineItem != null)
            if (eventTimelineItem.user_defined)
                type = false;
            else
                type = true;

        if (getWindowStart(minutesDiff) > 0 && getWindowEnd(minutesDiff) > 0) {
            FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(mContext));

            String timeFormatted = new SimpleDateFormat("hh:mm a").format(eventTime);
            Bundle bundle = new Bundle();
            bundle.putString("title", "You seem to have " +
                    getEventType(eventTimelineItem.event_type) + " today, tap here to view detailss");
            bundle.putString("time", timeFormatted);
            bundle.putString("key", eventTimelineItem.key);
            bundle.putBoolean("type", type);

            bundle.putString("text", "This timeline gives you a tentative date. " +
                    "Don’t forget to upload your reports in your care plan. It helps your doctor to keep track of your health.");
            // The "_morn" tag keeps this job separate from the prev and next jobs of the same
            // item, while still replacing an earlier morn job for it.
            dispatcher.mustSchedule(dispatcher.newJobBuilder().setService(TimelineJobService.class)
                    .setTag(eventTimelineItem.key + "_morn").setRecurring(false).setLifetime(Lifetime.FOREVER)
                    .setExtras(bundle)
                    .setTrigger(Trigger.executionWindow(getWindowStart(minutesDiff), getWindowEnd(minutesDiff)))
                    .setReplaceCurrent(true).build());
        }


    }

    /**
     * One minute before the target, in seconds; minutesDiff 600 gives 35,940. The int cast limits
     * the gap to about 68 years of seconds.
     */
    private static int getWindowEnd(long minutesDiff) {
        return (int) TimeUnit.MINUTES.toSeconds(minutesDiff - 1);
    }

    /**
     * Two minutes before the target, so the window is 60 seconds wide and closes a minute early;
     * minutesDiff 600 gives 35,880.
     */
    private static int getWindowStart(long minutesDiff) {
        return (int) TimeUnit.MINUTES.toSeconds(minutesDiff - 2);
    }

    /*
     *
     * Add Job for event day after of the event
     * */
    public static void addJobForTheEventNextDay(GeneralTimelineItem eventTimelineItem, Date date, Context mContext) {


        // The target is the day after the event at hour 14, with minutes and seconds carried over
        // from date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        //When Event : one day after
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 14);

        Date eventTime = calendar.getTime();


        if (eventTime == null)
            return;

        long diff = eventTime.getTime() - new Date().getTime();
        if (diff < 0)
            return;

        long minutesDiff = TimeUnit.MINUTES.convert(diff, TimeUnit.MILLISECONDS);

        Boolean type = false;
        if (eventTimelineItem != null)

            if (eventTimelineItem.user_defined)
                type = false;
            else
                type = true;

        if (getWindowStart(minutesDiff) > 0 && getWindowEnd(minutesDiff) > 0) {
            FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(mContext));

            String timeFormatted = new SimpleDateFormat("hh:mm a").format(eventTime);
            Bundle bundle = new Bundle();
            // The title uses the user name from the QuareTro singleton.
            bundle.putString("title", "Dear " +
                    QuareTro.getInstance().getUserName() + "! How was your "
                    + getEventType(eventTimelineItem.event_type) + " yesterday?");
            bundle.putString("time", timeFormatted);
            bundle.putString("key", eventTimelineItem.key);
            bundle.putBoolean("type", type);

            bundle.putString("text", "This timeline gives you a tentative date. " +
                    "Don’t forget to add reports, scans and prescriptions on your care plan.");
            // The "_next" tag replaces only an earlier next-day job for the same item key.
            dispatcher.mustSchedule(dispatcher.newJobBuilder().setService(TimelineJobService.class)
                    .setTag(eventTimelineItem.key + "_next").setRecurring(false).setLifetime(Lifetime.FOREVER)
                    .setExtras(bundle)
                    .setTrigger(Trigger.executionWindow(getWindowStart(minutesDiff), getWindowEnd(minutesDiff)))
                    .setReplaceCurrent(true).build());

        }

    }

    /**
     * Maps event_type 0, 1 and 2 to the lowercase nouns used in the titles; any other value yields
     * an empty string.
     */
    private static String getEventType(int eventType) {
        String name = "";

        switch (eventType) {
            case 0:
                name = "activity";
                break;
            //Doctor appointment
            case 1:
                name = "appointment";
                break;
            //Lab Tests
            case 2:
                name = "test";
                break;
            default:
                break;
        }

        return name;
    }


}
