/*
 * Formats the current date and time in the default locale and time zone, and parses strings with a
 * given pattern. It shifts a date back by the default zone's offset and maps indexes to day and
 * month abbreviations. It also builds zero-padded 12-hour time strings from separate fields.
 */
package com.lanretec.wiprocmx.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

    public static String getDate(){
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        return df.format(c.getTime());
    }

    public static String getTime(){
        return new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime());
    }


    /**
     * sdf.parse throws ParseException when the start of the text does not match fmt, and reads the
     * text in the default time zone.
     */
    static public java.util.Date convertStringToDate(String dateStr, String fmt) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(fmt);
        return sdf.parse(dateStr);
    }

    /**
     * Subtracts the zone's raw offset, then also the DST savings when both the shifted and the
     * DST-shifted instants are in daylight time. For a zone at UTC+5:30 with no DST, 19,800,000 ms
     * is subtracted.
     */
    static public java.util.Date cvtToGMT(java.util.Date dtRef) {
        TimeZone tzUTC   = TimeZone.getDefault();
        java.util.Date tmpAnswer = new java.util.Date(dtRef.getTime() - tzUTC.getRawOffset());
        // check if in DST
        if (tzUTC.inDaylightTime(tmpAnswer)) {
            java.util.Date dtDSTAnswer = new java.util.Date(tmpAnswer.getTime() - tzUTC.getDSTSavings());
            // check that we're still in daylight...
            if (tzUTC.inDaylightTime(dtDSTAnswer)) tmpAnswer = dtDSTAnswer;
        }

        return tmpAnswer;
    }

    /**
     * Index 0 is Sunday through 6 for Saturday. Calendar.DAY_OF_WEEK runs from 1 to 7, so its
     * value must be reduced by one first, and 7 throws ArrayIndexOutOfBoundsException.
     */
    public static String convertToDayOfWeek(int dayOfWeek){
        String[] weekDaysArray = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
        return weekDaysArray[dayOfWeek];
    }

    /**
     * Index 0 to 11 matches Calendar.MONTH directly, with 0 giving "Jan".
     */
    public static String convertToMonthOfYear(int monthOfYear){
        String[] monthsArray = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
        return monthsArray[monthOfYear];
    }

    /**
     * HH:mm AM|PM
     */
    public static String time12HoursFormat(int hours, int minutes, int AM_PM){
        String hrsAndMin = getHrsAndMin(hours, minutes);
        return  hrsAndMin + " " + getAmPm(AM_PM);
    }
    /**
     * Values below 10 get a leading "0": hours 7 and minutes 5 give "07:05", while 12 and 30 give
     * "12:30".
     */
    private static String getHrsAndMin(int hours, int minutes) {
        String strHours = "0";
        String strMinutes = "0";

        if (hours < 10) {
            strHours += hours;
        } else {
            strHours = String.valueOf(hours);
        }

        if (minutes < 10) {
            strMinutes += minutes;
        } else {
            strMinutes = String.valueOf(minutes);
        }

        return strHours + ":" + strMinutes;
    }
    private static String getAmPm(int AM_PM) {
        String strAmPm = "AM";

        // Any value other than Calendar.PM, including unexpected ones, yields "AM".
        if (AM_PM == Calendar.AM) {
            strAmPm = "AM";
        } else if (AM_PM == Calendar.PM) {
            strAmPm = "PM";
        }

        return strAmPm;
    }

    /**
     * HH:mm:ss AM|PM
     */
    public static String time12HoursFormat(int hours, int minutes, int seconds, int AM_PM){
        // Seconds are padded the same way, e.g. (3, 7, 9, Calendar.PM) gives "03:07:09 PM".
        String hrsAndMin = getHrsAndMin(hours, minutes);
        String strSeconds = "0";
        if (seconds < 10) {
            strSeconds += seconds;
        } else {
            strSeconds = String.valueOf(seconds);
        }
        return hrsAndMin
                + ":" + strSeconds + " "
                + getAmPm(AM_PM);
    }
}
