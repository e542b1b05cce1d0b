/*
 * Callbacks a question group chooser presenter uses to drive its screen: filling groups and title,
 * opening the open and closed question dialogs, showing errors, progress and feedback, and
 * finishing or setting results.
 */
package com.tordevel.view.card.questions;

import android.app.Activity;

import com.tordevel.model.card.QuestionGroup;
import com.tordevel.model.card.QuestionGroupList;

public interface QuestionGroupChooserView {
    void setData(QuestionGroupList questionGroupList);
    void setBookTitle(String name);
    void showOpenQuestionScreen();
    void showCloseQuestionScreen(QuestionGroup questionGroup);
    void showMinCountError();
    void showNoCloseQuestionsError();
    void showMaxCountError();
    void closeScreenWithSuccess();
    void showSaveError();
    void showSlotsError();
    void showNameError();
    void showProgress(boolean show);
    void hideDialog();
    void showAddedAnimation();
    void setResult();
    Activity getActivity();
}
