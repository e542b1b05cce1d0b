package com.tordevel.view.card.list;

import android.support.annotation.StringRes;

import com.tordevel.model.card.Card;

import java.util.List;

/**
 * View side of a card tab, driven by its presenter and implemented by CardsTabView.
 */
public interface ICardTabView {
    /**
     * Replaces the whole list; later setMoreData calls append to the list passed here.
     */
    void setData(List<Card> allBooks);

    /**
     * Render extra book items to the end of list. Extra items will be added if user scrolls down to the end of the list
     * @param allBooks - list of additional books.
     */
    void setMoreData(List<com.tordevel.model.card.Card> allBooks);

    void showCardDetails(com.tordevel.model.card.Card card);

    void showAddNewCardScreen();

    void showCardEditor(com.tordevel.model.card.Card card);

    void enableEditorMode();

    void disableEditorMode();

    void showDataLoadError();

    void showNoFreeSlotsError();

    /**
     * Takes a string resource id, not literal text.
     */
    void setEmptyState(@StringRes int emptyText);
}
