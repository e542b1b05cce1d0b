/*
 * Declares Retrofit endpoints for a single news-feed post: fetching it, and commenting on, liking
 * or sharing it. Each call answers asynchronously through its Callback.
 */
package com.tordevel.data.interactors.api;

import com.tordevel.data.interactors.comments.CommentPostBody;
import com.tordevel.data.interactors.comments.CommentResponse;
import com.tordevel.data.interactors.like.LikeResponse;
import com.tordevel.data.interactors.share.ShareResponse;
import com.tordevel.data.interactors.share.SharedPostBody;
import com.tordevel.data.model.newsfeed.NewsFeedItem;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface PostApi
{
	@GET("/post/{post}")
	void getSpecifiedPost(@Path("post") String postId, @Query("include") String include, Callback<NewsFeedItem> callback);

	@POST("/post/{post}/comments")
	void commentPost(@Path("post") String postId, @Body CommentPostBody body, Callback<CommentResponse> callback);

	/**
	 * The post is identified only by the path; the String body is the sole payload.
	 */
	@POST("/five/post/{post}")
	void likePost(@Path("post") String postId, @Body String emptyBody, Callback<LikeResponse> callback);

	@POST("/post/{post}/share")
	void sharePost(@Path("post") String postId, @Body SharedPostBody body, Callback<ShareResponse> callback);
}
