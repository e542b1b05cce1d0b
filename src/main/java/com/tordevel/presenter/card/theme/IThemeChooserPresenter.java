/*
 * Contract for the cover-theme step of card creation: listing theme groups, reacting to group
 * clicks, and taking a custom cover from camera or gallery.
 */
package com.tordevel.presenter.card.theme;

import android.net.Uri;

import com.tordevel.model.card.Card;
import com.tordevel.model.card.ThemeGroup;

public interface IThemeChooserPresenter {

    void setBook(Card book);

    void requestData();

    void onThemeGroupClicked(ThemeGroup themeGroup);

    void onStop();

    void onAddCoverFromCameraClicked();

    void onAddCoverFromGalleryClicked();

    void onCoverLoaded(Uri uri);

}
