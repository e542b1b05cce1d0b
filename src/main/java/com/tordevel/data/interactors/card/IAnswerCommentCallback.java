/*
 * Receives the outcome of posting a comment: the new comment's id, or an error with no detail.
 */
package com.tordevel.data.interactors.card;

public interface IAnswerCommentCallback {
    void onSuccess(int id);
    void onError();
}
