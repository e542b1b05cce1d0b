/*
 * Drives the navigation drawer. It picks which user's name and avatar to show, and reads the upper
 * and lower item labels and the upper icons from resource arrays. It pushes them into the view's
 * adapter and turns item taps into calls that open view screens or dialogs. The view must call
 * presenterRegistered before any click handler, because the label lists the handlers index into
 * are filled there. A tap is resolved by comparing the tapped label's text with localized string
 * resources.
 */
package com.tordevel.presenter.hamburger;

import android.content.Context;
import android.content.res.TypedArray;

import com.tordevel.MyApplication;
import com.tordevel.R;
import com.tordevel.helpers.userdata.UserDataManager;
import com.tordevel.model.UserData;
import com.tordevel.view.hamburger.IHamburgerView;
import com.renmetra.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HamburgerPresenter implements IHamburgerPresenter {
    // region Fields
    private IHamburgerView _hamburgerView;

    /**
     * Labels in resource order. A tap position indexes straight into these lists, so they must
     * match the adapter's row order.
     */
    private List<String> _upperListItems;
    private List<String> _lowerListItems;
    /**
     * Icon resource ids for the upper list, one per entry of the icons array. The lower list has
     * no icons.
     */
    private List<Integer> _upperListIcons;

    private UserData _userData;
    /**
     * Passed unchanged to the profile screen and never checked against _userData.
     */
    private int _userId;
    // endregion

    // region Constructor
    public HamburgerPresenter(IHamburgerView hamburgerFragment, UserData userData, int userId){
        _hamburgerView = hamburgerFragment;
        _userId = userId;
        mangeUserData(userData);
    }

    /**
     * Keeps the passed data only when the first and last names are both non-null and non-empty.
     * For example, first "Ann" with last "" fails, so the stored user is reloaded and the
     * singleton replaces the whole passed object.
     */
    private void mangeUserData(UserData userData) {
        if (userData.first_name != null &&
                !userData.first_name.isEmpty() &&
                userData.last_name != null &&
                !userData.last_name.isEmpty())
            _userData = userData;
        else
        {
            // Incomplete data passed in, fall back to the stored user
            UserDataManager.loadUserDataFromStorage();
            UserData user = UserData.getInstance();
            _userData = user;
        }
    }
    // endregion

    // region Public Methods
    @Override
    public void presenterRegistered(){
        // Order matters: initLists reads the label and icon lists, which stay null until the two
        // load calls before it have run.
        loadUserProfileData();
        loadUpperItemsList();
        loadLowerItemsList();
        initLists();
    }
    // region Interface Handlers
    @Override
    public void onUpperListItemClick(int position){
        // The position is used directly as a list index, so a position outside the label list
        // throws IndexOutOfBoundsException.
        String element = _upperListItems.get(position);
        handleElementClick(element);
    }

    @Override
    public void onLowerListItemClick(int position){
        String element = _lowerListItems.get(position);
        handleElementClick(element);
    }

    @Override
    public void onProfileDetailsSectionClick() {
        // Sends the constructor's user id together with whichever data mangeUserData kept, which
        // may be the stored user rather than the one passed in.
        _hamburgerView.showProfileScreen(_userId, _userData);
    }
    // endregion
    // endregion

    // region Private Methods
    // region Load data
    private void loadUserProfileData() {
        // With no user data the name and avatar are left untouched.
        if (_userData != null) {
            String firstName = _userData.first_name;
            String lastName = _userData.last_name;
            String avatarUrl = _userData.img;

            _hamburgerView.setUsernameName(StringUtils.concatWithSpace(firstName, lastName));
            _hamburgerView.setAvatar(avatarUrl);
        }
    }

    private void loadUpperItemsList() {
        Context context = MyApplication.getContext();
        String[] itemsLabels = context.getResources().getStringArray(R.array.hamburger_upper_items);
        // Arrays.asList gives a fixed-size list backed by the resource array.
        _upperListItems = Arrays.asList(itemsLabels);

        TypedArray typedArray = context.getResources().obtainTypedArray(R.array.hamburger_upper_icons);

        _upperListIcons = new ArrayList<>();
        // Icon i pairs with label i by position. getResourceId returns 0 for an entry that is not
        // a resource reference.
        for (int i = 0; i < typedArray.length(); i++) {
            _upperListIcons.add(typedArray.getResourceId(i, 0));
        }
    }

    private void loadLowerItemsList() {
        Context context = MyApplication.getContext();
        String[] itemsLabels = context.getResources().getStringArray(R.array.hamburger_lower_items);
        _lowerListItems = Arrays.asList(itemsLabels);
    }
    // endregion
    // region List Handlers
    private void initLists() {
        // The adapter is created first and bound to the list last, after the icons and both label
        // lists have been loaded into it.
        _hamburgerView.initAdapter();
        _hamburgerView.addUpperListIcons(_upperListIcons);
        _hamburgerView.loadUpperListToAdapter(_upperListItems);
        _hamburgerView.loadLowerListToAdapter(_lowerListItems);
        _hamburgerView.bindAdapterWithList();
    }
    // endregion
    private void handleElementClick(String element) {
        // Labels are matched by their displayed text, so each resource array entry must equal one
        // of these strings exactly. A label that matches none falls through, and the tap does
        // nothing.
        Context context = MyApplication.getContext();
        if (element.equals(context.getString(R.string.books))){
            _hamburgerView.showBooksScreen();
        } else if (element.equals(context.getString(R.string.friends))) {
            _hamburgerView.showFriendsScreen();
        } else if (element.equals(context.getString(R.string.photos))) {
            _hamburgerView.showPhotosScreen();
        } else if (element.equals(context.getString(R.string.shop))) {
            _hamburgerView.showShopScreen();
        } else if (element.equals(context.getString(R.string.set_sentence))) {
            setStatus();
        } else if (element.equals(context.getString(R.string.help))) {
            showHelp();
        } else if (element.equals(context.getString(R.string.contact_support))) {
            reportProblem();
        } else if (element.equals(context.getString(R.string.privacy_policy))) {
            showPrivacy();
        } else if (element.equals(context.getString(R.string.terms))) {
            showTerms();
        } else if (element.equals(context.getString(R.string.version))) {
            showVersion();
        } else if (element.equals(context.getString(R.string.change_password))) {
            changePassword();
        } else if (element.equals(context.getString(R.string.tutorial))) {
            showTutorial();
        } else if (element.equals(context.getString(R.string.logout))) {
            logout();
        }
    }
    // endregion

    // region handlers
    private void setStatus() {
        _hamburgerView.showSetStatusScreen();
    }

    private void logout() {
        _hamburgerView.showLogoutDialog();
    }

    private void showTutorial() {
        _hamburgerView.showTutorial();
    }

    private void changePassword() {
        _hamburgerView.changePassword();
    }

    private void showVersion() {
        _hamburgerView.showVersionDialog();
    }

    private void showTerms() {
        _hamburgerView.showTermsScreen();
    }

    private void showPrivacy() {
        _hamburgerView.showPrivacyScreen();
    }

    private void reportProblem() {
        _hamburgerView.showReportProblemScreen();
    }

    private void showHelp() {
        _hamburgerView.showHelpScreen();
    }

    // endregion
}
