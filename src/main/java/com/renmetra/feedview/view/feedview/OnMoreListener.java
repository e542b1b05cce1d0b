/*
 * FeedView calls requestMoreData with the next page, 2 first, when scrolling nears the end.
 */
package com.renmetra.feedview.view.feedview;

public interface OnMoreListener {

    void requestMoreData(int page);

}
