package com.tordevel.compatybility;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Response;
import com.tordevel.MyApplication;
import com.tordevel.R;
import com.tordevel.view.AddEmailActivity;
import com.tordevel.proxy.OnApiProxyCompleted;

import org.json.JSONObject;

import pl.greku.utils.Utils;

/**
 * Fragment twin of SavedCardFragmentActivity's request handling: requests started with
 * setCallback(this) end in onCompleted, which turns the response into the two onApiProxyCompleted
 * callbacks. A transport failure arrives with endpoint "", empty JSON, method "" and code 0.
 */
public class BaseFragment extends Fragment implements FutureCallback, OnApiProxyCompleted {
    private static final String TAG = "BaseFragment";

    /**
     * Default response handling: a dialog for missing data, saved, created and reset-password
     * replies. Nothing runs if the body has an "error" key.
     */
    public void onApiProxyCompletedExtended(String endpoint, JSONObject json, String method, int responseCode) {
        if (json.has("error") || getActivity() == null) {
            return;
        }
        int message = 0;
        if (responseCode == 403 || responseCode == 404) {
            message = R.string.no_data;
        } else if (method.equals("PUT") && responseCode == 200) {
            message = R.string.data_saved;
        } else if (method.equals("POST") && endpoint.equals("password") && responseCode == 200) {
            message = R.string.reset_password_info;
        } else if (method.equals("POST") && !endpoint.equals("password") && responseCode == 201) {
            message = R.string.data_created;
        }
        if (message != 0) {
            Utils.showDialog(getActivity(), "", getString(message), DialogInterface.BUTTON_NEUTRAL, "OK", null);
        }
    }

    @Override
    public void onApiProxyCompleted(String endpoint, JSONObject json) {
    }

    @Override
    public void onCompleted(Exception e, Object result) {
        Log.e(TAG, "onComplete -> " + e + ", " + result);
        JSONObject json = new JSONObject();
        if (e != null) {
            onApiProxyCompletedExtended("", json, "", 0);
            onApiProxyCompleted("", json);
            return;
        }
        Response<JsonObject> r = (Response<JsonObject>) result;
        // The endpoint is the request path without the API root and the query.
        String endpoint = r.getRequest().getUri().toString().replace(MyApplication.getApiUrl() + "/", "");
        if (endpoint.indexOf("?") > -1) {
            endpoint = endpoint.substring(0, endpoint.indexOf("?"));
        }
        try {
            json = new JSONObject(String.valueOf(r.getResult()));
            if (json.has("error")) {
                showError(json.getJSONObject("error"));
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        onApiProxyCompletedExtended(endpoint, json, r.getRequest().getMethod(), r.getHeaders().code());
        onApiProxyCompleted(endpoint, json);
    }

    /**
     * Code 15 asks for an e-mail address; other codes show the "error_code_<n>" string, else the
     * server's message.
     */
    private void showError(JSONObject error) {
        if (getActivity() == null) {
            return;
        }
        int code = error.optInt("code");
        if (code == 15) {
            Intent i = new Intent(getActivity().getApplicationContext(), AddEmailActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(i);
            return;
        }
        int id = getResources().getIdentifier("error_code_" + code, "string", getActivity().getPackageName());
        String message = id != 0 ? getString(id)
                : "Error #" + code + ": " + error.optString("message", error.optString("description", "Unknown error"));
        Utils.showDialog(getActivity(), getString(R.string.app_name), message, DialogInterface.BUTTON_NEUTRAL, "OK", null);
    }
}
