/*
 * Contract for sharing a post with a comment and a visibility value, with the result reported
 * asynchronously.
 */
package com.tordevel.data.interactors.share;

public interface IShareInteractor {

    void sharePost(String postId, String comment, int visibility, IShareCallback postCallback);
}
