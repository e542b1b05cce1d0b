/*
 * Contract for fetching theme groups and the default theme, each reporting to its own callback.
 */
package com.tordevel.data.interactors.theme;

public interface IThemesInteractor {

    void getThemesGroups(ThemeGroupsCallback themeGroupsCallback);

    void getDefaultTheme(IThemeCallback themeCallback);
}
