/*
 * ImageProxy calls setPosition with its stored position, then onImageProxyCompleted.
 */
package com.tordevel.proxy;

public interface OnImageProxyCompleted {
	void onImageProxyCompleted();
	void setPosition(int pos);
}
