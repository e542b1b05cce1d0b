/*
 * Stand-in for SnappyDB's exception (the real library's native part cannot load on the JVM).
 */
package com.snappydb;

public class SnappydbException extends Exception {

    public SnappydbException(String message) {
        super(message);
    }
}
