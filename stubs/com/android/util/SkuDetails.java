/*
 * Stand-in for the billing helper's product details type (not served). The app only holds it in
 * models.
 */
package com.android.util;

public class SkuDetails {
}
