/*
 * Pairs a timestamp string with its text; both default to empty strings.
 */
package com.tordevel.model;

public class DebugLog {
    public String timestamp = "";
    public String text = "";

    public DebugLog() {
    }

    public DebugLog(String timestamp, String text) {
        this.timestamp = timestamp;
        this.text = text;
    }


}
