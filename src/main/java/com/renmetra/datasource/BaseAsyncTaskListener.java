/*
 * Callback pair through which an async task reports either its loaded result or an error message
 * with its state.
 */
package com.renmetra.datasource;

public interface BaseAsyncTaskListener<Result> {
    void onDataLoaded(Result data);
    void onError(String message, AsyncTaskState asyncTaskState);
}
