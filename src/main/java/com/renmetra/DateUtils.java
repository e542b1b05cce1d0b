/*
 * Converts between Date values and the API's date and date-time text, and derives ages, day counts
 * and display strings from them. Each call builds a fresh SimpleDateFormat with the default locale
 * and time zone. The parse helpers return null for null input, and for unparseable input after
 * printing the stack trace. The format helpers return null for a null Date.
 */
package com.renmetra;

import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    public static final String API_DATE_FORMAT = "yyyy-MM-dd";
    public static final String API_DATE_AND_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String TIME_SEPARATOR = ":";
    /**
     * Length of an HH:mm:ss time such as "14:30:00"; getHour uses it to decide whether to drop the
     * seconds.
     */
    public static final int TIME_LENGTH_WITH_SEC = 8;

    public static Date getDateFromApiString(String string) {
        SimpleDateFormat formatter = new SimpleDateFormat(API_DATE_FORMAT);
        Date result = null;
        if (string != null) {
            try {
                result = formatter.parse(string);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static Date getDateAndTimeFromApiString(String string) {
        SimpleDateFormat formatter = new SimpleDateFormat(API_DATE_AND_TIME_FORMAT);
        Date result = null;
        if (string != null) {
            try {
                result = formatter.parse(string);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static String getApiStringFromDate(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat(API_DATE_FORMAT);
        String result = null;
        if (date != null) {
            result = formatter.format(date);
        }
        return result;
    }

    public static String getApiStringFromDateAndTime(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat(API_DATE_AND_TIME_FORMAT);
        String result = null;
        if (date != null) {
            result = formatter.format(date);
        }
        return result;
    }

    /**
     * The caller's pattern is compiled before the null check, so an invalid pattern throws even
     * when the Date is null.
     */
    public static String getApiStringFromDate(Date date, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        String result = null;
        if (date != null) {
            result = formatter.format(date);
        }
        return result;
    }

    public static Date getDateFromApiString(String string, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date result = null;
        if (string != null) {
            try {
                result = formatter.parse(string);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Counts whole years: the year difference drops by one when today's month, or the same month
     * with an earlier day, comes before the birthday's. E.g. born on day 15 of a month, on day 14
     * of that month 30 years later the result is 29.
     */
    public static int getAge(Date birthday) {
        Calendar dob = Calendar.getInstance();
        dob.setTime(birthday);
        Calendar today = Calendar.getInstance();
        int age =  today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH)) {
            age--;
        } else if (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return age;
    }

    /**
     * Expects "yyyy-MM-dd HH:mm" or "yyyy-MM-dd HH:mm:ss". The date is shown in the device's
     * locale date format, and the time comes from getHour, joined by ", ". parse reads the leading
     * date and ignores the trailing time. If parsing fails the date part stays empty, giving e.g.
     * ", 14:30".
     */
    public static String getJobStartDateString(String jobStartDate,Context context) {

        // getHour runs first, so input without a space-separated time fails here, before any date
        // parsing.
        String time = getHour(jobStartDate);

        String dateInString = jobStartDate;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        java.text.DateFormat outFormat = android.text.format.DateFormat.getDateFormat(context);
        String dayName = "";
        try {
            Date date = sdf.parse(dateInString);
            dayName = outFormat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dayName+", "+time;


    }

    /**
     * Returns the second space-separated token, dropping the seconds when it is 8 characters long:
     * "14:30:00" becomes "14:30", while "14:30" is returned as is.
     */
    public static String getHour(String jobStartDate) {
        String[] splitedDate = jobStartDate.split(" ");
        String result ;
        if (splitedDate[1].length() == TIME_LENGTH_WITH_SEC){
            result = splitedDate[1].substring(0,splitedDate[1].length()-3);
        }else {
            result = splitedDate[1];
        }
        return result;
    }

    /**
     * Whole days from the parsed date's midnight, in the default time zone, to now, truncated by
     * integer division. E.g. 36 hours elapsed gives 1, and a date later today gives 0.
     */
    public static int dayCountFromDate(String jobStartDate){
        Date d =getDateFromApiString(jobStartDate);
        Calendar thatDay = Calendar.getInstance();
        thatDay.setTime(d);
        Calendar today = Calendar.getInstance();
        int diff = (int) (( today.getTimeInMillis() -  thatDay.getTimeInMillis() )/(1000 * 60 * 60 * 24));
        return diff;
    }
}
