/*
 * Reads the signed-in user id and API token from a private SharedPreferences file. It also saves,
 * loads or deletes the User object under one fixed key in the SnappyDB store that DbHelper
 * provides. Storage errors are printed and swallowed, never rethrown.
 */
package com.tordevel.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.tordevel.helpers.localdb.DbHelper;
import com.tordevel.helpers.localdb.SynchronizedDB;
import com.tordevel.model.User;
import com.snappydb.SnappydbException;

public class LocalStorageManager {

    private final static String KEY_USER = "user_data";

    public static int getCurrentUserId(Context context)
    {
        final SharedPreferences prefs = context.getSharedPreferences("SavedCardPrefsFile", Context.MODE_PRIVATE);
        // Returns 0 when no id has been saved.
        return prefs.getInt("user_id", 0);
    }

    public static String getApiAccessToken(Context context)
    {
        final SharedPreferences prefs = context.getSharedPreferences("SavedCardPrefsFile", Context.MODE_PRIVATE);
        return prefs.getString("api_access_token", "");
    }

    public static void storeUser(User user) {
        SynchronizedDB db = DbHelper.getSynchronizedDB();
        try {
            db.put(KEY_USER, user);
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
    }

    public static User getUser() {
        User result = null;
        SynchronizedDB db = DbHelper.getSynchronizedDB();
        try {
            // Stays null whenever the read throws, so callers must handle a null user.
            result = db.get(KEY_USER, User.class);
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void removeUser() {
        SynchronizedDB db = DbHelper.getSynchronizedDB();
        try {
            // A failed delete is only printed, so the caller cannot tell whether the user was
            // removed.
            db.del(KEY_USER);
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
    }
}
