/*
 * Callbacks a theme chooser presenter uses to fill the grid and title, open the cover or questions
 * screen, show or hide photo pickers, and report errors. ThemeChooserActivity implements it.
 */
package com.tordevel.view.card.theme;

import android.content.Context;
import android.net.Uri;

import com.tordevel.model.card.Card;
import com.tordevel.model.card.ThemeGroup;
import com.tordevel.model.card.ThemeGroupsList;

public interface ThemeChooserView {
    Context getContext();
    void setData(ThemeGroupsList groupsList);
    void showCoverChooserScreen(Card book, ThemeGroup themeGroup);
    void showQuestionsScreen(Card book, Uri photoUri);
    void setBookTitle(String name);
    void showImagesPicker();
    void hideImagesPicker();
    void showCameraPicker();
    void showGalleryPicker();
    void showNoOpenThemesError();
    void showApiError();
}
