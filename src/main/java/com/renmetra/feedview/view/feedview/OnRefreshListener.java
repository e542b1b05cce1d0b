/*
 * FeedView calls refreshNewData after resetting its page to 1 on a swipe refresh or a retry tap.
 */
package com.renmetra.feedview.view.feedview;

public interface OnRefreshListener {
    void refreshNewData();
}
