/*
 * Turns a Date into a localized relative-time phrase. It measures the seconds between that date
 * and now, picks the largest unit the gap reaches, and looks up a plural string resource with the
 * whole count of that unit.
 */
package com.renmetra.dateutils;

import android.content.Context;
import android.content.res.Resources;

import java.util.Calendar;
import java.util.Date;

public class DateTimeFormatter {

    private static final int SECONDS = 1;

    private static final int MINUTES = 60;

    private static final int HOURS = 60 * 60;

    private static final int DAYS = 24 * 60 * 60;

    private static final int WEEKS = 7 * 24 * 60 * 60;

    /**
     * A month is counted here as four weeks (2,419,200 seconds) and a year as twelve such months
     * (29,030,400 seconds), so these thresholds are not calendar lengths.
     */
    private static final int MONTHS = 4 * 7 * 24 * 60 * 60;

    private static final int YEARS = 12 * 4 * 7 * 24 * 60 * 60;

    public static String getTimeAgo(Context context, Date date) {

        int beforeTimeSeconds = (int) (date.getTime() / 1000);
        int nowSeconds = (int) (Calendar.getInstance().getTimeInMillis() / 1000);

        // A date in the future gives a negative difference, which falls into the seconds branch
        // with that negative count.
        int difference = nowSeconds - beforeTimeSeconds;

        Resources resources = context.getResources();

        String result;

        // Each branch uses integer division, so counts round down: a gap of 7,500 seconds is at
        // least HOURS but below DAYS, giving 7500 / 3600 = 2 hours.
        if (difference < MINUTES) {
            // The count is passed twice: once as the quantity that picks the plural form and once
            // as the format argument shown in the text.
            result =
                    resources.getQuantityString(R.plurals.fuzzydatetime__seconds_ago, difference,
                            difference);

        } else if (difference < HOURS) {
            result =
                    resources.getQuantityString(R.plurals.fuzzydatetime__minutes_ago, difference
                                    / MINUTES,
                            difference / MINUTES);

        } else if (difference < DAYS) {
            result =
                    resources.getQuantityString(R.plurals.fuzzydatetime__hours_ago, difference
                                    / HOURS,
                            difference / HOURS);

        } else if (difference < WEEKS) {

            result =
                    resources.getQuantityString(R.plurals.fuzzydatetime__days_ago, difference
                                    / DAYS,
                            difference / DAYS);

        } else if (difference < MONTHS) {

            result =
                    resources.getQuantityString(R.plurals.fuzzydatetime__weeks_ago, difference
                                    / WEEKS,
                            difference / WEEKS);

        } else if (difference < YEARS) {
            result =
                    resources.getQuantityString(R.plurals.fuzzydatetime__months_ago, difference
                                    / MONTHS,
                            difference / MONTHS);

        } else {
            result =
                    resources.getQuantityString(R.plurals.fuzzydatetime__years_ago, difference
                                    / YEARS,
                            difference / YEARS);
        }

        return result;
    }
}
