/*
 * Saves a comment text on a post and answers through a callback.
 */
package com.tordevel.data.interactors.comments;

public interface ICommentInteractor {
  void saveComment(String postId, String answer, ICommentCallback commentCallback);
}
