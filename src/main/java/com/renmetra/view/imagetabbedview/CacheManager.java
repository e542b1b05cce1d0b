/*
 * Holds one shared ViewModel in memory and mirrors it to a local database under a single fixed
 * key. setContent replaces the in-memory model and writes it to the database. getViewModel returns
 * the in-memory copy and reads the database only while that copy is null. init must run first,
 * because every database access obtains the database from the stored Context. Database errors are
 * printed and swallowed, so a failed read yields null.
 */
package com.renmetra.view.imagetabbedview;

import android.content.Context;

import com.snappydb.SnappydbException;
import com.renmetra.view.imagetabbedview.localdb.DbHelper;
import com.renmetra.view.imagetabbedview.localdb.SynchronizedDB;
import com.renmetra.view.imagetabbedview.viewmodel.ViewModel;

public class CacheManager {

    private static ViewModel _viewModel;
    private static Context _context;
    private static final String EMOJI_CACHED_LIST = "emoji_cached_list";

    public static void init(Context context) {
        _context = context;
    }

    public static void setContent(ViewModel viewModel) {
        _viewModel = viewModel;
        storeContentLacally(viewModel);
    }

    private static ViewModel getContnentFromLocalDatabase() {
        return getHolderFromLocalDatabase(EMOJI_CACHED_LIST);
    }

    private static void storeContentLacally(ViewModel viewModel) {
        storeContentLocally(EMOJI_CACHED_LIST, viewModel);
    }

    private static ViewModel getHolderFromLocalDatabase(String key) {
        ViewModel result = null;
        SynchronizedDB dataBase = DbHelper.getSynchronizedDB(_context);
        try {
            result = dataBase.getObject(key, ViewModel.class);
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static void storeContentLocally(String key, ViewModel holder) {
        SynchronizedDB dataBase = DbHelper.getSynchronizedDB(_context);
        try {
            dataBase.put(key, holder);
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
    }

    public static ViewModel getViewModel() {
        // A null result is kept, so each later call tries the database again until a model is
        // found.
        if (_viewModel == null) {
            _viewModel = getContnentFromLocalDatabase();
        }
        return _viewModel;
    }

}
