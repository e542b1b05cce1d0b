/*
 * Manages one question page of a card, addressed by its position in the card's question list. The
 * view either hides answer input or shows an answer preview, based on the question's answered
 * status, card ownership and any local answer. Saving a non-blank answer stores it on the Card,
 * switches the view to the preview, and posts a CardAnswerMessage on the default EventBus. Likes
 * are sent through the comments interactor and only logged.
 */
package com.tordevel.presenter.card.browser.page;

import android.util.Log;

import com.tordevel.data.interactors.card.AnswerCommentsInteractor;
import com.tordevel.data.interactors.card.IAnswerLikeCallback;
import com.tordevel.data.interactors.card.model.AnswerLikeResponse;
import com.tordevel.model.UserData;
import com.tordevel.model.card.Card;
import com.tordevel.model.card.LocalCardAnswer;
import com.tordevel.model.card.Question;
import com.tordevel.presenter.card.eventbus.CardAnswerMessage;
import com.tordevel.view.card.browser.page.CardPageView;

import de.greenrobot.event.EventBus;

public class CardPagePresenter {

    private CardPageView _view;
    private Card _card;
    private AnswerCommentsInteractor _answerCommentsInteractor;
    private int _position;

    public CardPagePresenter(CardPageView view, Card card, int position, AnswerCommentsInteractor answerCommentsInteractor) {
        _view = view;
        _card = card;
        _position = position;
        _answerCommentsInteractor =  answerCommentsInteractor;

    }

    /**
     * Null or blank input hides the preview and leaves any earlier local answer on the question
     * untouched.
     */
    public void onSaveAnswer(String answer) {
        if (answer == null || answer.trim().isEmpty()) {
            _view.showAnswerPreviewLayout(false);
            return;
        }
        //update local card object by answer
        LocalCardAnswer localCardAnswer = new LocalCardAnswer();
        localCardAnswer.setAnswer(answer);
        // This mutates the Card given at construction, so other code holding the same Card
        // instance sees the new answer.
        _card.getQuestions().getData().get(_position).setLocalCardAnswer(localCardAnswer);
        _view.setAnswerPreview(answer);
        _view.showAnswerPreviewLayout(true);
        EventBus.getDefault().post(new CardAnswerMessage(true));
    }

    public void requestData() {
        Question question = _card.getQuestions().getData().get(_position);
        // Answered questions and cards owned by the current user get no answer input; otherwise
        // the preview shows only when a non-blank local answer exists, with its text trimmed.
        if (question.getAnswered().getStatus() || isMyCard(_card)) {
            _view.hideMyAnswerLayout();
        } else {
            if (question.getLocalCardAnswer() == null || question.getLocalCardAnswer().getAnswer().trim().isEmpty()) {
                _view.showAnswerPreviewLayout(false);
            } else {
                _view.showAnswerPreviewLayout(true);
                _view.setAnswerPreview(question.getLocalCardAnswer().getAnswer().trim());
            }
        }
    }

    /**
     * Compares the current user's numeric id, turned into a decimal string, with the owner id; for
     * example id 42 matches owner "42" but not "042".
     */
    private boolean isMyCard(Card card) {
        String userId =  Integer.toString(UserData.getInstance().id);
        return userId.equals(card.getOwnerId());
    }

    /**
     * Expects a local answer to exist, as it does whenever the preview is shown; the preview is
     * hidden and the trimmed answer is copied into the edit field for editing.
     */
    public void onPreviewClicked() {
        Question question = _card.getQuestions().getData().get(_position);
        _view.showAnswerPreviewLayout(false);
        _view.setAnswerEditTextPreview(question.getLocalCardAnswer().getAnswer().trim());
    }

    private IAnswerLikeCallback _answerLikeCallback = new IAnswerLikeCallback() {
        @Override
        public void onSuccess(AnswerLikeResponse likeResponse) {
            Log.e("like", "success: count: " + likeResponse.getCount() + ", added: " + likeResponse.isAdded());
        }

        @Override
        public void onError() {
            Log.e("like", "onError");
        }
    };

    public void onLikeClick(String answerId) {
        _answerCommentsInteractor.likeAnswer(answerId, _answerLikeCallback);
    }
}
