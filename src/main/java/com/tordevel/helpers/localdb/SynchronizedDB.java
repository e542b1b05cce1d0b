/*
 * Serializes use of one key-value store that opens lazily on the first put, get or del; each
 * method locks this instance, so all calls through one object run one at a time.
 */
package com.tordevel.helpers.localdb;

import android.content.Context;

import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.SnappydbException;

/**
 * Thread-safe access to the app's key-value database. A missing key throws SnappydbException.
 */
public class SynchronizedDB {

    private final Context _context;
    private DB _db;

    public SynchronizedDB(Context context) {
        _context = context;
    }

    /**
     * Unsynchronized, so each caller must hold this instance's lock or two threads could both open
     * the store.
     */
    private DB getDB() throws SnappydbException {
        if (_db == null) {
            _db = DBFactory.open(_context, "savedcard");
        }
        return _db;
    }

    public synchronized void put(String key, Object value) throws SnappydbException {
        getDB().put(key, value);
    }

    public synchronized <T> T get(String key, Class<T> className) throws SnappydbException {
        return getDB().getObject(key, className);
    }

    public synchronized void del(String key) throws SnappydbException {
        getDB().del(key);
    }
}
