/*
 * Callback that receives each newly composed comment when it is sent.
 */
package com.renmetra.view.commentsview;

import com.renmetra.view.commentsview.model.Comment;

public interface OnSendCommentClickListener {
    void onSendButtonClicked(Comment comment);
}
