/*
 * Loads pages of cards into a tab view, either the observed cards or the cards of one user, and
 * sends card clicks to the view. onViewCreated fetches the current page and sets editor mode;
 * requestNextPage fetches the current page again. Both share one callback, which passes page one
 * to setData and later pages to setMoreData. The page counter advances only on success, so a
 * failed page is requested again on the next call.
 */
package com.tordevel.presenter.card.list;

import android.content.Context;

import com.tordevel.MyApplication;
import com.tordevel.R;
import com.tordevel.data.interactors.card.CardInteractor;
import com.tordevel.data.interactors.card.ICardListCallback;
import com.tordevel.model.card.Card;
import com.tordevel.view.card.list.ICardTabView;

import java.util.List;

public class CardTabPresenter implements ICardTabPresenter {

    /**
     * Next page to fetch, starting at FIRST_PAGE; it grows by one after each successful load, so
     * after two loads it is 3.
     */
    private int currentPage = 1;
    private static final int FIRST_PAGE = 1;
    private int _userId;
    private boolean _isEditMode;
    private boolean _isObservedTabs;
    private ICardTabView _cardTabView;
    private CardInteractor _cardInteractor;

    public CardTabPresenter(ICardTabView cardListView,
                            boolean isEditMode,
                            int userId,
                            boolean isObservedTabs,
                            CardInteractor cardInteractor) {

        _isEditMode = isEditMode;
        _userId = userId;
        _isObservedTabs = isObservedTabs;
        _cardInteractor = cardInteractor;
        _cardTabView = cardListView;
    }

    @Override
    public void onViewCreated() {
        getData(currentPage);
        initEditMode();
    }

    @Override
    public void requestNextPage() {
        getData(currentPage);
    }

    @Override
    public void onCardEditClicked(Card card) {
        _cardTabView.showCardEditor(card);
    }

    @Override
    public void onCardClicked(Card card) {
        _cardTabView.showCardDetails(card);
    }

    @Override
    public void onAddNewBookClicked() {
        // Reads the free slot count from the private preferences file; a missing value counts as 0
        // and leads to the no-slots error.
        int freeSlots = MyApplication.getContext().getSharedPreferences("SavedCardPrefsFile", Context.MODE_PRIVATE).getInt("user_slots", 0);
        if (freeSlots > 0) {
            _cardTabView.showAddNewCardScreen();
        } else {
            _cardTabView.showNoFreeSlotsError();
        }
    }

    private ICardListCallback _cardListCallback = new ICardListCallback() {

        @Override
        public void onSuccess(List<Card> cardList) {
            if (currentPage == FIRST_PAGE) {
                handleFirstPage(cardList);
            } else {
                handleNextPage(cardList);
            }
            currentPage++;
        }

        @Override
        public void onError() {
            _cardTabView.showDataLoadError();
        }
    };

    private void getData(int page) {
        if (_isObservedTabs) {
            _cardInteractor.getObservedCardList(page, _cardListCallback);
        } else {
            _cardInteractor.getCardList(_userId, page, _cardListCallback);
        }
    }

    private void initEditMode() {
        if (_isEditMode) {
            _cardTabView.enableEditorMode();
        } else {
            _cardTabView.disableEditorMode();
        }
    }

    private void handleFirstPage(List<Card> cardList) {
        _cardTabView.setData(cardList);
        // The first page always goes to setData, even when null or empty; the empty-state text is
        // then added, chosen by whether this is the observed tab.
        if (isEmptyCardList(cardList)) {
            _cardTabView.setEmptyState(getEmptyStateText());
        }
    }

    private boolean isEmptyCardList(List<Card> cardList) {
        return (cardList == null || cardList.isEmpty());
    }

    private int getEmptyStateText() {
        return _isObservedTabs ? R.string.cards_observed_empty_state :
                R.string.cards_my_empty_state;
    }

    private void handleNextPage(List<Card> cardList) {
        _cardTabView.setMoreData(cardList);
    }
}
