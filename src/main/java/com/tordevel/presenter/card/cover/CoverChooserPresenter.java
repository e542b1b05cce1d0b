/*
 * Lets the user choose a cover theme for a card from one theme group. requestData shows the card
 * title and the group's themes, the arrow buttons swipe the view, and OK applies the theme at the
 * chosen position. setDataFromBundle must run before requestData or onOkButtonClick, since both
 * read the card and the group.
 */
package com.tordevel.presenter.card.cover;

import com.tordevel.model.card.Card;
import com.tordevel.model.card.Theme;
import com.tordevel.model.card.ThemeGroup;
import com.tordevel.view.card.cover.CoverChooserView;

public class CoverChooserPresenter implements ICoverChooserPresenter {

    private CoverChooserView _view;
    private Card _book;
    private ThemeGroup _group;

    public CoverChooserPresenter(CoverChooserView view) {
        _view = view;
    }

    @Override
    public void setDataFromBundle(Card book, ThemeGroup group) {
        _book = book;
        _group = group;
    }

    /**
     * Replaces only the card; the theme group set earlier is kept.
     */
    @Override
    public void setCard(Card book) {
        _book = book;
    }

    @Override
    public void requestData() {
        _view.setBookTitle(_book.getName());
        _view.setThemes(_group.getThemes().getData());
    }

    @Override
    public void onLeftButtonClick() {
        _view.swipeLeft();
    }

    @Override
    public void onRightButtonClick() {
        _view.swipeRight();
    }

    @Override
    public void onOkButtonClick(int pos) {
        Theme selectedTheme = _group.getThemes().getData().get(pos);
        // Only the exact status string "false" counts as locked; any other value sets the theme on
        // the card and opens the questions screen with it.
        if (!selectedTheme.getUnlocked().getStatus().equals("false")) {
            _book.setTheme(selectedTheme);
            _view.showQuestionsScreen(_book);
        } else {
            _view.showLockedCoverError();
        }
    }
}
