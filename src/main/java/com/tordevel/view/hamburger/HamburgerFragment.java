/*
 * Navigation menu fragment with a profile header and two clickable lists, one with icons and one
 * without. onCreate builds the presenter with the stored current user id. onCreateView looks up
 * the views and calls presenterRegistered, after which the presenter drives this fragment through
 * the IHamburgerView callbacks. List clicks and profile clicks go to the presenter by position,
 * and it chooses which show* method opens a screen. _userId comes from the arguments or from
 * UserData and is passed on to the option and gallery screens.
 */
package com.tordevel.view.hamburger;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordevel.MyApplication;
import com.tordevel.R;
import com.tordevel.controller.hamburger.HamburgerAdapterMode;
import com.tordevel.controller.hamburger.HamburgerListAdapter;
import com.tordevel.controller.hamburger.NestedListView;
import com.tordevel.helpers.LocalStorageManager;
import com.tordevel.model.UserData;
import com.tordevel.presenter.hamburger.HamburgerPresenter;
import com.tordevel.presenter.hamburger.IHamburgerPresenter;
import com.tordevel.utils.RoundImageTransformation;
import com.tordevel.view.SetSentenceActivity;
import com.tordevel.view.UserGalleryActivity;
import com.tordevel.view.WebPageActivity;
import com.tordevel.view.basetabs.BaseTabsActivity;
import com.tordevel.view.menuoptions.OptionsActivity;
import com.tordevel.view.menuoptions.OptionsActivityMode;
import com.tordevel.view.profile.ProfileActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

import pl.greku.utils.Utils;

public class HamburgerFragment extends Fragment implements IHamburgerView {
    private ImageView _profileAvatar;
    private TextView _setLastName;

    private TextView _usernameTextView;
    private IHamburgerPresenter _presenter;
    private NestedListView _upperIconListView;
    private NestedListView _lowerListView;

    private HamburgerListAdapter _iconListAdapter;
    private HamburgerListAdapter _noIconListAdapter;
    private View _userProfileDetailsContainer;
    private Context _context;
    private String _userId;

