package com.tordevel.view.profile;

import com.tordevel.presenter.profile.ProfilePresenter;

/**
 * Host view of the profile screen, which only receives its presenter.
 */
public interface IProfileActivityView {

    /**
     * Set the presenter of this view.
     *
     * @param presenter the presenter to register
     */
    void registerPresenter(ProfilePresenter presenter);
}
