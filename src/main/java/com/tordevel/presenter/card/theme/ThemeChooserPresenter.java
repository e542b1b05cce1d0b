/*
 * Drives the cover-theme step of card creation. requestData shows theme groups from ThemeManager,
 * polling until they load, and appends a synthetic custom-cover group last. Clicking an ordinary
 * group opens its cover chooser. Clicking the custom group first asks OpenThemeInteractor how many
 * open themes remain and shows the image picker only if some do. Once the picked image arrives in
 * onCoverLoaded, the card gets the default theme and moves on to the questions screen with that
 * image.
 */
package com.tordevel.presenter.card.theme;

import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.tordevel.MyApplication;
import com.tordevel.R;
import com.tordevel.data.interactors.opentheme.IOpenThemeCountCallback;
import com.tordevel.data.interactors.opentheme.OpenThemeInteractor;
import com.tordevel.data.interactors.theme.ThemeManager;
import com.tordevel.model.card.Card;
import com.tordevel.model.card.Theme;
import com.tordevel.model.card.ThemeGroup;
import com.tordevel.model.card.ThemeGroupsList;
import com.tordevel.model.card.Themes;
import com.tordevel.view.card.theme.ThemeChooserView;

import java.util.ArrayList;
import java.util.List;

public class ThemeChooserPresenter implements IThemeChooserPresenter {

    /**
     * Id marking the synthetic custom-cover group; onThemeGroupClicked compares against it.
     */
    private final static String CUSTOM_COVER_GROUP_ID = "-10";

    private final static int WAIT_FOR_DATA_DELAY = 500;

    private ThemeChooserView _view;
    private boolean _stop = false;
    private Card _card;

    private OpenThemeInteractor _openThemeInteractor;

    public ThemeChooserPresenter(ThemeChooserView view, OpenThemeInteractor interactor) {
        _view = view;
        _openThemeInteractor = interactor;
    }

    public void setBook(Card book) {
        _card = book;
    }

    public void requestData() {

        // setBook must run first, since the title comes from the card.
        _view.setBookTitle(_card.getName());

        ThemeGroupsList themeGroupsList = ThemeManager.getThemeGroups();

        if (themeGroupsList == null) {
            waitForData();
        } else {

            ThemeGroupsList data = addCustomCoverGroup(themeGroupsList);
            _view.setData(data);
        }

    }


    public void onThemeGroupClicked(ThemeGroup themeGroup) {

        if (themeGroup.getId().equals(CUSTOM_COVER_GROUP_ID)) {
            handleOpenThemeClick();
        } else {
            _view.showCoverChooserScreen(_card, themeGroup);
        }

    }

    public void onStop() {
        _stop = true;
    }

    public void onAddCoverFromCameraClicked() {
        // The chosen camera or gallery picker opens, and the source chooser is hidden right after.
        _view.showCameraPicker();
        _view.hideImagesPicker();
    }

    public void onAddCoverFromGalleryClicked() {
        _view.showGalleryPicker();
        _view.hideImagesPicker();
    }

    @Override
    public void onCoverLoaded(Uri uri) {
        Log.e("onCoverLoaded", "uri: " + uri.toString());

        // A custom cover still needs a theme on the card, so the default one is set, and the image
        // itself is passed on as the uri.
        _card.setTheme(ThemeManager.getDefaultTheme());

        _view.showQuestionsScreen(_card, uri);
    }

    /*WAITING FOR DATA*/

    private void waitForData() {
        // Polls every WAIT_FOR_DATA_DELAY milliseconds on the calling thread's Looper until the
        // groups are non-null, or stops without rescheduling after onStop.
        final Handler handler = new Handler();

        final Runnable runnable = new Runnable() {
            public void run() {

                ThemeGroupsList themeGroupsList = ThemeManager.getThemeGroups();

                if (!_stop) {
                    if (themeGroupsList == null) {
                        handler.postDelayed(this, WAIT_FOR_DATA_DELAY);
                    } else {
                        ThemeGroupsList data = addCustomCoverGroup(themeGroupsList);
                        _view.setData(data);
                    }
                }

            }
        };

        handler.postDelayed(runnable, WAIT_FOR_DATA_DELAY);
    }

    /*PRIVATE*/

    private ThemeGroupsList addCustomCoverGroup(ThemeGroupsList themeGroupsList) {
        ThemeGroupsList result = new ThemeGroupsList();
        // Copies before appending so the list held by ThemeManager is left as is; groups X, Y
        // become X, Y, custom cover.
        List<ThemeGroup> coppiedData = new ArrayList<>(themeGroupsList.getThemeGroups());
        result.setThemeGroups(coppiedData);
        result.getThemeGroups().add(generateCustomCoverGroup());
        return result;
    }

    private ThemeGroup generateCustomCoverGroup() {
        ThemeGroup group = new ThemeGroup();

        Themes themes = new Themes();
        Theme defaultTheme = ThemeManager.getDefaultTheme();
        // The custom group holds only the default theme.
        themes.getData().add(defaultTheme);
        group.setThemes(themes);

        group.setId(CUSTOM_COVER_GROUP_ID);
        group.setName(_view.getContext().getString(R.string.theme_category_your_cover));
        group.setIcon(Uri.parse(MyApplication.getApiUrl()).buildUpon().path("/assets/other/circle_theme_your_cover.png").toString());
        return group;
    }

    private void handleOpenThemeClick() {
        _openThemeInteractor.getOpenThemesCount(_openThemeCountCallback);
    }

    private IOpenThemeCountCallback _openThemeCountCallback = new IOpenThemeCountCallback() {

        @Override
        public void onSuccess(int countValue) {
            if (isOpenThemeAvailable(countValue)) {
                _view.showImagesPicker();
            } else {
                _view.showNoOpenThemesError();
            }
        }

        @Override
        public void onError() {
            _view.showApiError();
        }
    };

    private boolean isOpenThemeAvailable(int availableCount) {
        // A count of 0 gives the no-open-themes error, while 1 or more opens the image picker.
        return availableCount > 0;
    }
}
