/*
 * Receives the outcome of a share request: either the server's ShareResponse or an error with no
 * details.
 */
package com.tordevel.data.interactors.share;

public interface IShareCallback {

    void onSuccess(ShareResponse shareResponse);

    void onError();
}
