/*
 * Event that CardPagePresenter posts on the default EventBus with status true each time it stores
 * a non-blank answer.
 */
package com.tordevel.presenter.card.eventbus;

public class CardAnswerMessage {
    private boolean _status;

    public CardAnswerMessage(boolean status) {
        super();
        this._status = status;
    }

    public boolean getStatus() {
        return _status;
    }

    public void setStatus(boolean status) {
        this._status = status;
    }
}
