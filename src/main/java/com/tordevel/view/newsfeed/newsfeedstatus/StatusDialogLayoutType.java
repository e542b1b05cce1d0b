package com.tordevel.view.newsfeed.newsfeedstatus;

/**
 * Layouts that can be shown in the StatusDialogFragment.
 */

public class StatusDialogLayoutType {

    /**
     * Same numbers as the FRAGMENT_* constants in StatusDialogFragment.
     */
    public static final int STATUS = 1;
    public static final int ADD_STATUS = 2;
    public static final int ACCEPT_STATUS = 3;
}
