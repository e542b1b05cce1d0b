/*
 * Drives the final page of the card pager. requestData shows the card title, sets progress to 100,
 * and shows a success or fail screen depending on whether every question has a non-blank local
 * answer. onSendButtonClick sends the card's answers through the interactor with the progress
 * indicator on, then closes the screen on success or shows an API error on failure.
 */
package com.tordevel.presenter.card.browser.lastpage;

import android.util.Log;

import com.tordevel.data.interactors.card.AnswersInteractor;
import com.tordevel.data.interactors.card.ICardCallback;
import com.tordevel.model.card.Card;
import com.tordevel.model.card.Question;
import com.tordevel.view.card.browser.lastpage.LastPageView;

public class LastPagePresenter {

    private LastPageView _view;
    private Card _card;
    private AnswersInteractor _answersInteractor;

    public LastPagePresenter(LastPageView view, Card book, AnswersInteractor answersInteractor) {
        _view = view;
        _card = book;
        _answersInteractor =  answersInteractor;
    }

    public void requestData() {
        _view.setPageTitle(_card.getName());
        _view.setProgress(100);
        if (isReadyToSend()) {
            _view.showSuccessScreen();
        } else {
            _view.showFailScreen();
        }
    }

    public void onSendButtonClick() {
        _view.showProgress(true);
        _answersInteractor.sendAnswers(_card, new ICardCallback() {
            @Override
            public void onSuccess(Card card) {
                _view.showProgress(false);
                _view.closeScreen();
                Log.e("LastPagePresenter", "success");
            }

            @Override
            public void onError(int errorCode) {
                _view.showProgress(false);
                Log.e("LastPagePresenter", "error");
                _view.showApiError();
            }
        });
    }

    /**
     * Returns false if any question has no local answer or its answer is blank after trimming, so
     * "  " counts as missing; an empty question list yields true. The loop keeps going after the
     * first gap but the result stays false.
     */
    private boolean isReadyToSend() {
        boolean isReady = true;
        for (Question q : _card.getQuestions().getData()) {
            if ( q.getLocalCardAnswer() == null || q.getLocalCardAnswer().getAnswer().trim().isEmpty())
                isReady = false;
        }
        return isReady;
    }
}
