/*
 * Declares Retrofit endpoints for open themes: listing them by type, uploading a cover image,
 * saving the chosen cover and background, and applying a theme to a card. Each call is
 * asynchronous and answers through its Callback.
 */
package com.tordevel.data.interactors.api;

import com.tordevel.data.interactors.opentheme.SendCoverImageResponse;
import com.tordevel.data.model.opentheme.OpenThemeList;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

public interface OpenThemeApi
{
	@GET("/themes/open")
	void getOpenThemes(@Query("type") String type, @Query("include") String include, Callback<OpenThemeList> callback);

	/**
	 * Sent as a multipart form carrying the image file in part bg alongside the base_cover text
	 * part.
	 */
	@Multipart
	@POST("/themes/open/{id}/cover")
	void sendCoverImage(@Path("id") String themeId, @Part("bg") TypedFile imagePath, @Part("base_cover") String base_cover, Callback<SendCoverImageResponse> callback);

	/**
	 * coverId is sent as cover_id and backgroundId as background_id.
	 */
	@POST("/themes/open/{openThemeId}/theme")
	void sendCoverData(@Path("openThemeId") String openThemeId, @Query("cover_id") String coverId, @Query("background_id") String backgroundId, @Body String multipartBody, Callback<Void> callback);

	/**
	 * The target card goes as the card query parameter, and the String body is the only payload.
	 */
	@POST("/themes/open/{openThemeId}/apply")
	void applyTheme(@Path("openThemeId") String openThemeId, @Query("card") String cardId, @Body String multipartBody, Callback<Void> callback);

}
