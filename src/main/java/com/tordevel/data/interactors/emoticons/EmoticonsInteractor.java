/*
 * Loads the emoticon list from the REST API and hands it to the caller's IEmoticonsCallback.
 * getEmoticons keeps the callback in a field and starts an asynchronous EmoticonsApi request with
 * null as its first argument. The shared Retrofit callback passes the list on when the request
 * succeeds and calls onError on any failure.
 */
package com.tordevel.data.interactors.emoticons;

import com.tordevel.data.interactors.api.EmoticonsApi;
import com.tordevel.data.model.Async.RestAdapterHolder;
import com.tordevel.data.model.emoticons.EmoticonsModel;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EmoticonsInteractor implements IEmoticonsInteractor {

  private IEmoticonsCallback _callback;

  private Callback<List<EmoticonsModel>> _apiCallback = new Callback<List<EmoticonsModel>>() {
    @Override
    public void success(List<EmoticonsModel> emoticonsModels, Response response) {
      _callback.onDataLoaded(emoticonsModels);
    }

    @Override
    public void failure(RetrofitError error) {
      _callback.onError();
    }
  };

  @Override
  public void getEmoticons(IEmoticonsCallback callback) {
    // Stored first because the shared Retrofit callback reads it when the response arrives. A
    // later call replaces it.
    _callback = callback;
    EmoticonsApi emoticonsApi = RestAdapterHolder.getInstance().getRestAdapter().create(EmoticonsApi.class);
    emoticonsApi.getEmoticons(null, _apiCallback);
  }
}
