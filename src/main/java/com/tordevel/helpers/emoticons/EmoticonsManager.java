/*
 * Lazily creates one EmoticonsHelper on the first call and returns that same instance afterwards,
 * so every caller shares its cached holders.
 */
package com.tordevel.helpers.emoticons;

public class EmoticonsManager {

    private static EmoticonsHelper _instance;

    public static EmoticonsHelper getInstance() {
        if (_instance == null) {
            _instance = new EmoticonsHelper();
        }
        return _instance;
    }
}
