/*
 * Retrofit error hook that logs each failed request with its stack trace and hands the same error
 * back.
 */
package com.tordevel.data.model.Async;

import android.util.Log;

import java.util.Arrays;

import retrofit.RetrofitError;

public class ErrorHandler implements retrofit.ErrorHandler {
    @Override
    public Throwable handleError(RetrofitError cause) {
        Log.e("Retrofit", Arrays.toString(cause.getStackTrace()), cause);
        // Returning the cause unchanged means synchronous callers still receive a RetrofitError,
        // which is what the tasks' catch blocks expect.
        return cause;
    }
}
