/*
 * Contract for news-feed operations. Feed loading, image upload and three kinds of status report
 * through listener types nested in their async task classes, while timelines and single posts
 * report through INewsFeedCallback. In NewsFeedInteractor each method only starts asynchronous
 * work, and results arrive later through the listener or callback passed in.
 */
package com.tordevel.data.interactors.newsfeed;

import android.content.Context;

import com.tordevel.data.model.Async.ImageAsyncTask;
import com.tordevel.data.model.Async.ImageStatusAsyncTask;
import com.tordevel.data.model.Async.LinkStatusAsyncTask;
import com.tordevel.data.model.Async.NewsFeedAsyncTask;
import com.tordevel.data.model.Async.TextStatusAsyncTask;
import com.tordevel.data.model.newsfeed.status.ImageStatus;
import com.tordevel.data.model.newsfeed.status.LinkStatus;
import com.tordevel.data.model.newsfeed.status.Status;

import java.io.File;

public interface INewsFeedInteractor {

    void getNewsFeed(NewsFeedAsyncTask.NewsFeedListener newsFeedListener, int page);

    void setImageId(ImageAsyncTask.ImageListener imageListener, File file, Context context);

    void sendStatus(TextStatusAsyncTask.StatusListener statusListener, Status status);

    void sendLinkStatus(LinkStatusAsyncTask.StatusListener statusListener, LinkStatus status);

    void sendPhotoStatus(ImageStatusAsyncTask.StatusListener statusListener, ImageStatus status);

    void getTimeline(String donorId, int page, INewsFeedCallback callback);

    void getMyTimeline(int page, INewsFeedCallback callback);

    void getSinglePost(String postId, INewsFeedCallback callback);
}
