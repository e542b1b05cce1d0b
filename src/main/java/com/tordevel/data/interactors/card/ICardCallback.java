/*
 * Receives a card on success, or an integer error code on failure.
 */
package com.tordevel.data.interactors.card;

import com.tordevel.model.card.Card;

public interface ICardCallback {
    void onSuccess(Card card);
    void onError(int errorCode);
}
