/*
 * Declares one asynchronous Retrofit GET that fetches the emoji list, delivered to the callback as
 * a list of models.
 */
package com.tordevel.data.interactors.api;

import com.tordevel.data.model.emoticons.EmoticonsModel;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface EmoticonsApi
{
	@GET("/emoji")
	void getEmoticons( @Query("include") String include, Callback<List<EmoticonsModel>> callback );

}
