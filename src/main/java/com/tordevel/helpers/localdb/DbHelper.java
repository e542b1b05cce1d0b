/*
 * Lazily creates one SynchronizedDB from the application context on the first getSynchronizedDB
 * call and returns that same instance on every later call.
 */
package com.tordevel.helpers.localdb;

import com.tordevel.MyApplication;

public class DbHelper {
    private static SynchronizedDB synchronizedDB;

    public static SynchronizedDB getSynchronizedDB(){
        if (synchronizedDB == null)
            synchronizedDB = new SynchronizedDB(MyApplication.getContext());
        return synchronizedDB;
    }

}
