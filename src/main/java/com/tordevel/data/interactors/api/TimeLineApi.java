/*
 * Declares Retrofit GETs for paged timelines, either the current user's or a given user's, both
 * parsed into the same news-feed model.
 */
package com.tordevel.data.interactors.api;

import com.tordevel.data.model.newsfeed.NewsFeedData;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface TimeLineApi
{
	@GET("/timeline")
	void getMyTimeLine(@Query("include") String include, @Query("page") int page, Callback<NewsFeedData> callback);

	@GET("/timeline/user/{userId}")
	void getTimeline( @Path("userId") String userId,  @Query("include") String include, @Query("page") int page, Callback<NewsFeedData> callback );
}
