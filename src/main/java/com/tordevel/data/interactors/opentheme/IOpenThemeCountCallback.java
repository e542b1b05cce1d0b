/*
 * Receives the number of open themes, or a failure.
 */
package com.tordevel.data.interactors.opentheme;

public interface IOpenThemeCountCallback {

    void onSuccess(int themesCount);

    void onError();
}
