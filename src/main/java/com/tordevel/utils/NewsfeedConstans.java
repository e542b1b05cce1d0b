/*
 * Shared constants: the photo file suffix, the picker MIME type and chooser title, sentence length
 * bounds of 1 to 1024, string-check result codes and two book type codes.
 */
package com.tordevel.utils;

public class NewsfeedConstans {

    public static final String PHOTO_FORMAT = ".jpg";
    public static final String PHOTO_PREFIX = "image/*";
    public static final String PHOTO_DESCRIPTION = "Example description";
    public static final int SENTENCE_MAX_LENGTH = 1024;
    public static final int SENTENCE_MIN_LENGTH = 1;

    public static final int STRING_CORRECT = 0;
    public static final int STRING_TOO_LONG_ERROR = 1;
    public static final int STRING_TOO_SHORT_ERROR = 2;
    public static final int STRING_EMPTY_ERROR = 3;

    public static final int BOOK_TYPE_PRIVATE = 2;
    public static final int BOOK_TYPE_PUBLIC = 1;
}
