/*
 * Treats an image path as usable only when it is non-null and not blank.
 */
package com.renmetra;

public class PicassoUtil {
    public static boolean isPathOk(String imagePath) {
        return imagePath != null && !imagePath.trim().isEmpty();
    }
}
