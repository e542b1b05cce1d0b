/*
 * Lazily creates one shared SynchronizedDB and caches it in a static field; later calls return
 * that instance and ignore the context passed in.
 */
package com.renmetra.whallatextview.utils.localdb;

import android.content.Context;
import android.util.Log;

public class DbHelper {

    private static SynchronizedDB synchronizedDB;

    public static SynchronizedDB getSynchronizedDB(Context context){
        if (synchronizedDB == null){
            Log.e("getSynchronizedDB", "context: "+(context==null));
            synchronizedDB = new SynchronizedDB(context);
        }
        return synchronizedDB;
    }

}
