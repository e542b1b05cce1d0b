package com.tordevel.utils;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import pl.greku.utils.Utils;

/**
 * Small helpers shared by the screens.
 */
public class AppUtils {

    public static void hideKeyboard(View view, Context context) {
        // A null view leaves the keyboard as it is.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * A snackbar over the content of the given activity.
     */
    public static void displaySnackBarInfo(Context context, String text) {
        displaySnackBar(((Activity) context).findViewById(android.R.id.content), text);
    }

    public static void displaySnackBar(View view, String text) {
        Snackbar.make(view, text, Snackbar.LENGTH_LONG).show();
    }

    public static boolean checkInternetConnection(Context context) {
        return Utils.isOnline(context);
    }

    /**
     * The free card slots stored at sign-in; a missing value counts as none.
     */
    public static boolean checkIfAreFreeSlots(Context context) {
        return context.getSharedPreferences("SavedCardPrefsFile", Context.MODE_PRIVATE).getInt("user_slots", 0) > 0;
    }
}
