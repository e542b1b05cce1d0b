/*
 * Resolves display text for a notification type by first trying a gendered string resource, then a
 * plain one, and otherwise returning the raw type.
 */
package com.tordevel.helpers;

import android.content.res.Resources;

public class NotificationHelper {

    public static String getTypeDescription(Resources res, String type, String gender) {
        int genderId = res.getIdentifier(type + "_" + gender, "string", "com.tordevel");
        int defaultId = res.getIdentifier(type, "string", "com.tordevel");

        String result = type;
        // getIdentifier gives 0 when nothing matches. For example, type like with gender f tries
        // like_f, then like, and otherwise returns "like".
        if (genderId > 0) {
            result = res.getString(genderId);
        }
        else if (defaultId > 0) {
            result = res.getString(defaultId);
        }

        return result;
    }
}
