package com.tordevel.proxy;

import org.json.JSONObject;

/**
 * Callback that receives a JSON result together with a file name.
 */
public interface OnApiProxyCompleted {
	void onApiProxyCompleted(String filename, JSONObject json);
}
