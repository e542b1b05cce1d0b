/*
 * Paged list source that keeps the loaded items and drives a subclass's async fetch through one
 * shared listener. requestMoreData, refreshData and retryData mark loading, fire onTaskStarted and
 * call executeAsyncTask. The listener then lets updateDataSource append the response, or records
 * an error, and reports the appended range through onTaskFinished. Paging stops once a load adds
 * nothing or fails. A refresh fetches page 1 and clears the old items only when its result
 * arrives. setCallbacks must be called first; until then the three request methods do nothing.
 */
package com.renmetra.datasource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class RestDataSource<DSLO, DR> implements IDataSource<DSLO>, IPageingDataSource, Serializable {
    protected List<DSLO> _data = new ArrayList<>();
    /**
     * Transient, so after deserialization the callbacks must be set again, and getTaskListener
     * rebuilds the listener on first use.
     */
    private transient IRestDataSourceCallbacks<DR> _callbacks;
    private transient BaseAsyncTaskListener _listener;
    /**
     * Next page to request: it starts at 1 and is incremented after each successful load.
     */
    private int _page = 1;
    private boolean _isRefreshingData = false;
    private boolean _lastRequestReturedData = true;
    private boolean _isInitialized = false;
    private boolean _isLoading = false;

    protected abstract void executeAsyncTask(BaseAsyncTaskListener<DR> listener);

    protected abstract void updateDataSource(List<DSLO> dataSource, DR newData);

    public void requestMoreData() {
        if (_callbacks != null) {
            if (!_isInitialized) {
                _isInitialized = true;
            }
            // Allows only one load at a time, and none while a refresh runs or after the last page
            // came back empty or failed.
            if (_lastRequestReturedData && !_isRefreshingData && !_isLoading) {
                _isLoading = true;
                _callbacks.onTaskStarted();
                executeAsyncTask(getTaskListener());
            }
        }
    }

    /**
     * getCurrentPage reports 1 while this flag is set. The old items stay in the list until
     * onDataLoaded clears them.
     */
    public void refreshData() {
        if (!_isRefreshingData && _callbacks != null) {
            _isRefreshingData = true;
            _isLoading = true;
            _callbacks.onTaskStarted();
            executeAsyncTask(getTaskListener());
        }
    }

    /**
     * Skips the _lastRequestReturedData check, so it can resume loading after an error. It leaves
     * that flag for the result to set.
     */
    public void retryData() {
        if (!_isRefreshingData && _callbacks != null) {
            _isLoading = true;
            _callbacks.onTaskStarted();
            executeAsyncTask(getTaskListener());
        }
    }

    @Override
    public List<DSLO> getData() {
        return _data;
    }

    @Override
    public void setData(List<DSLO> data) {
        this._data = data;
    }

    @Override
    public void clearData() {
        // The count is taken before emptying so that dataCleared can report how many rows
        // disappeared. Paging is reset so the next load asks for page 1.
        int itemsBefore = getData().size();
        getData().clear();
        _page = 1;
        _lastRequestReturedData = true;
        _isRefreshingData = false;
        if(_callbacks!=null){
            _callbacks.dataCleared(itemsBefore);
        }
    }

    public void setCallbacks(IRestDataSourceCallbacks callbacks) {
        this._callbacks = callbacks;
    }

    public boolean lastRequestReturedData() {
        return _lastRequestReturedData;
    }

    @Override
    public int getCurrentPage() {
        int result;
        // A refresh always asks for page 1, while _page still holds the old list's next page until
        // the refresh result arrives.
        if (_isRefreshingData) {
            result = 1;
        } else {
            result = _page;
        }
        return result;
    }

    public boolean isLoading() {
        return _isLoading;
    }

    public boolean isInitialized() {
        return _isInitialized;
    }

    /**
     * Expects callbacks to be set, since they are notified without a null check.
     */
    public synchronized void addItem(int position, DSLO item) {
        getData().add(position, item);
        _callbacks.itemInserted(position, 1);
    }

    public synchronized void removeItem(DSLO item) {
        // The position is read before removal so the notification names the row the item held.
        // Only the first equal item is removed, and an absent item passes -1 on.
        int pos = getData().indexOf(item);
        getData().remove(item);
        _callbacks.itemRemoved(pos, 1);
    }

    public int getItemCount() {
        return getData().size();
    }

    public boolean isRefreshingData() {
        return _isRefreshingData;
    }

    /**
     * A single listener is built lazily and reused for every request, so each callback reads the
     * source's flags as they are when the result arrives.
     */
    private BaseAsyncTaskListener getTaskListener() {
        if (_listener == null) {
            _listener = new BaseAsyncTaskListener<DR>() {
                @Override
                public void onDataLoaded(DR data) {
                    // A refresh result replaces the list: clearData empties it, resets _page to 1
                    // and clears the refresh flag, so the increment below makes the next page 2.
                    if (_isRefreshingData) {
                        clearData();
                    }
                    ++_page;
                    int itemsBefore = getData().size();
                    updateDataSource(getData(), data);
                    // With 20 items before and 20 after the update, the flag becomes false and
                    // requestMoreData stops.
                    _lastRequestReturedData = getData().size() > itemsBefore;
                    if (_callbacks != null) {
                        AsyncResult<DR> result = new AsyncResult<>(AsyncTaskState.OK, data);
                        // With 20 items before and 30 after, this reports positionStart 20 and
                        // itemCount 10.
                        _callbacks.onTaskFinished(itemsBefore, getData().size() - itemsBefore, result);
                    }
                    // The flags are cleared only after onTaskFinished, so code in that callback
                    // still sees isLoading() as true.
                    _isRefreshingData = false;
                    _isLoading = false;
                }

                @Override
                public void onError(String message, AsyncTaskState asyncTaskState) {
                    // Blocks requestMoreData until a later load adds items or clearData runs. The
                    // reported itemCount is 0 here, because nothing was added.
                    _lastRequestReturedData = false;
                    int itemsBefore = getData().size();
                    if (_callbacks != null) {
                        AsyncResult result = new AsyncResult<>(asyncTaskState, message);
                        _callbacks.onTaskFinished(itemsBefore, getData().size() - itemsBefore, result);
                    }
                    _isRefreshingData = false;
                    _isLoading = false;
                }
            };
        }
        return _listener;
    }
}
