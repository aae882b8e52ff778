/*
 * Static helpers for an Android app that tracks pregnancy weeks: screen metrics, mappings between
 * UI labels and numeric codes, and date arithmetic based on the last-period date held by the
 * PritedexApplication singleton. Several methods read that singleton directly, so it must be
 * initialised before any of them run; the static initializer already depends on it when the class
 * is first loaded. displayMetrics is shared by checkDisplaySize and isVisible, and each call
 * overwrites it. The progress field ties showLoader to hideLoader, so only the most recently shown
 * loader can be dismissed. It also builds an email footer, merges values into a Firestore document
 * and reads JSON assets.
 */
package com.pritedex.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.pritedex.R;
import com.pritedex.app.AppConstants;
import com.pritedex.app.PritedexApplication;
import com.pritedex.model.Consultation;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Implementing AppConstants lets its constants be used here without a qualifier.
 */
public class Utils implements AppConstants {

    /**
     * Starts at 1 but is replaced by the static initializer with the real screen density, which
     * dp() then scales by.
     */
    public static float density = 1;
    /**
     * Filled only by checkDisplaySize; it stays at 0x0 until that method succeeds.
     */
    public static Point displaySize = new Point();
    /**
     * Shared buffer that both checkDisplaySize and isVisible overwrite, so after isVisible it
     * holds whatever that call read.
     */
    public static DisplayMetrics displayMetrics = new DisplayMetrics();
    /**
     * Holds the one loader dialog; showLoader replaces it and hideLoader dismisses it.
     */
    private static ProgressDialog progress;
    /**
     * -1 means not looked up yet; only a positive value counts as cached, so a result of 0 is
     * looked up again on the next call.
     */
    private static int statusBarHeight = -1;


    static {
        // Runs once, on first use of the class, and needs a live application instance at that
        // moment, or class initialisation fails.
        density = PritedexApplication.getInstance().getApplicationContext().getResources().getDisplayMetrics().density;
    }

    /**
     * Returns the platform ANDROID_ID; if reading it fails or yields null, a fresh random UUID is
     * returned, which differs on every such call because it is not stored.
     */
    public static String getDeviceId(Context context) {
        String deviceId = null;
        try {
            // Any exception here is swallowed so that the UUID fallback below handles it.
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }

        if (deviceId == null) {
            UUID uuid = UUID.randomUUID();
            deviceId = uuid.toString();
        }
        return deviceId;
    }

    /**
     * Result is cached in statusBarHeight after the first positive lookup; if the platform
     * resource is missing it returns -1.
     */
    public static int getStatusBarHeight() {
        if (statusBarHeight > 0)
            return statusBarHeight;

        // Looks up the framework's own dimension by name; getIdentifier returns 0 when no such
        // resource exists.
        int resourceId = PritedexApplication.getInstance().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
            statusBarHeight = PritedexApplication.getInstance().getResources().getDimensionPixelSize(resourceId);

        return statusBarHeight;
    }

