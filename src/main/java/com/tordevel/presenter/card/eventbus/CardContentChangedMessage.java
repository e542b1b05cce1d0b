/*
 * Event carrying the question list of a card whose content changed; the list is kept as given, not
 * copied.
 */
package com.tordevel.presenter.card.eventbus;

import com.tordevel.model.card.Question;

import java.util.List;

public class CardContentChangedMessage {

    List<Question> _questionList;

    public CardContentChangedMessage(List<Question> bookList) {
        _questionList = bookList;
    }

    public List<Question> getQuestionList() {
        return _questionList;
    }
}
