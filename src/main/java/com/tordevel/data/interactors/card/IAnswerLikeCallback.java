/*
 * Receives the full like response on success, or an error with no detail.
 */
package com.tordevel.data.interactors.card;

import com.tordevel.data.interactors.card.model.AnswerLikeResponse;

public interface IAnswerLikeCallback {
    void onSuccess(AnswerLikeResponse answerLikeResponse);
    void onError();
}
