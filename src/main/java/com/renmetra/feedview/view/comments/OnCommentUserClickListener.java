/*
 * Callback that hands a FeedComment to the implementer in onClick.
 */
package com.renmetra.feedview.view.comments;

import com.renmetra.feedview.model.FeedComment;

public interface OnCommentUserClickListener {

    void onClick(FeedComment feedComment);

}
