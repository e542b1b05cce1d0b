/*
 * Event holding one status flag, set at construction and readable or replaceable later through its
 * accessors.
 */
package com.tordevel.presenter.card.eventbus;

public class FinishActivityMessage {

    private boolean _status;

    public FinishActivityMessage(boolean status) {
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
