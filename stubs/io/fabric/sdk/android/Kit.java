/*
 * Stand-in for a Fabric kit (not served).
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
