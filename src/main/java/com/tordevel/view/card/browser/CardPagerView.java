/*
 * Callbacks a presenter uses to show a card, the loading state, a title and request errors.
 */
package com.tordevel.view.card.browser;

import com.tordevel.model.card.Card;

public interface CardPagerView {
    void setData(Card card);

    void showProgressBar();

    void hideProgressBar();

    void setToolbarTitle(String title);

    void showApiError();
}
