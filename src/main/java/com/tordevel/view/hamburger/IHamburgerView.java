/*
 * Callbacks the hamburger presenter uses to build both menu lists, open the screens the menu leads
 * to, show dialogs and fill in the profile header.
 */
package com.tordevel.view.hamburger;

import com.tordevel.model.UserData;

import java.util.List;

public interface IHamburgerView {

    /**
     * In HamburgerFragment, this must run before bindAdapterWithList, and the load and icon
     * methods skip their work until it has run.
     */
    public void initAdapter();

    public void bindAdapterWithList();

    public void loadUpperListToAdapter(List<String> items);

    public void loadLowerListToAdapter(List<String> items);

    void addUpperListIcons(List<Integer> integerResList);

    void showBooksScreen();

    void showFriendsScreen();

    void showPhotosScreen();

    void showShopScreen();

    void showSetStatusScreen();

    void showHelpScreen();

    void showReportProblemScreen();

    void showPrivacyScreen();

    void showTermsScreen();

    void showVersionDialog();

    void changePassword();

    void showTutorial();

    void showLogoutDialog();

    /**
     * The userId is the profile to open; the fragment forwards only that id.
     */
    void showProfileScreen(int userId, UserData userData);

    void setUsernameName(String name);

    void setSubtitle(String subtitle);

    void setAvatar(String avatarUrl);
}
