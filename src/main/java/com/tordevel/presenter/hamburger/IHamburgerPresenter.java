/*
 * Contract between the navigation drawer view and its presenter: setup plus click callbacks.
 */
package com.tordevel.presenter.hamburger;

public interface IHamburgerPresenter {
    void presenterRegistered();

    void onUpperListItemClick(int position);

    void onLowerListItemClick(int position);

    void onProfileDetailsSectionClick();
}
