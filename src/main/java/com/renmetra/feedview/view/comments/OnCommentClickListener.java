package com.renmetra.feedview.view.comments;

import com.renmetra.feedview.model.ItemModel;

/**
 * Receives the commented item and the typed text when its comment is sent.
 */
public interface OnCommentClickListener {

    /**
     * Called when send button is pressed.
     *
     * @param model commented item
     * @param commentText typed text
     */
    void onSendButtonClicked(ItemModel model, String commentText);
}
