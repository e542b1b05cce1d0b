/*
 * Activity that hosts one ProfileFragment in its container and builds the ProfilePresenter driving
 * it for a single user id. The id comes from the launching intent; a null id, or one equal to
 * UserData's id, is replaced by UserData's id as a string, so the presenter never gets null.
 */
package com.tordevel.view.profile;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.tordevel.R;
import com.tordevel.data.interactors.friends.InviteFriendInteractor;
import com.tordevel.data.interactors.like.LikeInteractor;
import com.tordevel.data.interactors.newsfeed.NewsFeedInteractor;
import com.tordevel.data.interactors.user.UserInteractor;
import com.tordevel.data.model.user.User;
import com.tordevel.model.UserData;
import com.tordevel.presenter.profile.IProfilePresenter;
import com.tordevel.presenter.profile.ProfilePresenter;

public class ProfileActivity extends AppCompatActivity {

    private static final String TAG_FRAGMENT = "profileFragment";
    public final static String ARG_USERID = "user_id";

    private IProfilePresenter _presenter;
    private String _userId = "";
    private User _clickedUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        try {
            // With no extras this throws, is caught, and _userId keeps its initial empty string; a
            // present bundle without the key yields null instead.
            _userId = getIntent().getExtras().getString(ARG_USERID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (_userId == null || _userId.equals(String.valueOf(UserData.getInstance().id))) {
            _userId = String.valueOf(UserData.getInstance().id);
        }

        initFragment();
    }

    private void initFragment() {
        // Nothing is set up, not even the presenter, when the activity is already finishing.
        if (!isFinishing()) {
            // After recreation the fragment manager restores the tagged fragment, so it is reused
            // here and not added a second time.
            ProfileFragment fragment = (ProfileFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT);
            if (fragment == null) {
                fragment = ProfileFragment.newInstance();
                if (!fragment.isAdded()) {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.container, fragment, TAG_FRAGMENT)
                            .commit();
                }
            }

            // A new presenter with fresh interactors is built on every create, whether the
            // fragment was reused or new, and takes the fragment as its view.
            _presenter = new ProfilePresenter(fragment, new NewsFeedInteractor(), new LikeInteractor(), new UserInteractor(), new InviteFriendInteractor(), _userId);
        }
    }
}
