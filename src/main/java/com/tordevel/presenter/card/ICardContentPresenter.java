/*
 * Callbacks that the card content view forwards to its presenter.
 */
package com.tordevel.presenter.card;

public interface ICardContentPresenter {

    void onViewCreated();

    void onDestroy();

    void onDragAndDropOptionClicked();

    void onRemoveOptionClicked();
}
