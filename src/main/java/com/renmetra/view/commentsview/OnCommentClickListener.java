/*
 * Callbacks for taps on a comment's author, like button or comment button.
 */
package com.renmetra.view.commentsview;

import com.renmetra.view.commentsview.model.Comment;

public interface OnCommentClickListener {
    void onUserClick(Comment comment);
    void onLikeClick(Comment comment);
    void onCommentClick(Comment comment);
}
