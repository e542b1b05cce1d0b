package com.tordevel.presenter.card.browser;

import com.tordevel.data.interactors.card.CardInteractor;
import com.tordevel.data.interactors.card.ICardCallback;
import com.tordevel.model.card.Card;
import com.tordevel.view.card.browser.CardPagerView;

/**
 * Shows the progress bar at construction; a passed or successfully fetched card hides it again,
 * and a failed fetch hides it and shows an error.
 */
public class CardPagerPresenter implements ICardPagerPresenter {

    private CardPagerView _view;
    private CardInteractor _cardInteractor;
    private String _cardId;
    private Card _card;

    public CardPagerPresenter(CardPagerView view, CardInteractor cardInteractor) {
        _view = view;
        _cardInteractor = cardInteractor;
        _view.showProgressBar();
    }

    @Override
    public void setDataFromBundle(Card card, String cardId) {
        _card = card;
        _cardId = cardId;
        // A passed card is used as is; only a null card triggers a fetch by id.
        if (card == null) //card id was passed, request card
            _cardInteractor.getCard(_cardId, _cardCallback);
    }

    @Override
    public void requestData() {
        // Does nothing until a card is set; a fetched card reaches the view through the callback
        // instead.
        if (_card != null) {
            _view.setData(_card);
            _view.setToolbarTitle(_card.getName());
            _view.hideProgressBar();
        }
    }

    private ICardCallback _cardCallback = new ICardCallback() {
        @Override
        public void onSuccess(Card card) {
            _card = card;
            _view.setData(card);
            _view.setToolbarTitle(card.getName());
            _view.hideProgressBar();
        }

        @Override
        public void onError(int errorCode) {
            _view.hideProgressBar();
            _view.showApiError();
        }
    };
}
