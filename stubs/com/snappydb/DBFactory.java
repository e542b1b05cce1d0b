/*
 * Stand-in for SnappyDB's factory: opens a named store in the app's files folder.
 */
package com.snappydb;

import android.content.Context;

import java.io.File;

public class DBFactory {

    public static DB open(Context context, String dbName) throws SnappydbException {
        if (context == null) {
            throw new SnappydbException("No context to open " + dbName);
        }
        return new DB(new File(context.getFilesDir(), "snappydb-" + dbName));
    }
}
