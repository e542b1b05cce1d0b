/*
 * Creates one SynchronizedDB from the first call's context, then returns that same instance on
 * every later call, ignoring later contexts.
 */
package com.renmetra.view.imagetabbedview.localdb;

import android.content.Context;
import android.util.Log;

public class DbHelper {

    private static SynchronizedDB synchronizedDB;


    public static SynchronizedDB getSynchronizedDB(Context context) {
        if (synchronizedDB == null) {
            // Logs true when the context passed in is null.
            Log.e("getSynchronizedDB","context: "+(context == null));
            synchronizedDB = new SynchronizedDB(context);
        }

        return synchronizedDB;
    }
}
