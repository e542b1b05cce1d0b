/*
 * Pager presenter contract: seed the card or its id, then request that it be displayed.
 */
package com.tordevel.presenter.card.browser;

import com.tordevel.model.card.Card;

public interface ICardPagerPresenter {

    void setDataFromBundle(Card card, String cardId);

    void requestData();
}
