/*
 * Outcome states that RestDataSource attaches to results, with OK used for successful loads.
 */
package com.renmetra.datasource;

public enum AsyncTaskState {
    OK,
    SERVER_CONNECTION_ERROR,
    NO_INTERNET_CONNECTION,
    API_ERROR,
    SERVER_RESPONSE_PARSE_ERROR,
    UNKNOWN_SERVER_EXCEPTION
}
