/*
 * Cover chooser presenter contract: seed a card and theme group, show the themes, swipe, and
 * confirm a position.
 */
package com.tordevel.presenter.card.cover;

import com.tordevel.model.card.Card;
import com.tordevel.model.card.ThemeGroup;

public interface ICoverChooserPresenter {

    void setDataFromBundle(Card book, ThemeGroup group);

    void requestData();

    void onLeftButtonClick();

    void onRightButtonClick();

    void onOkButtonClick(int pos);

    void setCard(Card book);
}
