/*
 * Writes debug-level messages to Android's log under one shared tag.
 */
package com.renmetra;

import android.util.Log;

public class Logger {
    public static String LOGGER_TAG = "whalla_logger";

    public static void logData(String data) {
        Log.d(LOGGER_TAG, data);
    }
}
