/*
 * Callback that receives the shared item's id and the message typed for it.
 */
package com.renmetra.feedview.view.share;

public interface ShareClickListener {
    void onShareClicked(String itemId, String message);
}
