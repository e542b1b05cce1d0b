/*
 * Supplies one or two pages, each a new CardsTabView for the same user. Page 0 shows the user's
 * own cards and is editable only for the logged-in user. Any later page shows observed cards.
 */
package com.tordevel.view.card.list;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.tordevel.model.UserData;

public class CardsListPageAdapter extends PagerAdapter {
    final int PAGE_COUNT = 2;

    private boolean _singleTabMode;
    private int _userId;

    public CardsListPageAdapter(boolean singleTabMode, int userId) {
        _singleTabMode = singleTabMode;
        _userId = userId;
    }

    @Override
    public int getCount() {
        // In single-tab mode, 2 - 1 = 1 page, so only position 0, the user's own cards, is ever
        // built.
        return _singleTabMode ? PAGE_COUNT - 1 : PAGE_COUNT;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {

        View view = new CardsTabView(container.getContext(), isEditable(position), _userId, isObservedTabs(position));
        // The view is added to the container and returned as its own key, which isViewFromObject
        // checks by identity.
        container.addView(view);
        return view;
    }

    private boolean isEditable(int position) {
        return position == 0 && isCurrentUser();
    }

    private boolean isCurrentUser() {
        int currentUserId = UserData.getInstance().id;
        return currentUserId == _userId;
    }

    private boolean isObservedTabs(int position) {
        return  position != 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
