/*
 * Keeps one Card in a static field shared across the process. isEmpty is true while that field is
 * null: at first, after clear, or after put(null).
 */
package com.tordevel.view.card;

import com.tordevel.model.card.Card;

public class CardCreatorCache {

    private static Card cachedCard;

    public static void put(Card book) {
        cachedCard = book;
    }

    public static Card get() {
        return cachedCard;
    }

    public static boolean isEmpty() {
        return cachedCard == null;
    }

    public static void clear() {
        cachedCard = null;
    }
}
