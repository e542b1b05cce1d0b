/*
 * Outcome codes that the async request tasks pass to their listeners' onError callbacks.
 */
package com.tordevel.data.model.Async;

public enum AsyncTaskState {
    OK,
    SERVER_CONNECTION_ERROR,
    NO_INTERNET_CONNECTION,
    API_ERROR,
    SERVER_RESPONSE_PARSE_ERROR,
    UNKNOWN_SERVER_EXCEPTION,
}
