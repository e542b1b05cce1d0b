/*
 * Declares Retrofit GETs for theme groups, with include and locale as parameters, and for one
 * theme whose id and include list are fixed in the path.
 */
package com.tordevel.data.interactors.api;

import com.tordevel.model.card.Theme;
import com.tordevel.model.card.ThemeGroupsList;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface ThemesApi
{
	@GET("/themes/groups")
	void getThemeGroups(@Query("include") String include, @Query("locale") String locale, Callback<ThemeGroupsList> callback);

	@GET("/themes/1?include=background,cover,unlocked,shop")
	void getDefaultTheme(Callback<Theme> callback);
}
