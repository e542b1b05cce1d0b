/*
 * Receives a saved comment's response, or an error without details.
 */
package com.tordevel.data.interactors.comments;

public interface ICommentCallback {
  void onSuccess(CommentResponse commentResponse);

  void onError();
}
