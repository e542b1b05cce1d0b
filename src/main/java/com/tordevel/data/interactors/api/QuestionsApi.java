/*
 * Declares one asynchronous Retrofit GET for question groups, with include and locale sent as
 * query parameters.
 */
package com.tordevel.data.interactors.api;

import com.tordevel.model.card.QuestionGroupList;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface QuestionsApi
{
	@GET("/questions/groups")
	void getQuestionGroups(@Query("include") String include, @Query("locale") String locale, Callback<QuestionGroupList> callback);

}
