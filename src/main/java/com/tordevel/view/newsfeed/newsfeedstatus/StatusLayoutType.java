package com.tordevel.view.newsfeed.newsfeedstatus;

/**
 * Layouts that can be shown in the add status fragment.
 */
public class StatusLayoutType {
    /**
     * Passed under the "status" bundle key. SENTENCE and PHOTO slide in from the left.
     */
    public static final int SENTENCE = 1;
    public static final int BOOK = 2;
    public static final int PHOTO = 3;
    public static final int LINK = 4;
}
