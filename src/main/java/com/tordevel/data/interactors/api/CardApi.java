/*
 * Declares card endpoints for a Retrofit REST adapter: listing, searching and fetching cards,
 * creating a card, adding questions and answers to it, sending it and its invitations, and
 * commenting on or liking an answer. Every method is asynchronous and reports its result through
 * the trailing Callback. Path placeholders are filled from the @Path arguments, and @Query
 * arguments become URL parameters.
 */
package com.tordevel.data.interactors.api;

import com.tordevel.data.interactors.card.model.AnswerCommentRequestBody;
import com.tordevel.data.interactors.card.model.AnswerCommentResponse;
import com.tordevel.data.interactors.card.model.AnswerLikeResponse;
import com.tordevel.data.interactors.card.model.AnswerRequestBody;
import com.tordevel.data.interactors.card.model.CardInvitesRequestBody;
import com.tordevel.data.interactors.card.model.CardList;
import com.tordevel.data.interactors.card.model.QuestionsRequestBody;
import com.tordevel.data.interactors.card.model.SendCardResponse;
import com.tordevel.model.card.Card;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface CardApi
{
	@GET("/user/{userId}/cards")
	void getCardList(@Path("userId") String userId, @Query("include") String include, @Query("page") int page, Callback<CardList> callback);

	@GET("/user/observed")
	void getObservedCardList(@Query("include") String include, @Query("page") int page, Callback<CardList> callback);

	@GET("/search/cards")
	void getCardSearchList(@Query("query") String searchText, @Query("include") String include, Callback<CardList> callback);

	@GET("/card/{card}")
	void getCard(@Path("card") String cardId, @Query("include") String include, Callback<Card> callback);

	@POST("/card")
	void sendCard(@Query("name") String name, @Query("public") int isPublic, @Query("theme_id") String themeId, @Body String body, Callback<SendCardResponse> callback);

	@POST("/card/{card}/questions")
	void sendQuestions(@Path("card") String cardId, @Body QuestionsRequestBody questionsData, Callback<Void> callback);

	@POST("/card/{card}/questions/{question}/answers")
	void sendAnswers(@Path("card") String cardId, @Path("question") String questionId, @Body AnswerRequestBody answerData, Callback<Void> callback);

	@POST("/card/{card}/send")
	void sendCardToOwner(@Path("card") String cardId, @Body String multipartBody, Callback<Void> callback);

	@POST("/card/{card}/invites")
	void sendInvitations(@Path("card") Integer cardId, @Body CardInvitesRequestBody cardInvitesRequestBody, Callback<Response> callback);

	//comments and likes
	@POST("/answer/{answer}/comments")
	void sendAnswerComment(@Path("answer") String answerId, @Body AnswerCommentRequestBody answerCommentRequestBody, Callback<AnswerCommentResponse> callback);

	@POST("/five/answer/{answer}")
	void sendAnswerLike(@Path("answer") String answerId, @Body String multipartBody, Callback<AnswerLikeResponse> callback);

}
