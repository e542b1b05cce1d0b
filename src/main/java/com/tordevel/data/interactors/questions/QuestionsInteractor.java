/*
 * Fetches question groups from a REST API through Retrofit and passes the result to a callback
 * supplied by the caller. getQuestionGroups stores that callback in a field, then sends an
 * asynchronous request with the fixed value "questions" and a locale string from the app
 * resources. The shared apiCallback then forwards success or failure to whichever callback was
 * stored last.
 */
package com.tordevel.data.interactors.questions;

import com.tordevel.MyApplication;
import com.tordevel.R;
import com.tordevel.data.interactors.api.QuestionsApi;
import com.tordevel.data.model.Async.RestAdapterHolder;
import com.tordevel.model.card.QuestionGroupList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class QuestionsInteractor implements IQuestionInteractor {

    /**
     * getQuestionGroups sets this before it sends the request, and the Retrofit callback reads it
     * when the response arrives.
     */
    private QuestionGroupsCallback _questionGroupsCallback;

    private Callback<QuestionGroupList> apiCallback = new Callback<QuestionGroupList>() {

        @Override
        public void success(QuestionGroupList groupsList, Response response) {
            _questionGroupsCallback.onQuestionGroupsLoaded(groupsList);
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            _questionGroupsCallback.onError();
        }
    };

    @Override
    public void getQuestionGroups(QuestionGroupsCallback questionGroupsCallback) {
        _questionGroupsCallback = questionGroupsCallback;

        RestAdapter restAdapter = RestAdapterHolder.getInstance().getRestAdapter();
        QuestionsApi questionsApi = restAdapter.create(QuestionsApi.class);
        questionsApi.getQuestionGroups("questions", getLocale(), apiCallback);
    }

    private String getLocale() {
        return MyApplication.getContext().getString(R.string.locale);
    }
}
