/*
 * Contract for the screen logic that picks question groups, adds open and closed questions to a
 * card, and publishes the card once it has enough questions.
 */
package com.tordevel.presenter.card.questions;

import android.net.Uri;

import com.tordevel.model.card.Card;
import com.tordevel.model.card.QuestionGroup;

public interface IQuestionGroupChooserPresenter {

    void setBook(Card card);

    void setCoverUri(Uri uri);

    void requestData();

    void onStop();

    void onQuestionGroupClicked(QuestionGroup questionGroup);

    void onNewOpenQuestionAdded(String questionContent);

    void onNewCloseQuestionAdded(int position);

    void onPublishClick();

}
