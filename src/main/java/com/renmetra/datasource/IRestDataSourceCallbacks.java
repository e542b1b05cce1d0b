/*
 * Notifications that a RestDataSource sends its observer: a load starting, the appended range and
 * result when it ends, how many items a clear removed, and single-item inserts and removals.
 */
package com.renmetra.datasource;

public interface IRestDataSourceCallbacks<DR> {
    void onTaskStarted();
    void onTaskFinished(int positionStart, int itemCount,AsyncResult<DR> data);
    void dataCleared(int itemsCount);
    void itemInserted(int position, int itemCount);
    void itemRemoved(int position, int itemCount);
}
