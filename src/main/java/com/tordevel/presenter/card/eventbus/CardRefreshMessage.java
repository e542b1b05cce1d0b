/*
 * Event pairing a card with a page number, both set at construction and only read afterwards
 * through getters.
 */
package com.tordevel.presenter.card.eventbus;

import com.tordevel.model.card.Card;

public class CardRefreshMessage {

    private Card _card;
    private int _page;

    public CardRefreshMessage(Card card, int page) {
        _card = card;
        _page = page;
    }

    public Card getCard() {
        return _card;
    }

    public int getPage() {
        return _page;
    }
}
