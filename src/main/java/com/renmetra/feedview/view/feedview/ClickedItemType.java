/*
 * Seven constants passed to OnItemClickListener to tell which kind of click is being reported.
 */
package com.renmetra.feedview.view.feedview;

public enum ClickedItemType {
    ITEM, USER, LIKE, COMMENTS, SHARE, BOOK, SHARED_POST
}
