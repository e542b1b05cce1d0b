/*
 * Receives the result of a question-group fetch: either the loaded list or an error signal with no
 * details.
 */
package com.tordevel.data.interactors.questions;

import com.tordevel.model.card.QuestionGroupList;

public interface QuestionGroupsCallback {

    void onQuestionGroupsLoaded(QuestionGroupList questionGroupList);

    void onError();
}
