/*
 * Shares an existing post through a Retrofit PostApi call. sharePost records the caller's
 * callback, builds a SharedPostBody from the comment and visibility, and sends it with the post
 * id. The shared Retrofit callback then forwards success or failure to the recorded callback.
 */
package com.tordevel.data.interactors.share;

import com.tordevel.data.interactors.api.PostApi;
import com.tordevel.data.model.Async.RestAdapterHolder;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ShareInteractor implements IShareInteractor {

    /**
     * sharePost assigns this before the request goes out, so it is already set whenever
     * _apiCallback runs.
     */
    private IShareCallback _shareCallback;

    private Callback<ShareResponse> _apiCallback = new Callback<ShareResponse>() {
        @Override
        public void success(ShareResponse shareResponse, Response response) {
            _shareCallback.onSuccess(shareResponse);
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            _shareCallback.onError();
        }
    };

    @Override
    public void sharePost(String postId, String comment, int visibility, IShareCallback shareCallback) {
        _shareCallback = shareCallback;

        RestAdapter restAdapter = RestAdapterHolder.getInstance().getRestAdapter();
        PostApi newsFeedAPI = restAdapter.create(PostApi.class);

        SharedPostBody body = new SharedPostBody();
        body.setContent(comment);
        body.setVisibility(visibility);
        newsFeedAPI.sharePost(postId, body, _apiCallback);
    }
}
