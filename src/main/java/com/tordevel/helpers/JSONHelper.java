/*
 * Wraps an org.json JSONObject so reads never throw. Each typed getter catches any exception and
 * returns a default instead: an empty string, 0, false, an empty array or an empty wrapper. Nested
 * objects come back wrapped, so lookups can be chained without null checks.
 */
package com.tordevel.helpers;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONHelper {
    private JSONObject json;

    public JSONHelper(JSONObject obj) {
        // Starts with an empty object so that a null argument still gives a usable wrapper whose
        // has() is false for every key.
        json = new JSONObject();
        if(obj != null) {
            json = obj;
        }
    }

    public boolean has(String key) {
        return json.has(key);
    }

    public boolean isNull(String key) {
        return json.isNull(key);
    }

    public String getString(String key) {
        String result = "";
        try {
            // A missing key throws here, and the catch leaves the empty default in place.
            result = json.getString(key);
        }
        catch (Exception ex) {}
        // Treat null and the literal "null" as an empty string
        if (result == null || result.toLowerCase().equals("null")) {
            result = "";
        }
        return result;
    }

    public int getInt(String key) {
        int result = 0;
        try {
            result = json.getInt(key);
        }
        catch (Exception ex) {}
        return result;
    }

    public boolean getBoolean(String key) {
        boolean result = false;
        try {
            result = json.getBoolean(key);
        }
        catch (Exception ex) {}
        return result;
    }

    public double getDouble(String key) {
        double result = 0;
        try {
            result = json.getDouble(key);
        }
        catch (Exception ex) {}
        return result;
    }

    public float getFloat(String key) {
        // Narrowed from double, so values beyond float range become infinity and precision drops,
        // e.g. 0.1 becomes the nearest float value.
        return (float) getDouble(key);
    }

    public long getLong(String key) {
        long result = 0;
        try {
            result = json.getLong(key);
        }
        catch (Exception ex) {}
        return result;
    }

    public JSONHelper getJSONObject(String key) {
        return getJSONHelper(key);
    }

    public JSONHelper getJSONHelper(String key) {
        // Defaults to an empty wrapper, so a missing or non-object key still returns something
        // callable: getJSONHelper("a").getString("b") gives "" when a is absent.
        JSONHelper result = new JSONHelper(null);
        try {
            result = new JSONHelper(json.getJSONObject(key));
        }
        catch (Exception ex){}

        return result;
    }

    public JSONArray getJSONArray(String key) {
        // A missing or non-array key returns a new empty array, not null.
        JSONArray result = new JSONArray();
        try {
            result = json.getJSONArray(key);
        }
        catch (Exception ex){}
        return result;
    }
}