    /**
     * Fills displayMetrics and displaySize from the default display; any failure is ignored and
     * the old values are kept.
     */
    public static void checkDisplaySize() {
        try {
            Configuration configuration = PritedexApplication.getInstance().getApplicationContext().getResources().getConfiguration();
            WindowManager manager = (WindowManager) PritedexApplication.getInstance().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            if (manager != null) {
                Display display = manager.getDefaultDisplay();
                if (display != null) {
                    display.getMetrics(displayMetrics);
                    // Below API 13 Display.getSize does not exist, so the deprecated width/height
                    // getters are used instead.
                    if (Build.VERSION.SDK_INT < 13) {
                        displaySize.set(display.getWidth(), display.getHeight());
                    } else {
                        display.getSize(displaySize);
                    }
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Resolves the theme's actionBarSize attribute to pixels and returns 0 when the theme does not
     * define it.
     */
    public static int getActionBarSize(Context context) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[]{
                android.R.attr.actionBarSize
        });
        int actionBarHeight = (int) typedArray.getDimension(0, 0);
        // TypedArray must be recycled after use; the value has already been copied out.
        typedArray.recycle();
        return actionBarHeight;
    }

    /**
     * Same lookup as getStatusBarHeight, but for the given context and without caching; returns 0
     * for a null context or a missing resource.
     */
    public static int getStatusBarSize(Context context) {
        int result = 0;
        if (context != null) {
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0)
                result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Rounds up, so a nonzero value never shrinks to 0 px; at density 2.625, dp(10) = ceil(26.25)
     * = 27.
     */
    public static int dp(float value) {
        return (int) Math.ceil(density * value);
    }

    public static boolean isNullOrEmpty(String stringToTest) {
        return stringToTest == null || stringToTest.isEmpty();
    }

    /**
     * Converts the colour strings from the resources to ints in the same order. It returns null,
     * not an empty array, when the resource array is empty, and Color.parseColor throws
     * IllegalArgumentException on an entry it can't parse.
     */
    public static int[] colorChoice(Context context) {
        String[] colorChoiceStringArray = context.getResources().getStringArray(R.array.default_color_choice_values);
        int[] colorIntArray = null;
        if (colorChoiceStringArray != null && colorChoiceStringArray.length > 0) {
            colorIntArray = new int[colorChoiceStringArray.length];
            for (int i = 0; i < colorChoiceStringArray.length; i++) {
                colorIntArray[i] = Color.parseColor(colorChoiceStringArray[i]);
            }
        }
        return colorIntArray;
    }

    /**
     * Inverse of getRepeatString: "Weekly" gives 1, "Monthly" 2 and "3 Months" 3, and any other
     * text also gives 1. A null argument throws, since switching on a null String throws
     * NullPointerException.
     */
    public static int getRepeatId(String repeatType) {
        int repeatId = 1;
        switch (repeatType) {
            case "Weekly":
                repeatId = 1;
                break;
            case "Monthly":
                repeatId = 2;
                break;
            case "3 Months":
                repeatId = 3;
                break;

        }
        return repeatId;
    }

    /**
     * Inverse of getIntervalText; "1 week" gives 24 * 7 = 168, and unknown text falls back to 6.
     */
    public static int getIntervalInHours(String intervalText) {
        int hours = 6;
        switch (intervalText) {
            case "6 hr":
                hours = 6;
                break;
            case "8 hr":
                hours = 8;
                break;
            case "12 hr":
                hours = 12;
                break;
            case "24 hr":
                hours = 24;
                break;
            case "1 week":
                hours = 24 * 7;
                break;
        }
        return hours;
    }

    /**
     * Expects a two-digit month string; "1" without the leading zero, or any other unmatched text,
     * returns null.
     */
    public static String getMonthStr(String monthNo) {
        String monthStr = null;
        switch (monthNo) {
            case "01":
                monthStr = "JAN";
                break;
            case "02":
                monthStr = "FEB";
                break;
            case "03":
                monthStr = "MAR";
                break;
            case "04":
                monthStr = "APR";
                break;
            case "05":
                monthStr = "MAY";
                break;
            case "06":
                monthStr = "JUN";
                break;
            case "07":
                monthStr = "JUL";
                break;
            case "08":
                monthStr = "AUG";
                break;
            case "09":
                monthStr = "SEP";
                break;
            case "10":
                monthStr = "OCT";
                break;
            case "11":
                monthStr = "NOV";
                break;
            case "12":
                monthStr = "DEC";
                break;
        }
        return monthStr;
    }

    /**
     * Avoids repeating the brand when the model already starts with the manufacturer name; that
     * check is case-sensitive, so a lowercase manufacturer that is also the model's prefix still
     * gets doubled.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases only the first character and leaves the rest untouched; null or empty input
     * gives "".
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Builds a support-email footer: two blank lines, then one labelled line each for the account
     * email, the current week, the app version, the OS release and the device name, with no
     * newline after the last.
     */
    public static String getEmailFooter(Context context) {
        String footer = "";
        footer = footer + "\n\n";

        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = pInfo.versionName;
        footer = footer + "Registered Email Address: " + PritedexApplication.getInstance().getEmail() + "\n";
        footer = footer + "Current pregnancy week: " + PritedexApplication.getInstance().getCurrentWeek() + "\n";
        footer = footer + "App Version: " + version + "\n";
        footer = footer + "OS version: " + android.os.Build.VERSION.RELEASE + "\n";
        footer = footer + "Device model: " + getDeviceName();

        return footer;
    }

    /**
     * Uses the same pattern that getDifferenceInDays(String) parses, so its output can be passed
     * straight back in.
     */
    public static String getCurrentDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        return simpleDateFormat.format(new Date());
    }

    /**
     * Parses a "dd/MM/yyyy HH:mm:ss" string in the default time zone and returns whole days from
     * then to now, truncated, so 36 hours ago gives 1. A future date gives a negative count, and
     * unparseable text gives 0.
     */
    public static long getDifferenceInDays(String dateStr) {
        long diff = 0;
        SimpleDateFormat myFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date currentDate = new Date();
        try {
            Date date = myFormat.parse(dateStr);
            diff = currentDate.getTime() - date.getTime();
            long noOfDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
            diff = noOfDays;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return diff;
    }

    /**
     * Whole days from timestamp (ms) to now, truncated like the String form above.
     */
    public static long getDifferenceInDays(long timestamp) {
        // Division truncates toward zero, so a timestamp 36 hours in the future gives -1, not -2.
        return TimeUnit.DAYS.convert(new Date().getTime() - timestamp, TimeUnit.MILLISECONDS);
    }

    /**
     * Due date is the last-period date plus 280 days (40 weeks), written as the localized prefix
     * followed by a US-English long date. With no last-period date it returns the week text
     * instead; on a parse failure it returns the prefix alone.
     */
    public static String getDueDate(String lastPeriodDate, int currentWeek, Context context) {
        String dueDate = "";
        if (isNullOrEmpty(lastPeriodDate)) {
            return getWeekText(currentWeek);
        }
        SimpleDateFormat dfSource = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat dfDestination = new SimpleDateFormat("MMMM d, yyyy", Locale.US);
        Calendar calendar = Calendar.getInstance();

        try {
            Date d = dfSource.parse(lastPeriodDate);
            calendar.setTime(d);
            // Calendar.add rolls over month and year boundaries, so 280 days can be added to any
            // date.
            calendar.add(Calendar.DATE, 280);
            dueDate = dfDestination.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return context.getString(R.string.due_date_text) + dueDate;
    }


    /**
     * Week numbers here are one ahead of completed weeks: week 1 and week 2 have their own
     * strings, and any other value n shows n - 1, so 10 gives "9" followed by the weeks_pregnant
     * string.
     */
    public static String getWeekText(int currentWeek) {
        String weekText;
        Context context = PritedexApplication.getInstance().getApplicationContext();
        switch (currentWeek) {
            case 1:
                weekText = context.getString(R.string.first_week_of_pregnancy);
                break;

            case 2:
                weekText = context.getString(R.string.one_week_pregnant);
                break;

            default:
                weekText = (currentWeek - 1) + context.getString(R.string.weeks_pregnant);
                break;

        }
        return weekText;
    }

    /**
     * Maps a block index 1 to 10 to a four-week label, block n covering weeks 4n-3 to 4n, so 3
     * gives "(WEEK 9-12)"; any other index gives "".
     */
    public static String getWeekRangeTimeLine(int currentWeek) {
        String weekText = "";
        switch (currentWeek) {
            case 1:
                weekText = "(WEEK 1-4)";
                break;

            case 2:
                weekText = "(WEEK 5-8)";
                break;

            case 3:
                weekText = "(WEEK 9-12)";
                break;

            case 4:
                weekText = "(WEEK 13-16)";
                break;
            case 5:
                weekText = "(WEEK 17-20)";
                break;
            case 6:
                weekText = "(WEEK 21-24)";
                break;
            case 7:
                weekText = "(WEEK 25-28)";
                break;
            case 8:
                weekText = "(WEEK 29-32)";
                break;
            case 9:
                weekText = "(WEEK 33-36)";
                break;
            case 10:
                weekText = "(WEEK 37-40)";
                break;
        }
        return weekText;
    }

    /**
     * Splits the time since the stored last-period date into 30-day blocks: block n starts
     * (n-1)*30 + 1 days after it and ends 29 days later. So block 1 spans days 1 to 30 and block 2
     * spans days 31 to 60.
     */
    public static String getDateRangeTimeline(int currentWeek) {
        String dateRangeStr = "";
        String lastPeriodDate = PritedexApplication.getInstance().getLastPeriodDate();
        SimpleDateFormat dfSource = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dfDestinationFull = new SimpleDateFormat("MMMM dd");
        try {
            Calendar calendar = Calendar.getInstance();
            Date d = dfSource.parse(lastPeriodDate);
            calendar.setTime(d);
            // The +1 makes each block start the day after the previous block ends; add(29) below
            // then gives a 30-day block counting both ends.
            calendar.add(Calendar.DATE, (currentWeek - 1) * 30 + 1);
            Date startDate = calendar.getTime();
            dateRangeStr += dfDestinationFull.format(startDate);
            dateRangeStr += " - ";
            calendar.add(Calendar.DATE, 29);
            Date endDate = calendar.getTime();
            dateRangeStr += dfDestinationFull.format(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateRangeStr;
    }

    /**
     * Counts whole 24-hour days between the dates, divides by 30 and adds 1, giving a 1-based
     * month: 0 to 29 days give 1 and 59 days give 2. Both arguments must be non-null.
     */
    public static int monthsBetweenDates(Date startDate, Date endDate) {

        long endMillis = endDate.getTime();
        long startMillis = startDate.getTime();
        long days = (endMillis - startMillis) / (1000 * 60 * 60 * 24);
        int day = (int) days;
        int daysPerMonth = 30;
        return day / daysPerMonth + 1;
    }

    /**
     * Builds the "weeks and days" phrase with the same shifted week numbering as getWeekText; week
     * 1 leaves out the week part. Days above 1 use the plural string, so 0 and 1 both use the
     * singular.
     */
    public static String getWeekDayString(int currentWeek, int currentDayOfWeek, Context context) {
        String newString = "";
        switch (currentWeek) {
            case 1:
                break;

            case 2:
                newString += context.getString(R.string.one_week_and);
                break;

            default:
                newString += (currentWeek - 1) + context.getString(R.string.weeks_and);
                break;

        }

        newString += currentDayOfWeek;
        newString += currentDayOfWeek > 1 ? context.getString(R.string.days) : context.getString(R.string.day);

        String lang = PritedexApplication.getInstance().getDisplayLanguage();
        // In Hindi display mode a fixed Hindi suffix is appended after the localized parts.
        if (lang.equalsIgnoreCase("hi")) {
            newString += " का है";
        }
        return newString;
    }

    /**
     * English-only version of getWeekDayString with the same off-by-one week shift: week 3, day 1
     * gives "2 weeks 1 day", and week 1, day 5 gives "5 days".
     */
    public static String getWeekDayStringChat(int week, int day) {
        String weekText = "";
        if (week == 1) {
        } else if (week == 2) {
            weekText += "1 week ";
        } else
            weekText += (week - 1) + " weeks ";
        weekText += day;
        weekText += day > 1 ? " days" : " day";
        return weekText;
    }

    public static boolean isEmailAddress(String emailAddress) {
        // The emptiness check runs first, so null or "" returns false before the pattern is
        // consulted.
        return !TextUtils.isEmpty(emailAddress) && Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches();
    }

    public static boolean isPhoneNumber(String phoneNumber) {
        // isGlobalPhoneNumber checks only that the characters form a plausible global number; it
        // does not check that the number exists.
        return !Utils.isNullOrEmpty(phoneNumber) && PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber);
    }

    /**
     * Margins are in pixels; the span covers the whole text, first line and wrapped lines alike.
     */
    public static SpannableString createIndentedText(String text, int marginFirstLine, int marginNextLines) {
        SpannableString result = new SpannableString(text);
        result.setSpan(new LeadingMarginSpan.Standard(marginFirstLine, marginNextLines), 0, text.length(), 0);
        return (result);
    }

    /**
     * Maps the system locale's display name to a code. That name is shown in the device language,
     * so a Hindi device reports the Devanagari name for Hindi; any other name gives "en".
     */
    public static String getPBSystemLanguage() {
        String systemLang = Utils.getSystemLanguage();
        String langCode;
        switch (systemLang) {
            case "English":
                langCode = "en";
                break;
            case "हिन्दी":
                langCode = "hi";
                break;
            default:
                langCode = "en";
                break;

        }
        return langCode;
    }

    public static String getSystemLanguage() {
        Context context = PritedexApplication.getInstance().getApplicationContext();
        Locale locale;
        // From API N the configuration holds a locale list, and its first entry is the primary
        // locale; older versions have only the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        return locale.getDisplayLanguage();
    }

    /**
     * Parses the stored last-period date; returns null if it is not in yyyy-MM-dd form.
     */
    public static Date getLpd() {
        String lastPeriodDate = PritedexApplication.getInstance().getLastPeriodDate();
        SimpleDateFormat dfSource = new SimpleDateFormat("yyyy-MM-dd");
        Date lpd = null;
        try {
            lpd = dfSource.parse(lastPeriodDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return lpd;
    }

    /**
     * Case-insensitive; anything other than "english" or "hindi" gives "en".
     */
    public static String getLanguageLocale(String lang) {
        String langCode;
        switch (lang.toLowerCase()) {
            case "english":
                langCode = "en";
                break;
            case "hindi":
                langCode = "hi";
                break;
            default:
                langCode = "en";
                break;

        }
        return langCode;
    }

    /**
     * Inverse of getLanguageLocale; unknown codes give "English".
     */
    public static String getLanguageFromLocale(String locale) {
        String lang;
        switch (locale.toLowerCase()) {
            case "en":
                lang = "English";
                break;
            case "hi":
                lang = "Hindi";
                break;
            default:
                lang = "English";
                break;

        }
        return lang;
    }

    /**
     * Weeks 1 to 13 are trimester 1, 14 to 26 are trimester 2, and anything above is 3;
     * getformattedTrimester uses the same cut-offs.
     */
    public static int getTrimester() {
        int week = PritedexApplication.getInstance().getCurrentWeek();
        int trimester = 1;
        if (week <= 13) {
            trimester = 1;
        } else if (week <= 26) {
            trimester = 2;
        } else {
            trimester = 3;
        }
        return trimester;
    }

    public static String getformattedTrimester() {
        int week = PritedexApplication.getInstance().getCurrentWeek();
        String trimester = "1st";
        if (week <= 13) {
            trimester = "1st";
        } else if (week <= 26) {
            trimester = "2nd";
        } else {
            trimester = "3rd";
        }
        return trimester;
    }

    /**
     * Re-punctuates yyyy-MM-dd as yyyy/MM/dd; null, empty or unparseable input gives "".
     * SimpleDateFormat parses leniently by default, so an out-of-range field rolls over instead of
     * failing.
     */
    public static String getFormattedDate(String dateStr) {
        String formattedDateStr = "";
        SimpleDateFormat dfSource = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dfDestination = new SimpleDateFormat("yyyy/MM/dd");

        try {
            if (!isNullOrEmpty(dateStr)) {
                Date d = dfSource.parse(dateStr);
                formattedDateStr = dfDestination.format(d);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDateStr;
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_LEGACY keeps the older single-argument behaviour, so output looks the
            // same on every API level.
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

    /**
     * skipDate must already be in yyyy/MM/dd form, since it is compared with the converted
     * dateStr; a bad dateStr converts to "" and then matches only an empty skipDate.
     */
    public static boolean isDateSimilar(String dateStr, String skipDate) {

        String formattedDateStr = getFormattedDate(dateStr);
        if (skipDate.equals(formattedDateStr)) {
            return true;
        }
        return false;
    }

    /**
     * Case-insensitive: "mom" gives 1, "dad" gives 2 and any other text gives 0.
     */
    public static int getGenderCode(String gender) {
        int code = 0;
        switch (gender.toLowerCase()) {
            case "mom":
                code = 1;
                break;

            case "dad":
                code = 2;
                break;

        }
        return code;
    }

    /**
     * Chooses a chat-button label from the consultation status; a null consultation or any status
     * besides the three checked keeps the default label.
     */
    public static String getTextFromConsultation(Consultation consultation) {
        String message = "Chat with Doctor";
        if (consultation == null)
            message = "Chat with Doctor";
        else if (consultation.status == Consultation.NOT_ASSIGNED)
            message = "Assigning a Doctor";
        else if (consultation.status == Consultation.ASSIGNED)
            message = "Chat with "+consultation.doctor_name;
        else if (consultation.status == Consultation.ONGOING)
            message = "Chatting with "+consultation.doctor_name;
        return message;

    }

    /**
     * Round-trips today's date through a date-only format to get the millisecond timestamp of
     * local midnight.
     */
    public static long getDateTimeStamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long timeStamp = 0;
        try {
            Date dateWithoutTime = sdf.parse(sdf.format(new Date()));
            timeStamp = dateWithoutTime.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeStamp;
    }

    /**
     * Same midnight truncation as getDateTimeStamp, applied to the given date in the default time
     * zone.
     */
    public static long getDateTimeStampFromDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long timeStamp = 0;
        try {
            Date dateWithoutTime = sdf.parse(sdf.format(date));
            timeStamp = dateWithoutTime.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeStamp;
    }

    public static String getMonthNumFromDate(long timeStamp) {
        Date date = new Date(timeStamp);
        // Pattern "M" gives the month with no leading zero, "1" to "12".
        SimpleDateFormat sdf = new SimpleDateFormat("M");
        return sdf.format(date);
    }

    public static String getFullDateFromDate(long timeStamp) {
        Date date = new Date(timeStamp);
        // Month name and day in the default locale, day padded to two digits.
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy");
        return sdf.format(date);
    }


    public static <T> boolean isListNullOrEmpty(List<T> list) {
        return list == null || list.size() == 0;
    }

    /**
     * Cancels any loader still held before showing a new one, so one call never leaves a second
     * dialog behind. The context must be able to show a dialog, and failures are only printed.
     */
    public static void showLoader(boolean cancelable, Context context, String message) {
        try {
            if (progress != null) {
                progress.cancel();
            }
            progress = new ProgressDialog(context);
            progress.setCancelable(cancelable);
            progress.setMessage(message);
            progress.show();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    public static void hideLoader() {
        try {
            // When no loader was ever shown, progress is null and the resulting exception is
            // swallowed.
            progress.dismiss();
        } catch (Exception ignored) {
        }
    }

    /**
     * Merges the map's keys into the "patients" document named by the user id, so other fields in
     * that document are kept; the returned write task is not observed.
     */
    public static void saveFirebaseUidFCMToken(HashMap<String, String> hashMap) {
        if (hashMap != null) {
            FirebaseFirestore.getInstance().collection("patients")
                    .document(String.valueOf(PritedexApplication.getInstance().getUserId_2()))
                    .set(hashMap, SetOptions.merge());
        }
    }

    public static boolean isVisible(View view) {
        if (view == null) {
            return false;
        }
        if (!view.isShown()) {
            return false;
        }
        // Reloads the shared displayMetrics to get the current screen size before the comparison.
        WindowManager windowManager = (WindowManager) PritedexApplication.getInstance().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        final Rect actualPosition = new Rect();
        view.getGlobalVisibleRect(actualPosition);
        final Rect screen = new Rect(0, 0, displayMetrics.widthPixels,
                displayMetrics.heightPixels);
        // Rect.intersect returns true only when the view's on-screen rectangle overlaps the
        // screen; it also clips actualPosition in place.
        return actualPosition.intersect(screen);
    }

    /**
     * Reads a whole file from the assets' json folder and decodes it as UTF-8; returns null on any
     * IOException.
     */
    public static String loadJSONFromAsset(Context context, String path) {
        String json = null;
        try {

            InputStream is = context.getAssets().open("json/" + path);

            // available() is used as the full size and the file is read in a single call.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Inverse of getIntervalInHours; any hour count not in the table gives "6 hr".
     */
    public static String getIntervalText(int hours) {
        String interval;
        switch (hours) {
            case 6:
                interval = "6 hr";
                break;
            case 8:
                interval = "8 hr";
                break;
            case 12:
                interval = "12 hr";
                break;
            case 24:
                interval = "24 hr";
                break;
            case 24 * 7:
                interval = "1 week";
                break;
            default:
                interval = "6 hr";
                break;
        }
        return interval;
    }

    public static String getRepeatActiveInactive(boolean active) {
        if (active)
            return "Active";
        else
            return "Inactive";
    }

    /**
     * Inverse of getRepeatId; 0 and any unknown value give "Weekly", the same as 1.
     */
    public static String getRepeatString(int rep) {
        String repeat;
        switch (rep) {
            case 0:
            default:
                repeat = "Weekly";
                break;
            case 1:
                repeat = "Weekly";
                break;
            case 2:
                repeat = "Monthly";
                break;
            case 3:
                repeat = "3 Months";
                break;
        }
        return repeat;
    }

}
