/*
 * Base for the friend-profile tab fragments: string keys for each page kind, and an instance
 * pageType that stays "" unless something assigns it.
 */
package com.tordevel.view.friend;

import com.tordevel.compatybility.BaseFragment;

public class FriendPage extends BaseFragment {
    public static final String PAGE_BOOKS = "FriendPageBooks";
    public static final String PAGE_DATA = "FriendPageData";
    public static final String PAGE_FRIENDS = "FriendPageFriends";
    public static final String PAGE_PHOTOS = "FriendPagePhotos";
    public static final String PAGE_SIGNED = "FriendPageSigned";

    public String pageType = "";
}
