/*
 * Small string helpers for joining two texts and filling in a limit placeholder.
 */
package com.renmetra;

public class StringUtils {
    public static final String LIMIT_KEY = "$limit";

    public static String concatWithSpace(String text1, String text2) {
        return concatWithCustomSeparator(text1, " ", text2);
    }
    /**
     * Plain concatenation, so a null part appears as the text "null".
     */
    public static String concatWithCustomSeparator(String text1,String sepparator, String text2) {
        return text1 + sepparator + text2;
    }
    /**
     * Replaces every "$limit" with the number, e.g. "Top $limit" with 5 gives "Top 5"; null input
     * comes back as null.
     */
    public static String setLimitValueInString(String text, int valueToSet){
        String result;
        if (text != null) {
            result = text.replace(LIMIT_KEY, Integer.toString(valueToSet));
        }else{
            result = text;
        }
        return result;
    }
}
