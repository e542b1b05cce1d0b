/*
 * Declares Retrofit calls for one user's profile data and for a user search.
 */
package com.tordevel.data.interactors.api;

import com.tordevel.data.model.user.User;
import com.tordevel.data.model.user.UserList;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface UserApi
{
	/**
	 * Unlike getUserSearchList, this returns the parsed User directly, so callers must run it off
	 * the Android main thread.
	 */
	@GET("/user/{userId}?include=avatar.paths,counters,profile,common,invite")
		// this request is synchronous
	User getUserData(@Path("userId") String userId);

	@GET("/search/user")
	void getUserSearchList(@Query("query") String searchText, @Query("include") String include, Callback<UserList> callback);
}
