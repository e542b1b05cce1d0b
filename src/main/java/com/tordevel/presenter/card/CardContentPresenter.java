/*
 * Drives the card content view: it shows the card's question data, keeps drag-and-drop and remove
 * modes mutually exclusive, and replaces the list when a CardContentChangedMessage is posted on
 * the default EventBus. The presenter registers with the bus on construction, so onDestroy must be
 * called to unregister it.
 */
package com.tordevel.presenter.card;

import com.tordevel.model.card.Card;
import com.tordevel.presenter.card.eventbus.CardContentChangedMessage;
import com.tordevel.view.card.ICardContentView;

import de.greenrobot.event.EventBus;

public class CardContentPresenter implements ICardContentPresenter {

    ICardContentView _cardContentView;
    Card _card;

    boolean _isDragAndDropEnabled = false;
    boolean _isRemoveEnabled = false;

    public CardContentPresenter(ICardContentView cardContentView, Card card) {
        _cardContentView = cardContentView;
        _card = card;
        // While registered, the bus holds this presenter and its view, so they stay reachable
        // until onDestroy runs.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated() {
        // Assumes the card's questions object is non-null.
        _cardContentView.setData(_card.getQuestions().getData());
        setupButtons();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDragAndDropOptionClicked() {
        // Turning one mode on forces the other off. Starting with both off, drag then remove
        // leaves only remove on, and pressing remove again turns both off.
        _isDragAndDropEnabled = !_isDragAndDropEnabled;
        if (_isDragAndDropEnabled)
            _isRemoveEnabled = false;
        setupButtons();
    }

    @Override
    public void onRemoveOptionClicked() {
        _isRemoveEnabled = !_isRemoveEnabled;
        if (_isRemoveEnabled)
            _isDragAndDropEnabled = false;
        setupButtons();
    }

    /**
     * Sends both flags to the view on every call, so the buttons always match the current state.
     */
    private void setupButtons() {
        if (_isDragAndDropEnabled)
            _cardContentView.enableDragAndDrop();
        else
            _cardContentView.disableDragAndDrop();
        if (_isRemoveEnabled)
            _cardContentView.enableRemove();
        else
            _cardContentView.disableRemove();
    }

    /**
     * EventBus 2 finds this handler by its onEvent name and, by default, calls it on the thread
     * that posted the message.
     */
    public void onEvent(CardContentChangedMessage cardContentChangedMessage) {
        _cardContentView.setData(cardContentChangedMessage.getQuestionList());
    }

}
