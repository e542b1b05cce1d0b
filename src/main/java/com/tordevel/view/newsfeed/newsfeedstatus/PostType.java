/*
 * Integer ids for the four post kinds, sent under "layout" in accept bundles.
 */
package com.tordevel.view.newsfeed.newsfeedstatus;

public enum PostType {

    STATUS(1),
    BOOK(2),
    IMAGE(3),
    LINK(4);

    private int _postTypeId;

    PostType(int postTypeId) {
        _postTypeId = postTypeId;
    }

    public int getPostTypeId() {
        return _postTypeId;
    }
}
