/*
 * Receives the result of a theme-group fetch: either the loaded list or an error with no details.
 */
package com.tordevel.data.interactors.theme;

import com.tordevel.model.card.ThemeGroupsList;

public interface ThemeGroupsCallback {

    void onThemeGroupsLoaded(ThemeGroupsList themeGroupsList);

    void onError();
}
