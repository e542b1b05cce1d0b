/*
 * Contract for liking a post, reporting through ILikeCallback.
 */
package com.tordevel.data.interactors.like;

public interface ILikeInteractor {

    void likePost(String postId, ILikeCallback likeCallback);
}
