/*
 * Stand-in for the billing helper's purchase type (not served). The app only holds it in models;
 * no purchase is ever made here, so nothing is paid.
 */
package com.android.util;

public class Purchase {
}
