/*
 * Stand-in for the pl.greku.utils helper library (not served): the helpers the app calls, written
 * from their callers.
 */
package pl.greku.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

public class Utils {

    private static final String API_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A dialog with one button; an empty title shows none.
     */
    public static void showDialog(Context context, String title, String message, int which, String buttonText,
                                  DialogInterface.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        if (title != null && !title.isEmpty()) {
            dialog.setTitle(title);
        }
        dialog.setMessage(message);
        dialog.setButton(which, buttonText, listener);
        dialog.show();
    }

    /**
     * A dialog with two buttons, e.g. yes and no.
     */
    public static void showAcceptDialog(Context context, String title, String message,
                                        int acceptWhich, String acceptText, DialogInterface.OnClickListener acceptListener,
                                        int rejectWhich, String rejectText, DialogInterface.OnClickListener rejectListener) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        if (title != null && !title.isEmpty()) {
            dialog.setTitle(title);
        }
        dialog.setMessage(message);
        dialog.setButton(acceptWhich, acceptText, acceptListener);
        dialog.setButton(rejectWhich, rejectText, rejectListener);
        dialog.show();
    }

    /**
     * The image size the API offers for this screen's density: xs, sm, md or lg.
     */
    public static String getResourcesSize(Context context) {
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        if (dpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return "xs";
        } else if (dpi <= DisplayMetrics.DENSITY_HIGH) {
            return "sm";
        } else if (dpi <= DisplayMetrics.DENSITY_XHIGH) {
            return "md";
        }
        return "lg";
    }

    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Milliseconds since the epoch of an API date "yyyy-MM-dd HH:mm:ss"; 0 when it does not parse.
     */
    public static long getTimeInMiliseconds(String date) {
        try {
            return new SimpleDateFormat(API_DATE_FORMAT, Locale.US).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    public static int getTimeInSeconds(String date) {
        return (int) (getTimeInMiliseconds(date) / 1000);
    }

    /**
     * The value re-written from one date format to another; the value itself when it does not parse.
     */
    public static String formatDateFromString(String inputFormat, String outputFormat, String value) {
        try {
            return new SimpleDateFormat(outputFormat, Locale.US).format(new SimpleDateFormat(inputFormat, Locale.US).parse(value));
        } catch (ParseException | NullPointerException e) {
            return value;
        }
    }

    public static boolean isAssetAvailable(Context context, String dir, String name) {
        try {
            return Arrays.asList(context.getAssets().list(dir)).contains(name);
        } catch (IOException e) {
            return false;
        }
    }
}
