/*
 * Receives one page of cards on success, or an error with no detail.
 */
package com.tordevel.data.interactors.card;

import com.tordevel.model.card.Card;

import java.util.List;

public interface ICardListCallback {
    void onSuccess(List<Card> cards);
    void onError();
}
