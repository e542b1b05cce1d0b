package com.renmetra.whallatextview.utils;

/**
 * Misc functions
 */
public class StringUtils {

    // Placeholder replaced by the limit value in setLimitValueInString
    public final static String LIMIT_KEY = "$limit";
    private final static String DEFAULT_CHAR = "*";


    /**
     * Concat two strings with a space between.
     */
    public static String concatWithSpace(String text1, String text2) {
        return concatWithCustomSeparator(text1, " ", text2);
    }

    /**
     * Concat two strings with a custom separator between.
     *
     * @param separator separator to append in the middle of two strings
     */
    public static String concatWithCustomSeparator(String text1, String separator, String text2) {
        return text1 + separator + text2;
    }

    /**
     * Replace the KEY LIMIT with limit value in a string.
     */
    public static String setLimitValueInString(String string, int limit) {
        // A null string is returned unchanged instead of throwing.
        if (string != null) {
            // Replaces every occurrence, so "$limit of $limit" with 5 gives "5 of 5".
            return string.replace(LIMIT_KEY, Integer.toString(limit));
        }

        return string;
    }

    /**
     * Calculates the number of substring occurrence in a string
     */
    public static int substringOccurance(String string, String substring) {
        // Counts non-overlapping matches by skipping past each hit, so "aaaa" with "aa" gives 2,
        // not 3.
        int lastIndex = 0;
        int count = 0;
        while (lastIndex != -1) {
            lastIndex = string.indexOf(substring, lastIndex);
            if (lastIndex != -1) {
                count++;
                lastIndex += substring.length();
            }
        }
        return count;
    }

    /**
     * Creates a String that repeats a substring for an int times.
     *
     * @param timesToRepeat how many times to repeat
     * @param substringToCreate    substring to repeat
     * @return created string
     */
    public static String createReplacingStringWithLength(int timesToRepeat, String substringToCreate) {
        // Zero or negative counts give an empty string.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < timesToRepeat; i++) {
            builder.append(substringToCreate);
        }
        return builder.toString();
    }

    /**
     * Creates a String that repeats a single char for an int times.
     * Has the default char to build
     *
     * @param timesToRepeat how many chars to repeat
     * @return created string
     */
    public static String createReplacingStringWithLength(int timesToRepeat) {
        // Repeats DEFAULT_CHAR, so 3 gives "***".
        return createReplacingStringWithLength(timesToRepeat, DEFAULT_CHAR);
    }

}
