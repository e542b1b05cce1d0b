/*
 * Receives a like request's outcome: parsed response or failure.
 */
package com.tordevel.data.interactors.like;

public interface ILikeCallback {

    void onSuccess(LikeResponse likeResponse);

    void onError();
}
