/*
 * Turns millisecond timestamps into text, either with a fixed log pattern or with Java's
 * predefined date and time styles. The styled forms use the US locale or the device's default
 * locale. Callers pass style codes 0 to 4, which convertToJavaDateStyle maps to DateFormat
 * constants. A code of 0, or any unknown code, means that part is left out.
 */
package com.qualeza.slotspalace;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatAndroidImpl {

    /* Constants */
    private static final int DateFormatStyleNone = 0;

    /**
     The Short style for the format
     */
    private static final int DateFormatStyleShort = 1;

    /**
     The Medium Style for the format
     */
    private static final int DateFormatStyleMedium = 2;

    /**
     The Long style for the format
     */
    private static final int DateFormatStyleLong = 3;

    /**
     The Full style for the format
     */
    private static final int DateFormatStyleFull = 4;

    public static String formatForLog(long timeStampMS)
    {
        // The timestamp counts milliseconds since the epoch, which is what Date expects.
        Date date = new Date(timeStampMS);

        // Uses the default time zone and locale, with three-digit milliseconds after a colon. A
        // new formatter is built per call because SimpleDateFormat is not thread-safe to share.
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SSS");

        return dateFormat.format(date);
    }


    public static String formatWithUSLocale(long timeStampMS, int dateStyle, int timeStyle)
    {
        Date date = new Date(timeStampMS);

        DateFormat dateFormat;
        int javaDateStyle = convertToJavaDateStyle(dateStyle);
        int javaTimeStyle = convertToJavaDateStyle(timeStyle);

        // A negative value marks an omitted part. The test must be < 0 and not == 0, because
        // DateFormat.FULL is itself 0. For example, dateStyle 1 with timeStyle 0 gives SHORT (3)
        // and -1, so the last branch builds a date-only formatter. Both codes 0 return an empty
        // string.
        if (javaDateStyle < 0 && javaTimeStyle < 0)
            return "";
        else if (javaDateStyle < 0)
            dateFormat = DateFormat.getTimeInstance(javaTimeStyle, Locale.US);
        else if (javaTimeStyle >= 0)
            dateFormat = DateFormat.getDateTimeInstance(javaDateStyle, javaTimeStyle, Locale.US);
        else
            dateFormat = DateFormat.getDateInstance(javaDateStyle, Locale.US);

        return dateFormat.format(date);
    }

    public static String formatForDeviceLocale(long timeStampMS, int dateStyle, int timeStyle)
    {
        Date date = new Date(timeStampMS);

        DateFormat dateFormat;
        int javaDateStyle = convertToJavaDateStyle(dateStyle);
        int javaTimeStyle = convertToJavaDateStyle(timeStyle);

        // Same branching as formatWithUSLocale, but Locale.getDefault() is read on every call, so
        // the output follows a locale change made while the app runs.
        if (javaDateStyle < 0 && javaTimeStyle < 0)
            return "";
        else if (javaDateStyle < 0)
            dateFormat = DateFormat.getTimeInstance(javaTimeStyle, Locale.getDefault());
        else if (javaTimeStyle >= 0)
            dateFormat = DateFormat.getDateTimeInstance(javaDateStyle, javaTimeStyle, Locale.getDefault());
        else
            dateFormat = DateFormat.getDateInstance(javaDateStyle, Locale.getDefault());

        return dateFormat.format(date);
    }

    /**
     * Maps the caller's 1 to 4 onto SHORT, MEDIUM, LONG and FULL (3, 2, 1, 0). None and
     * out-of-range codes such as 5 or -2 give -1.
     */
    private static int convertToJavaDateStyle(int style)
    {
        switch (style){
            case DateFormatStyleNone:
                return -1;
            case DateFormatStyleShort:
                return DateFormat.SHORT;
            case DateFormatStyleMedium:
                return DateFormat.MEDIUM;
            case DateFormatStyleLong:
                return DateFormat.LONG;
            case DateFormatStyleFull:
                return DateFormat.FULL;
            default:
                return -1;
        }

    }
}
