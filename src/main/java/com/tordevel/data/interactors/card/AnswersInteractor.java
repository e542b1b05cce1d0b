/*
 * Submits the answer for each question of a card, one request per question, then notifies the
 * card's owner once all of them have gone through. Each question gets its own ApiCallback, which
 * records success and retries failures. Every success re-checks the whole list, and when that
 * check finds all of them succeeded it sends the owner request, whose outcome reaches the caller.
 */
package com.tordevel.data.interactors.card;

import android.util.Log;

import com.tordevel.data.interactors.api.CardApi;
import com.tordevel.data.interactors.card.model.AnswerRequestBody;
import com.tordevel.data.interactors.card.model.ErrorCodes;
import com.tordevel.data.model.Async.RestAdapterHolder;
import com.tordevel.model.card.Card;
import com.tordevel.model.card.Question;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AnswersInteractor {
    
    private ICardCallback _callback;
    private Card _card;

    /**
     * Holds one entry per question sent in the current round; it is rebuilt on each sendAnswers
     * call, so callbacks from an earlier round drop out of the completion check.
     */
    private List<ApiCallback> _apiCallbacks;

    public void sendAnswers(Card card, ICardCallback callback) {

        _card = card;
        _callback = callback;

        _apiCallbacks = new ArrayList<>();

        // With an empty question list no request is made and the caller is never called back.
        for (Question question : card.getQuestions().getData()) {
            ApiCallback apiCallback = new ApiCallback(question);
            _apiCallbacks.add(apiCallback);
            sendAnswer(question, apiCallback);
        }

    }

    private void sendAnswer(Question question, ApiCallback apiCallback) {
        final CardApi cardApi = RestAdapterHolder.getInstance().getRestAdapter().create(CardApi.class);
        AnswerRequestBody answer = new AnswerRequestBody();
        // The answer text comes from the question's locally stored answer, and retries resend that
        // same text.
        answer.setAnswer(question.getLocalCardAnswer().getAnswer());
        cardApi.sendAnswers(_card.getId(), question.getId(), answer, apiCallback);
    }

    private void handleSuccessRequest() {
        boolean isCompleted = checkIfAllRequestsAreSuccessful();
        if (isCompleted) {
            final CardApi cardApi = RestAdapterHolder.getInstance().getRestAdapter().create(CardApi.class);
            // The caller gets onSuccess only after this owner request succeeds, and onError(-1)
            // if it fails.
            cardApi.sendCardToOwner(_card.getId(), "", new Callback<Void>() {
                @Override
                public void success(Void aVoid, Response response) {
                    _callback.onSuccess(_card);
                    Log.e("card", "success send to owner");
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.e("card", "fail send to owner");
                    _callback.onError(ErrorCodes.UNKNOWN);
                }
            });
        }

    }

    private boolean checkIfAllRequestsAreSuccessful() {
        // Comparing sizes first means a success that arrives before every question's callback has
        // been added cannot count as completion.
        if (_apiCallbacks.size() == _card.getQuestions().getData().size()) {
            boolean isSuccess = true;
            for (ApiCallback apiCallback : _apiCallbacks) {
                if (!apiCallback.isSuccess()) {
                    isSuccess = false;
                    break;
                }
            }

            return isSuccess;
        } else {
            return false;
        }
    }

    class ApiCallback implements retrofit.Callback<Void>{

        private static final int MAX_ATTEMPTS = 3;

        private Question question;
        private boolean success;
        private int attempts = 0;

        public ApiCallback(Question question) {
            this.question = question;
            this.success = false;
        }

        public boolean isSuccess() {
            return success;
        }

        @Override
        public void success(Void aVoid, Response response) {
            success = true;
            handleSuccessRequest();
        }

        @Override
        public void failure(RetrofitError error) {
            success = false;
            // attempts starts at 0 and is raised before each resend, so a question is sent at most
            // four times, the first try plus three retries, and the fourth failure reports
            // onError.
            if (attempts < MAX_ATTEMPTS) {
                attempts++;
                sendAnswer(question, this);
            } else {
                _callback.onError(ErrorCodes.UNKNOWN);
            }
        }
    };

}
