/*
 * Card tab presenter contract: start loading, page further, and handle edit, open and add-card
 * clicks.
 */
package com.tordevel.presenter.card.list;

import com.tordevel.model.card.Card;

public interface ICardTabPresenter {

    void onViewCreated();

    void requestNextPage();

    void onCardEditClicked(Card card);

    void onCardClicked(Card card);

    void onAddNewBookClicked();
}
