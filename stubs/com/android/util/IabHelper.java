/*
 * Stand-in for the in-app billing helper (Play billing v3 IabHelper), which cannot be had here.
 * No store can be reached, so every purchase flow answers at once that it was not paid.
 */
package com.android.util;

import android.app.Activity;
import android.content.Context;

public class IabHelper {

    /** Called when a purchase flow ends; purchase is null unless paid. */
    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(boolean paid, Purchase purchase);
    }

    public IabHelper(Context context) {
    }

    /** Answers that the purchase of sku was not paid. */
    public void launchPurchaseFlow(Activity activity, String sku, OnIabPurchaseFinishedListener listener) {
        listener.onIabPurchaseFinished(false, null);
    }
}
