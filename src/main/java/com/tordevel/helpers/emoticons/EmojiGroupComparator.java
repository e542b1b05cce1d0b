/*
 * Orders groups so that non-emoji groups come before emoji groups and groups of the same kind
 * compare equal.
 */
package com.tordevel.helpers.emoticons;

import com.renmetra.view.imagetabbedview.viewmodel.ViewModelGroupItem;

import java.util.Comparator;

public class EmojiGroupComparator implements Comparator<ViewModelGroupItem> {

    @Override
    public int compare(ViewModelGroupItem lhs, ViewModelGroupItem rhs) {
        // Under a stable sort such as Collections.sort, [E1, P, E2] becomes [P, E1, E2].
        int result = 0;
        if (lhs.isEmoji() && !rhs.isEmoji()) {
            result = 1;
        } else if (!lhs.isEmoji() && rhs.isEmoji()) {
            result = -1;
        }
        return result;
    }
}
