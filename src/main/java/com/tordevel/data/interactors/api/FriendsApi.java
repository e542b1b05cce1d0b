/*
 * Declares Retrofit endpoints to list the user's friends, search for friend suggestions and send a
 * friend invitation to a user, each answering through its Callback.
 */
package com.tordevel.data.interactors.api;

import com.tordevel.data.interactors.friends.model.InviteFriendRequestBody;
import com.tordevel.data.model.friends.AllFriendList;
import com.tordevel.data.model.friends.FriendSuggestions;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface FriendsApi
{
	/**
	 * The include value is fixed in the path here, so callers cannot change it.
	 */
	@GET("/user/friends/all?include=avatar.paths")
	void getAllFriends(Callback<AllFriendList> callback);

	@GET("/search/friends")
	void getSuggestions(@Query("query") String query, @Query("include") String include, Callback<FriendSuggestions> callback);

	@POST("/user/{userId}/friends")
	void inviteFriend(@Path("userId") String userId, @Body InviteFriendRequestBody inviteFriendData, Callback<Void> callback);
}
