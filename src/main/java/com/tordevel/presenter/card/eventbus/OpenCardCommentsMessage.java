package com.tordevel.presenter.card.eventbus;

import com.tordevel.model.card.Card;

/**
 * Posted sticky when an answer's comments are opened; carries the card the comments screen
 * edits.
 */
public class OpenCardCommentsMessage {

    private Card _card;

    public OpenCardCommentsMessage(Card card) {
        _card = card;
    }

    public Card getCard() {
        return _card;
    }
}
