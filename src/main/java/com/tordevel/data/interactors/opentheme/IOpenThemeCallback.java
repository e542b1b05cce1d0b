/*
 * Reports whether the whole open-theme flow finished or failed.
 */
package com.tordevel.data.interactors.opentheme;

public interface IOpenThemeCallback {

    void onSuccess();

    void onError();
}
