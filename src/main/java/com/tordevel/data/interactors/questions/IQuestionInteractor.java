/*
 * Contract for fetching question groups asynchronously, with results reported through a
 * QuestionGroupsCallback.
 */
package com.tordevel.data.interactors.questions;

public interface IQuestionInteractor {

    void getQuestionGroups(QuestionGroupsCallback questionGroupsCallback);
}
