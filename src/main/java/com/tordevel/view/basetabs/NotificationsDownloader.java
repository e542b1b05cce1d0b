/*
 * Fetches the signed-in user's unread notification count with an authorized GET and hands it to
 * the tabs activity's badge. Ion runs the request asynchronously. The callback reads the "unread"
 * integer and, when the reply carries a "last" object, converts that object's "updated_at" string
 * to milliseconds, so the badge gets both the count and the time of the latest notification.
 */
package com.tordevel.view.basetabs;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.tordevel.MyApplication;
import com.tordevel.helpers.LocalStorageManager;

import pl.greku.utils.Utils;

/**
 * Asks the server how many notifications are unread and shows the number on the tabs screen.
 */
public class NotificationsDownloader {

    public void updateNotificationsCount(final BaseTabsActivity activity) {
        Ion.with(activity)
                .load("GET", MyApplication.getApiUrl() + "/notifications/count")
                .setHeader("Authorization", "Bearer " + LocalStorageManager.getApiAccessToken(activity))
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // Failures and error replies leave the badge as it is.
                        if (e != null || result == null || !result.has("unread")) {
                            return;
                        }
                        // Stays 0 when "last" is missing or is not an object, for example a JSON
                        // null, so the badge then gets a zero time.
                        long timestamp = 0;
                        if (result.has("last") && result.get("last").isJsonObject()) {
                            timestamp = Utils.getTimeInMiliseconds(result.getAsJsonObject("last").get("updated_at").getAsString());
                        }
                        activity.updateBadge(BaseTabsActivity.TAB_NOTIFICATIONS, result.get("unread").getAsInt(), timestamp);
                    }
                });
    }
}
