/*
 * Keeps a process-wide cache of question groups. downloadQuestionsInBackground starts a network
 * fetch, and its success callback fills the static cache and writes the value to the local
 * database under one key. getQuestionsGroups returns the cached value or, if none is set yet,
 * loads it from that database. Fetch errors are ignored, and database errors are printed and leave
 * the result null.
 */
package com.tordevel.data.interactors.questions;

import com.tordevel.helpers.localdb.DbHelper;
import com.tordevel.helpers.localdb.SynchronizedDB;
import com.tordevel.model.card.QuestionGroupList;
import com.snappydb.SnappydbException;

public class QuestionManager{

    private final static String KEY = "key_questions_groups";

    private static QuestionGroupList groups;

    private static QuestionGroupsCallback questionGroupsCallback = new QuestionGroupsCallback() {

        @Override
        public void onQuestionGroupsLoaded(QuestionGroupList questionGroupList) {
            groups = questionGroupList;
            storeQuestionsLocally(questionGroupList);
        }

        @Override
        public void onError() {
        }
    };

    public static void downloadQuestionsInBackground() {
        IQuestionInteractor questionsInteractor = new QuestionsInteractor();
        questionsInteractor.getQuestionGroups(questionGroupsCallback);
    }

    public static QuestionGroupList getQuestionsGroups() {
        // A null result from the database leaves groups null, so the next call reads the database
        // again.
        if (groups == null) {
            groups = getQuestionsFromLocalDb();
        }
        return groups;
    }

    private static void storeQuestionsLocally(QuestionGroupList questionGroupList)
    {
        SynchronizedDB db = DbHelper.getSynchronizedDB();
        try {
            db.put(KEY, questionGroupList);
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
    }

    private static QuestionGroupList getQuestionsFromLocalDb() {
        SynchronizedDB db = DbHelper.getSynchronizedDB();
        QuestionGroupList result = null;
        try {
            result = db.get(KEY, QuestionGroupList.class);
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
        return result;
    }
}
