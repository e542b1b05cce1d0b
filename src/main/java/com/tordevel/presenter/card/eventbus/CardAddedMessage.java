/*
 * Mutable event object holding one flag that tells whether a card was added.
 */
package com.tordevel.presenter.card.eventbus;

public class CardAddedMessage {

    private boolean _added;

    public CardAddedMessage(boolean added) {
        _added = added;
    }

    public boolean isAdded() {
        return _added;
    }

    public void setAdded(boolean added) {
        _added = added;
    }
}