    private static final String ARG_URL = "url";
    private static final String ARG_SHOW_TUTORIAL = "show_tutorial";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The owner id comes from local storage and is separate from _userId, which may come from
        // the fragment arguments.
        int ownerUserId = LocalStorageManager.getCurrentUserId(MyApplication.getContext());
        IHamburgerPresenter presenter = new HamburgerPresenter(this, UserData.getInstance(), ownerUserId);
        setPresenter(presenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_hamburger, container, false);
        // initViews ends with presenterRegistered, so any callback the presenter makes during
        // registration runs before _userId is assigned below.
        initViews(rootView);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A Bundle without a "userId" entry yields null here, and the fallback below is not
            // used in that case.
            _userId = arguments.getString("userId");
        } else {
            _userId = String.valueOf(UserData.getInstance().id);
        }
        initToolbar(rootView);
        return rootView;
    }
    private void initViews(View rootView){
        _userProfileDetailsContainer = rootView.findViewById(R.id.profile_details_container);
        _userProfileDetailsContainer.setOnClickListener(_profileSectionClickListener);
        _upperIconListView = (NestedListView) rootView.findViewById(R.id.hamburger_upper_listview);
        _upperIconListView.setOnItemClickListener(_upperItemClick);

        _usernameTextView = (TextView) rootView.findViewById(R.id.profile_details_name_textview);
        _profileAvatar = (ImageView) rootView.findViewById(R.id.profile_details_avatar_imageview);
        _lowerListView = (NestedListView) rootView.findViewById(R.id.hamburger_lower_listview);
        _lowerListView.setOnItemClickListener(_lowerItemClickListener);
        // Registered last, after every view is found and every listener attached, so presenter
        // callbacks can use these fields.
        _presenter.presenterRegistered();
    }

    public void setPresenter(IHamburgerPresenter hamburgerPresenter) {
        _presenter = hamburgerPresenter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _context = context;
    }

    /**
     * Both onAttach overloads store the context; initAdapter falls back to the application context
     * if neither has run.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        _context = activity;
    }

    @Override
    public void initAdapter() {
        if (_context == null) {
            _context = MyApplication.getContext();
        }
        _iconListAdapter = new HamburgerListAdapter(_context, R.layout.item_hamburger_icon_list,
                HamburgerAdapterMode.ICON_MODE);

        _noIconListAdapter = new HamburgerListAdapter(_context, R.layout.item_hamburger_noicon_list,
                HamburgerAdapterMode.NO_ICON_MODE);
    }

    /**
     * Needs initAdapter first, otherwise both lists receive null adapters.
     */
    @Override
    public void bindAdapterWithList() {
        _upperIconListView.setAdapter(_iconListAdapter);
        _lowerListView.setAdapter(_noIconListAdapter);
    }

    @Override
    public void loadLowerListToAdapter(List<String> items) {
        // Calls made before initAdapter are dropped without error.
        if (_noIconListAdapter != null) {
            _noIconListAdapter.setData(items);
            _noIconListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showSetStatusScreen() {
        // The Intent is built from the application context but started through the fragment's
        // startActivity, which requires the fragment to be attached.
        Context context = MyApplication.getContext();
        Intent intent = new Intent(context, SetSentenceActivity.class);
        startActivity(intent);
    }

    @Override
    public void showHelpScreen() {
        Context context = MyApplication.getContext();
        Intent intent = new Intent(context, WebPageActivity.class);
        intent.putExtra(ARG_URL, "https://savedcard.example/static/%s/help.html");
        startActivity(intent);
    }

    @Override
    public void showReportProblemScreen() {
        Context context = MyApplication.getContext();
        Intent intent = new Intent(context, WebPageActivity.class);
        // Opens the same help page as showHelpScreen.
        intent.putExtra(ARG_URL, "https://savedcard.example/static/%s/help.html");
        startActivity(intent);
    }

    @Override
    public void showPrivacyScreen() {
        Context context = MyApplication.getContext();
        Intent intent = new Intent(context, WebPageActivity.class);
        intent.putExtra(ARG_URL, "https://savedcard.example/static/%s/privacy.html");
        startActivity(intent);
    }

    @Override
    public void showTermsScreen() {
        Context context = MyApplication.getContext();
        Intent intent = new Intent(context, WebPageActivity.class);
        intent.putExtra(ARG_URL, "https://savedcard.example/static/%s/rules.html");
        startActivity(intent);
    }

    @Override
    public void showVersionDialog() {
        Context context = MyApplication.getContext();
        Activity activity = getActivity();
        // Stays "Unknown" if the package lookup fails.
        String appVersion = "Unknown";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The version is looked up even when detached; the dialog is shown only while attached to
        // an activity.
        if (activity != null) {
            Utils.showDialog(activity, getResources().getString(R.string.app_name), appVersion,
                    DialogInterface.BUTTON_NEUTRAL, getString(R.string.ok), null);
        }
    }

    /**
     * Casts the host to BaseTabsActivity, so hosting this fragment in any other activity throws
     * ClassCastException.
     */
    public void changePassword() {
        Activity activity = getActivity();
        if (activity != null) {
            ((BaseTabsActivity) activity).changePassword();
        }
    }

    @Override
    public void showTutorial() {
        // Only stores the flag; no screen is opened here.
        Context context = MyApplication.getContext();
        // Sets show_tutorial to true in "SavedCardPrefsFile". commit() writes synchronously on
        // the calling thread.
        SharedPreferences settings = context.getSharedPreferences("SavedCardPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(ARG_SHOW_TUTORIAL, true);
        editor.commit();
    }

    @Override
    public void showLogoutDialog() {
        Context context = MyApplication.getContext();
        Activity activity = getActivity();
        if (activity != null) {
            // "Yes" runs _logoutPositiveClick, which calls logout(); "No" runs _negativeListener,
            // which does nothing.
            Utils.showAcceptDialog(activity,
                    getString(R.string.shop_confirm_title),
                    getString(R.string.are_you_sure),
                    DialogInterface.BUTTON_POSITIVE, getString(R.string.yes), _logoutPositiveClick,
                    DialogInterface.BUTTON_NEGATIVE, getString(R.string.no), _negativeListener);
        }
    }

    @Override
    public void showProfileScreen(int userId, UserData userData) {
        Context context = MyApplication.getContext();
        Intent intent = new Intent(context.getApplicationContext(), ProfileActivity.class);
        intent.putExtra("user_id", "" + userId);
        startActivity(intent);
    }

    @Override
    public void setUsernameName(String username) {
        _usernameTextView.setText(username);
    }

    @Override
    public void setSubtitle(String status) {

    }

    @Override
    public void setAvatar(String url) {
        // A null or empty URL leaves the current avatar untouched; otherwise
        // RoundImageTransformation rounds the image, and blank_user is used both while loading and
        // on failure.
        if (!(url == null || url.isEmpty())) {
                Resources res = getResources();
                int cornerRadius = (int) res.getDimension(R.dimen.offer_card_image_corner_radius);

                Picasso.with(getContext()).load(url)
                        .placeholder(R.drawable.blank_user)
                        .error(R.drawable.blank_user)
                        .transform(new RoundImageTransformation())
                        .into(_profileAvatar);
        }
    }

    @Override
    public void addUpperListIcons(List<Integer> integerResList) {
        // Only stores the icons and does not call notifyDataSetChanged; the list refreshes on the
        // next data load.
        if (_iconListAdapter != null) {
            _iconListAdapter.setIconList(integerResList);
        }
    }

    @Override
    public void showBooksScreen() {
        openOptionScreen(OptionsActivityMode.BOOKS);
    }

    @Override
    public void showFriendsScreen() {
        openOptionScreen(OptionsActivityMode.FRIENDS);
    }

    @Override
    public void showPhotosScreen() {
        int userId = UserData.getInstance().id;
        Intent intent = new Intent(getContext(), UserGalleryActivity.class);
        intent.putExtra("userId", userId);
        // This put replaces the int stored under the same key just above, so the gallery receives
        // _userId as a String.
        intent.putExtra("userId", _userId);
        startActivity(intent);
    }

    @Override
    public void showShopScreen() {
        openOptionScreen(OptionsActivityMode.SHOP);
    }

    /**
     * The mode enum travels as a Serializable extra under "mode", together with _userId.
     */
    private void openOptionScreen(OptionsActivityMode mode) {
        Activity activity = getActivity();
        Intent intent = new Intent(activity, OptionsActivity.class);
        intent.putExtra("mode", mode);
        intent.putExtra("userId", _userId);
        startActivity(intent);
    }
    /**
     * Only the clicked position is passed on; the presenter maps it to an action.
     */
    private NestedListView.OnItemClickListener _upperItemClick = new NestedListView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            _presenter.onUpperListItemClick(position);
        }
    };
    @Override
    public void loadUpperListToAdapter(List<String> items) {
        if (_iconListAdapter != null) {
            _iconListAdapter.setData(items);
            _iconListAdapter.notifyDataSetChanged();
        }
    }

    private NestedListView.OnItemClickListener _lowerItemClickListener = new NestedListView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            _presenter.onLowerListItemClick(position);
        }
    };

    /**
     * Cancelling logout does nothing here.
     */
    private DialogInterface.OnClickListener _negativeListener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            // nothing
        }
    };
    private DialogInterface.OnClickListener _logoutPositiveClick = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            logout();
        }
    };

    /**
     * Same BaseTabsActivity cast requirement as changePassword.
     */
    private void logout() {
        Activity activity = getActivity();
        if (activity != null) {
            ((BaseTabsActivity) activity).logout();
        }
    }

    private void initToolbar(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar_newsfeed);
        // The toolbar may be absent from the inflated layout, so the title is set only when it is
        // found.
        if (toolbar != null) {
            toolbar.setTitle(getResources().getString(R.string.menu));
        }
    }

    /**
     * Clicking the profile header lets the presenter decide what to open, for example
     * showProfileScreen.
     */
    private View.OnClickListener _profileSectionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            _presenter.onProfileDetailsSectionClick();
        }
    };
}
