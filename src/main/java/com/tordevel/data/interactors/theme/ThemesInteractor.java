/*
 * Wraps the Retrofit ThemesApi with two asynchronous requests, one for theme groups and one for
 * the default theme. Each request method saves the caller's callback in its own field, creates the
 * API from the shared RestAdapter, and passes a matching Retrofit callback. That Retrofit callback
 * forwards success or failure to the saved callback. Because the fields are separate, both
 * requests can be in flight on one instance without their results crossing.
 */
package com.tordevel.data.interactors.theme;

import com.tordevel.MyApplication;
import com.tordevel.R;
import com.tordevel.data.interactors.api.ThemesApi;
import com.tordevel.data.model.Async.RestAdapterHolder;
import com.tordevel.model.card.Theme;
import com.tordevel.model.card.ThemeGroupsList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ThemesInteractor implements IThemesInteractor {

    private ThemeGroupsCallback _themeGroupsCallback;

    private IThemeCallback _themeCallback;

    private Callback<ThemeGroupsList> _themeGroupsListCallback = new Callback<ThemeGroupsList>() {

        @Override
        public void success(ThemeGroupsList themeGroupsList, Response response) {
            _themeGroupsCallback.onThemeGroupsLoaded(themeGroupsList);
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            _themeGroupsCallback.onError();
        }

    };

    private Callback<Theme> _defaultThemeCallback = new Callback<Theme>() {

        @Override
        public void success(Theme theme, Response response) {
            _themeCallback.onThemeLoaded(theme);
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            _themeCallback.onError();
        }

    };

    @Override
    public void getThemesGroups(ThemeGroupsCallback themeGroupsCallback) {
        _themeGroupsCallback = themeGroupsCallback;

        RestAdapter restAdapter = RestAdapterHolder.getInstance().getRestAdapter();
        ThemesApi themesApi = restAdapter.create(ThemesApi.class);
        // The fixed comma-separated string and the locale from the resources are the request's
        // first two arguments, and the result arrives in _themeGroupsListCallback.
        themesApi.getThemeGroups("themes.previews,themes.open,themes.unlocked,themes.shop", getLocale(), _themeGroupsListCallback);
    }

    @Override
    public void getDefaultTheme(IThemeCallback themeCallback) {
        _themeCallback = themeCallback;

        RestAdapter restAdapter = RestAdapterHolder.getInstance().getRestAdapter();
        ThemesApi themesApi = restAdapter.create(ThemesApi.class);
        // Unlike the groups request, this one sends no locale.
        themesApi.getDefaultTheme(_defaultThemeCallback);
    }

    private String getLocale() {
        return MyApplication.getContext().getString(R.string.locale);
    }

}
