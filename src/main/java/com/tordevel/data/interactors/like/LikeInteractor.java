/*
 * Likes a post through Retrofit's PostApi and passes the asynchronous result on to the caller's
 * ILikeCallback. The caller's callback is kept in a field that the shared Retrofit callback reads
 * when the response arrives.
 */
package com.tordevel.data.interactors.like;

import com.tordevel.data.interactors.api.PostApi;
import com.tordevel.data.model.Async.RestAdapterHolder;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LikeInteractor implements ILikeInteractor {

    /**
     * _apiCallback reads this when the response arrives, so it must be set before the request
     * starts.
     */
    private ILikeCallback _likeCallback;

    private Callback<LikeResponse> _apiCallback = new Callback<LikeResponse>() {

        @Override
        public void success(LikeResponse likeResponse , Response response) {
            _likeCallback.onSuccess(likeResponse);
        }

        @Override
        public void failure(RetrofitError error) {
            _likeCallback.onError();
        }
    };

    @Override
    public void likePost(String postId, ILikeCallback likeCallback) {
        _likeCallback = likeCallback;

        RestAdapter adapter = RestAdapterHolder.getInstance().getRestAdapter();
        PostApi newsFeedAPI = adapter.create(PostApi.class);

        newsFeedAPI.likePost(postId, "", _apiCallback);
    }
}
