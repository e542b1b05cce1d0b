/*
 * Receives the result of a single theme fetch: either the loaded Theme or an error with no
 * details.
 */
package com.tordevel.data.interactors.theme;

import com.tordevel.model.card.Theme;

public interface IThemeCallback {

    void onThemeLoaded(Theme theme);

    void onError();
}
