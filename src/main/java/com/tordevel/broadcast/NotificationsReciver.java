package com.tordevel.broadcast;

import com.tordevel.MyApplication;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.tordevel.helpers.JSONHelper;
import com.tordevel.proxy.OnApiProxyCompleted;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONObject;

import pl.greku.utils.Utils;

public class NotificationsReciver extends BroadcastReceiver implements FutureCallback, OnApiProxyCompleted {

    private static final String TAG = "NotificationsReciver";
    private Context context = null;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (Utils.isOnline(context)) {

            this.context = context;

            SharedPreferences prefs = context.getSharedPreferences("SavedCardPrefsFile", Context.MODE_PRIVATE);
            String access_token = prefs.getString("api_access_token", "");

            if (!access_token.isEmpty()) {
                Ion.with(context)
                        .load("GET", MyApplication.getApiUrl() + "/notifications/count")
                        .setHeader("Authorization", "Bearer " + access_token)
                        .asJsonObject()
                        .withResponse()
                        .setCallback(this);
            }

        }
    }

    @Override
    public void onApiProxyCompleted(String action, JSONObject json) {

        if (!json.has("error")) {

            JSONHelper answer;

            answer = new JSONHelper(json);

            if ("notifications/count".equals(action)) {

                long last_timestamp = 0;
                int unread = answer.getInt("unread");

                if (answer.has("last")) {

                    JSONHelper last = answer.getJSONHelper("last");

                    last_timestamp = Utils.getTimeInMiliseconds(last.getString("updated_at"));
                }

                SharedPreferences settings = context.getSharedPreferences("SavedCardPrefsFile", Context.MODE_PRIVATE);
                long timestamp = settings.getLong("notifications_timestamp", 0);

                if (last_timestamp > timestamp) {
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putLong("notifications_timestamp", last_timestamp);
                    editor.commit();

                    if (unread > 0 && timestamp > 0) {
                        ShortcutBadger.with(context).count(unread);
                    }
                }
            }
        }

    }

    @Override
    public void onCompleted(Exception e, Object result) {
        if (e != null) {
            Log.e(TAG, e.toString());
        } else {

            Response<JsonObject> response = (Response<JsonObject>) result;

            final String action = response.getRequest().getUri().toString()
                    .replace(MyApplication.getApiUrl() + "/", "");

            int qIndex = action.indexOf("?");
            String finalAction = (qIndex > -1) ? action.substring(0, qIndex) : action;

            if ((response.getRequest().getMethod() == "PUT" && response.getHeaders().code() == 200) ||
                    (response.getRequest().getMethod() == "POST" && response.getHeaders().code() == 201) ||
                    (response.getRequest().getMethod() == "DELETE" && response.getHeaders().code() == 204)) {
            }

            // create json object
            try {

                JSONObject jo = new JSONObject(response.getResult().toString());

                onApiProxyCompleted(finalAction, jo);

            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }
}
