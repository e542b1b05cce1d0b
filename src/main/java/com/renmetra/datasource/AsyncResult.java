/*
 * Holds the outcome of an async load as a state plus either the payload or an error message. Each
 * constructor sets one of these and leaves the other null. Every field is final, so a result never
 * changes after it is built.
 */
package com.renmetra.datasource;

public class AsyncResult<T> {
    protected final AsyncTaskState status;
    protected final T data;
    protected final String message;

    public AsyncResult(AsyncTaskState status, T data) {
        this.status = status;
        this.data = data;
        this.message = null;
    }

    public AsyncResult(AsyncTaskState status, String message) {
        this.status = status;
        this.data = null;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public AsyncTaskState getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }
}
