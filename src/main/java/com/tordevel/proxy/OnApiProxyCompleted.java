package com.tordevel.proxy;

import org.json.JSONObject;

/**
 * Callback that receives a JSON result together with the endpoint it came from.
 */
public interface OnApiProxyCompleted {
	void onApiProxyCompleted(String endpoint, JSONObject json);
}
