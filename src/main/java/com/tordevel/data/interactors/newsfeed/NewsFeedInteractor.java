/*
 * Implements the news-feed contract in two ways. Feed, image and status methods each build a fresh
 * AsyncTask around the given listener and execute it. Timeline and single-post methods store the
 * caller's callback in _callback, create a Retrofit API from the shared RestAdapter and pass one
 * of two reusable Retrofit callbacks, which read _callback when the response arrives. Timeline
 * responses are transformed before delivery, while a single post is delivered as returned.
 */
package com.tordevel.data.interactors.newsfeed;

import android.content.Context;

import com.tordevel.data.interactors.api.PostApi;
import com.tordevel.data.interactors.api.TimeLineApi;
import com.tordevel.data.model.Async.ImageAsyncTask;
import com.tordevel.data.model.Async.ImageStatusAsyncTask;
import com.tordevel.data.model.Async.LinkStatusAsyncTask;
import com.tordevel.data.model.Async.NewsFeedAsyncTask;
import com.tordevel.data.model.Async.RestAdapterHolder;
import com.tordevel.data.model.Async.TextStatusAsyncTask;
import com.tordevel.data.model.newsfeed.NewsFeedData;
import com.tordevel.data.model.newsfeed.NewsFeedItem;
import com.tordevel.data.model.newsfeed.status.ImageStatus;
import com.tordevel.data.model.newsfeed.status.LinkStatus;
import com.tordevel.data.model.newsfeed.status.Status;
import com.tordevel.utils.NewsFeedDataTransformer;

import java.io.File;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NewsFeedInteractor implements INewsFeedInteractor {

    /**
     * Both Retrofit callbacks share this field. It holds the callback of the latest timeline or
     * post call, and each response goes to whichever callback is stored when it arrives.
     */
    private INewsFeedCallback _callback;

    /**
     * Handles both timeline endpoints, which return NewsFeedData.
     */
    private Callback<NewsFeedData> _apiCallback = new Callback<NewsFeedData>() {

        @Override
        public void success(NewsFeedData newsFeedData, Response response) {
            // Callers get NewsFeedDataTransformer's output, not the raw server data, as the Object
            // in onDataLoaded.
            NewsFeedData clearData = NewsFeedDataTransformer.transformData(newsFeedData);
            _callback.onDataLoaded(clearData);
        }

        @Override
        public void failure(RetrofitError error) {
            _callback.onError();
        }
    };

    /**
     * Handles getSinglePost and delivers the NewsFeedItem itself. So onDataLoaded gets an item
     * here but NewsFeedData from the timeline calls, and callers must cast according to which call
     * they made.
     */
    private Callback<NewsFeedItem> _postApiCallback = new Callback<NewsFeedItem>() {

        @Override
        public void success(NewsFeedItem newsFeedItem, Response response) {
            _callback.onDataLoaded(newsFeedItem);
        }

        @Override
        public void failure(RetrofitError error) {
            _callback.onError();
        }
    };

    @Override
    public void getNewsFeed(NewsFeedAsyncTask.NewsFeedListener newsFeedListener, int page) {
        // A new task is built per call, because an Android AsyncTask instance can be executed only
        // once.
        NewsFeedAsyncTask newsFeedAsyncTask = new NewsFeedAsyncTask(newsFeedListener, page);
        newsFeedAsyncTask.execute();
    }

    @Override
    public void setImageId(ImageAsyncTask.ImageListener imageListener, File file, Context context) {
        ImageAsyncTask imageAsyncTask = new ImageAsyncTask(imageListener, file, context);
        imageAsyncTask.execute();
    }

    @Override
    public void sendStatus(TextStatusAsyncTask.StatusListener statusListener, Status status) {
        TextStatusAsyncTask statusAsyncTask = new TextStatusAsyncTask(statusListener, status);
        statusAsyncTask.execute();
    }

    @Override
    public void sendLinkStatus(LinkStatusAsyncTask.StatusListener statusListener, LinkStatus status) {
        LinkStatusAsyncTask statusAsyncTask = new LinkStatusAsyncTask(statusListener, status);
        statusAsyncTask.execute();
    }

    @Override
    public void sendPhotoStatus(ImageStatusAsyncTask.StatusListener statusListener, ImageStatus status) {
        ImageStatusAsyncTask statusAsyncTask = new ImageStatusAsyncTask(statusListener, status);
        statusAsyncTask.execute();
    }

    @Override
    public void getTimeline(String donorId, int page, INewsFeedCallback callback) {
        // Set before the request so the callback is in place when _apiCallback runs.
        _callback = callback;

        // Comma-separated nested field paths sent with the request. The same list is repeated in
        // the other two Retrofit calls, so a change must be made in all three.
        final String EXPAND_STRING = "card,card.questions,card.counters,card.theme,owner,owner.avatar.paths,counters," +
                "post.owner.avatar.paths,post.card.questions,post.card.theme,post.card.counters," +
                "post.image,post.comments.user.avatar.paths,image,link,my_five,comments,comments.user,comments.user.avatar.paths";

        RestAdapter adapter = RestAdapterHolder.getInstance().getRestAdapter();
        TimeLineApi newsFeedAPI = adapter.create(TimeLineApi.class);

        // donorId and page are passed through unchanged; results go to _apiCallback.
        newsFeedAPI.getTimeline(donorId, EXPAND_STRING, page, _apiCallback);
    }

    @Override
    public void getMyTimeline(int page, INewsFeedCallback callback) {
        _callback = callback;

        final String EXPAND_STRING = "card,card.questions,card.counters,card.theme,owner,owner.avatar.paths,counters," +
                "post.owner.avatar.paths,post.card.questions,post.card.theme,post.card.counters," +
                "post.image,post.comments.user.avatar.paths,image,link,my_five,comments,comments.user,comments.user.avatar.paths";

        RestAdapter adapter = RestAdapterHolder.getInstance().getRestAdapter();
        TimeLineApi newsFeedAPI = adapter.create(TimeLineApi.class);

        // Like getTimeline but with no donor id, using getMyTimeLine.
        newsFeedAPI.getMyTimeLine(EXPAND_STRING, page, _apiCallback);
    }

    @Override
    public void getSinglePost(String postId, INewsFeedCallback callback) {
        _callback = callback;

        final String EXPAND_STRING = "card,card.questions,card.counters,card.theme,owner,owner.avatar.paths,counters," +
                "post.owner.avatar.paths,post.card.questions,post.card.theme,post.card.counters," +
                "post.image,post.comments.user.avatar.paths,image,link,my_five,comments,comments.user,comments.user.avatar.paths";

        RestAdapter adapter = RestAdapterHolder.getInstance().getRestAdapter();
        PostApi newsFeedAPI = adapter.create(PostApi.class);

        // Uses PostApi and _postApiCallback, so no transform runs on the result.
        newsFeedAPI.getSpecifiedPost(postId, EXPAND_STRING, _postApiCallback);
    }

}
