/*
 * Stand-in for Crashlytics (not served): keeps the exceptions it is given.
 */
package com.crashlytics.android;

import java.util.ArrayList;
import java.util.List;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public static final List<Throwable> LOGGED = new ArrayList<>();

    public static void logException(Throwable throwable) {
        LOGGED.add(throwable);
    }
}
