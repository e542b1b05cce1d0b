/*
 * Builds lookup maps from two parallel lists, pairing the element at each position with the URL at
 * the same position and giving every entry the same width and height. Each converter first checks
 * that the two lists have equal size and throws UnsupportedOperationException otherwise, before
 * any entry is built.
 */
package com.renmetra.whallatextview.utils;

import com.renmetra.whallatextview.models.CustomIcon;
import com.renmetra.whallatextview.models.CustomSticker;

import java.util.HashMap;
import java.util.List;

public class WhallaTextViewHelper {

    private static final String CONVERTER_EXCEPTION_MESSAGE = "Emoticons/Sticker list and urls list length must be equal";

    public static HashMap<String, CustomIcon> customIconListConverter(List<String> emoticons, List<String> urls, int height, int width) {
        HashMap<String, CustomIcon> customIconsMap = new HashMap<>();

        if (emoticons.size() != urls.size()) {
            throw new UnsupportedOperationException(CONVERTER_EXCEPTION_MESSAGE);
        }
        // i tracks the position in urls in step with the for-each over the keys, e.g. keys [a, b]
        // and urls [u1, u2] give a→u1 and b→u2.
        int i = 0;
        for (String key : emoticons) {
            String value = urls.get(i);
            CustomIcon c = new CustomIcon();
            c.setUrl(value);
            c.setWidth(width);
            c.setHeight(height);
            // A repeated key overwrites the earlier entry, so the map can hold fewer entries than
            // the input list.
            customIconsMap.put(key, c);
            ++i;

        }

        return customIconsMap;
    }

    public static HashMap<String, CustomSticker> customStickerListConverter(List<String> stickerCodes, List<String> urls, int height, int width) {
        HashMap<String, CustomSticker> customStickerMap = new HashMap<>();

        if (stickerCodes.size() != urls.size()) {
            throw new UnsupportedOperationException(CONVERTER_EXCEPTION_MESSAGE);
        }
        int i = 0;
        for (String key : stickerCodes) {
            String value = urls.get(i);
            CustomSticker c = new CustomSticker();
            c.setStickerCode(key);
            c.setUrl(value);
            c.setWidth(width);
            c.setHeight(height);
            customStickerMap.put(key, c);
            ++i;

        }

        return customStickerMap;
    }

}
