/*
 * A lazily created shared instance turns an OptionsActivityMode into the fragment for that screen.
 * The caller's bundle is attached as the fragment's arguments. For BOOKS, two flags are first
 * written into that same bundle: the list hides its own toolbar, and it uses single-tab mode
 * unless the bundle's user id is the signed-in user's.
 */
package com.tordevel.view.menuoptions;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.tordevel.model.UserData;
import com.tordevel.view.basetabs.FriendsTab;
import com.tordevel.view.basetabs.ShopTab;
import com.tordevel.view.card.list.CardsListFragment;
import com.tordevel.view.friend.FriendFoto;
import com.tordevel.view.friend.FriendSignedIn;

public class OptionsFragmentFactory {

    private static OptionsFragmentFactory _instance;
    private String _userId;

    public static OptionsFragmentFactory getInstance() {
        if (_instance == null) {
            _instance = new OptionsFragmentFactory();
        }
        return _instance;
    }

    public Fragment getFragment(final OptionsActivityMode mode, final Bundle bundle) {

        Fragment result = null;

        switch (mode) {
            case FRIENDS:
                result = FriendsTab.getInstance();
                break;
            case BOOKS:
                decorateBooksBundle(bundle);
                result = new CardsListFragment();
                break;
            case PHOTOS:
                result = new FriendFoto();
                break;
            case SIGNEDIN:
                result = new FriendSignedIn();
                break;
            case SHOP:
                result = new ShopTab();
                break;

        }

        // The bundle is the caller's object, so the BOOKS flags added above also appear in the
        // caller's bundle.
        result.setArguments(bundle);
        return result;
    }

    private void decorateBooksBundle(final Bundle bundle) {
        bundle.putBoolean("show_toolbar", false);
        // other users' cards are shown in a single tab
        bundle.putBoolean("single_tab_mode", !isCurrentUser(bundle));
    }

    /**
     * Compares the signed-in user's numeric id, written in decimal (42 becomes "42"), with the
     * bundle's string id. A missing id in the bundle gives false, which turns single-tab mode on.
     */
    private boolean isCurrentUser(final Bundle bundle) {
        String currentUserId = Integer.toString(UserData.getInstance().id);
        String userInBundle = bundle.getString(OptionsActivity.ARG_USERID);

        return currentUserId.equals(userInBundle);
    }
}
