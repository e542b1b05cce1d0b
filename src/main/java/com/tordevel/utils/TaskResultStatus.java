/*
 * Two outcomes, OK or ERROR, for reporting a task's result.
 */
package com.tordevel.utils;

public enum TaskResultStatus {
    OK, ERROR
}
