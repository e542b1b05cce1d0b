/*
 * Posts a comment on a post through the REST API and reports the result to the caller's
 * ICommentCallback. saveComment stores the callback in a field, builds a PostApi from the shared
 * RestAdapterHolder adapter, wraps the text in a CommentPostBody and sends it. The one shared
 * Retrofit callback then forwards success or failure to whichever callback was stored last.
 */
package com.tordevel.data.interactors.comments;

import com.tordevel.data.interactors.api.PostApi;
import com.tordevel.data.model.Async.RestAdapterHolder;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CommentInteractor implements ICommentInteractor{

  private ICommentCallback _commentCallback;

  private Callback<CommentResponse> _apiCallback = new Callback<CommentResponse>() {
    @Override
    public void success(CommentResponse commentResponse, Response response) {
      _commentCallback.onSuccess(commentResponse);
    }

    @Override
    public void failure(RetrofitError error) {
      _commentCallback.onError();
    }

  };

  @Override
  public void saveComment(String postId, String text, ICommentCallback commentCallback) {
    // Set before the request starts because the Retrofit callback reads this field. A second call
    // replaces it.
    _commentCallback = commentCallback;

    PostApi newsFeedAPI = RestAdapterHolder.getInstance().getRestAdapter().create(PostApi.class);
    CommentPostBody body = new CommentPostBody();
    body.setText(text);
    newsFeedAPI.commentPost(postId, body, _apiCallback);
  }
}
