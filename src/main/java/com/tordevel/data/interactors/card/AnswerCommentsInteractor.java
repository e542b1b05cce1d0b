/*
 * Posts a comment on an answer and likes an answer through the card API, passing each asynchronous
 * result to a callback the caller supplies. Each public method stores the caller's callback in a
 * field. It then hands the request a fixed Retrofit callback that reads that field when the
 * response arrives, so only the most recently registered callback of each kind receives results.
 */
package com.tordevel.data.interactors.card;

import com.tordevel.data.interactors.api.CardApi;
import com.tordevel.data.interactors.card.model.AnswerCommentRequestBody;
import com.tordevel.data.interactors.card.model.AnswerCommentResponse;
import com.tordevel.data.interactors.card.model.AnswerLikeResponse;
import com.tordevel.data.model.Async.RestAdapterHolder;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AnswerCommentsInteractor {

    private IAnswerCommentCallback _answerCommentCallback;
    private IAnswerLikeCallback _answerLikeCallback;

    public void sendComment(String answerId, String comment, IAnswerCommentCallback callback) {
        _answerCommentCallback = callback;

        final CardApi cardApi = RestAdapterHolder.getInstance().getRestAdapter().create(CardApi.class);
        AnswerCommentRequestBody answerComment = new AnswerCommentRequestBody();
        answerComment.setText(comment);
        // On success the caller receives only the new comment's id, taken from the response body;
        // any failure becomes a bare onError with no details.
        cardApi.sendAnswerComment(answerId, answerComment, _apiCommentCallback);

    }

    public void likeAnswer(String answerId, IAnswerLikeCallback callback) {
        _answerLikeCallback = callback;

        final CardApi cardApi = RestAdapterHolder.getInstance().getRestAdapter().create(CardApi.class);
        // The like request sends an empty string as its second argument, and on success the whole
        // response object, not just an id, is passed to the caller.
        cardApi.sendAnswerLike(answerId, "", _apiLikeCallback);
    }

    private Callback<AnswerCommentResponse> _apiCommentCallback = new Callback<AnswerCommentResponse>() {
        @Override
        public void success(AnswerCommentResponse answerCommentResponse, Response response) {
            _answerCommentCallback.onSuccess(answerCommentResponse.getId());
        }

        @Override
        public void failure(RetrofitError error) {
            _answerCommentCallback.onError();
        }
    };

    private Callback<AnswerLikeResponse> _apiLikeCallback = new Callback<AnswerLikeResponse>() {
        @Override
        public void success(AnswerLikeResponse answerLikeResponse, Response response) {
            _answerLikeCallback.onSuccess(answerLikeResponse);
        }

        @Override
        public void failure(RetrofitError error) {
            _answerLikeCallback.onError();
        }
    };
}
