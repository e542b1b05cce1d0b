/*
 * Shows a user's profile as the passive view of a presenter. It inflates the layout, wires every
 * button and the feed list to listeners, and most of those listeners forward the user's action to
 * the presenter. The presenter calls back through the view interface to fill in the name, avatar,
 * feed and button visibility, or to open other activities. A presenter must be registered before
 * onCreateView, or no data is requested. The watched user id must be set before the methods that
 * read it run. For feed paging, the requested page is stored in _page and reused when the
 * presenter returns that page's items.
 */
package com.tordevel.view.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.tordevel.R;
import com.tordevel.data.model.newsfeed.NewsFeedItem;
import com.tordevel.data.model.user.User;
import com.tordevel.model.UserData;
import com.tordevel.presenter.profile.IProfilePresenter;
import com.tordevel.presenter.profile.ProfilePresenter;
import com.tordevel.utils.NewsFeedUtils;
import com.tordevel.view.SendMessageActivity;
import com.tordevel.view.UserActivity;
import com.tordevel.view.UserGalleryActivity;
import com.tordevel.view.card.browser.CardBrowserActivity;
import com.tordevel.view.menuoptions.OptionsActivity;
import com.tordevel.view.menuoptions.OptionsActivityMode;
import com.tordevel.view.newsfeed.FeedAdapter;
import com.tordevel.view.newsfeed.detailsscreen.FeedDetailsActivity;
import com.tordevel.view.newsfeed.newsfeedstatus.StatusDialogFragment;
import com.squareup.picasso.Picasso;
import com.renmetra.feedview.model.ItemModel;
import com.renmetra.feedview.view.feedview.ClickedItemType;
import com.renmetra.feedview.view.feedview.FeedView;
import com.renmetra.feedview.view.feedview.OnItemClickListener;
import com.renmetra.feedview.view.feedview.OnMoreListener;
import com.renmetra.feedview.view.itemscreen.FeedItemFragment;

import java.util.ArrayList;
import java.util.List;

public class ProfileFragment extends Fragment implements IProfileView {
    /**
     * Page size handed to the feed view together with the more-listener, so it knows how many
     * items make up one page.
     */
    private static final int PER_PAGE = 10;

    /**
     * Assigned only through registerPresenter. requestData checks it for null, but the click
     * listeners and onSaveInstanceState dereference it directly.
     */
    private IProfilePresenter _profilePresenter;

    private ImageView _avatarImageView;
    private TextView _userProfileTitle;
    private FeedAdapter _feedAdapter;
    private FeedView _feedView;
    private View _userProfileNoFriendHolder;
    private View _addFriendButton;
    private Context _context;
    private View _editProfileButton;
    private FloatingActionButton _floatingActionButton;
    /**
     * Last page number the feed view asked for. setMoreData reads it to tell the adapter which
     * page the arriving items belong to.
     */
    private int _page;
    /**
     * Watched user's id as a string, supplied by the presenter. It is compared with the logged-in
     * user's id, parsed to an int for messaging, and put into several intents.
     */
    private String _userId;
    private User _user;

    /**
     * Creates the fragment with no arguments bundle. The watched user and the presenter are
     * supplied later through the view interface.
     */
    public static ProfileFragment newInstance() {
        ProfileFragment fragment = new ProfileFragment();

        return fragment;
    }

    private View.OnClickListener _profileDetailsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            _profilePresenter.onProfileDetailsButtonClick();
        }
    };

    private View.OnClickListener _booksClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            _profilePresenter.onBooksButtonClick();
        }
    };

    private View.OnClickListener _friendsButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            _profilePresenter.onFriendsButtonClick();
        }
    };

    private View.OnClickListener _pictureButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            _profilePresenter.onPicturesButtonClick();
        }
    };

    private View.OnClickListener _addedButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            _profilePresenter.onAddedButtonClickListener();
        }
    };

    private View.OnClickListener _editProfileButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            _profilePresenter.onEditProfileClick();
        }
    };

    /**
     * Records the page before forwarding the request, because the presenter's answer in
     * setMoreData carries no page number of its own.
     */
    private OnMoreListener _onMoreListener = new OnMoreListener() {
        @Override
        public void requestMoreData(int page) {
            _page = page;
            _profilePresenter.requestPage(page);
        }
    };

    private OnItemClickListener _onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClicked(View view, int position, ItemModel itemModel, ClickedItemType clickedItemType) {
            _profilePresenter.onFeedItemClicked(position, itemModel, clickedItemType, view);
        }
    };

    private AppBarLayout.OnOffsetChangedListener _onOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        }
    };

    private View.OnClickListener _addStatusClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Handled here rather than in the presenter. The bottom-slide animations are set on
            // the transaction before show(), which commits it, and the tag names the dialog in the
            // fragment manager.
            FragmentTransaction ft =
                    getFragmentManager().beginTransaction();
            StatusDialogFragment.setupAnimations(ft, StatusDialogFragment.AnimationType.BOTTOM);
            StatusDialogFragment dialog = new StatusDialogFragment();
            dialog.show(ft, "status_dialog_fragment");
        }
    };

    private View.OnClickListener _onSendMessageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            _profilePresenter.onSendMessageButtonClick();
        }
    };

    private View.OnClickListener _onAddFriendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            _profilePresenter.onAddFriendButtonClick();
        }
    };

    //region FRAGMENT

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);

        initViews(rootView);
        initFloatingButton(rootView);
        // Runs after initViews because presenter callbacks such as setUsername and setTimelineData
        // write into the views found there.
        requestData(savedInstanceState);

        // With the instance retained across configuration changes, fields such as the presenter
        // and _userId survive, while onCreateView runs again and rebinds fresh views.
        setRetainInstance(true);
        return rootView;
    }

    private void requestData(Bundle savedInstanceState) {
        // Without a registered presenter, loading is skipped silently and the screen stays empty.
        if (_profilePresenter != null) {
            _profilePresenter.requestUserData(savedInstanceState);
        }
    }

    private void initViews(View rootView) {
        _context = rootView.getContext();

        _userProfileTitle = (TextView) rootView.findViewById(R.id.user_profile_title);
        _avatarImageView = (ImageView) rootView.findViewById(R.id.user_profile_user_image);
        _editProfileButton = rootView.findViewById(R.id.user_profile_edit_button);
        _editProfileButton.setOnClickListener(_editProfileButtonClickListener);
        // Hidden until disableEditMode decides whether this profile belongs to the logged-in user.
        _editProfileButton.setVisibility(View.GONE);

        View profileDetailsButton = rootView.findViewById(R.id.user_info_profile_button);
        profileDetailsButton.setOnClickListener(_profileDetailsClickListener);

        View booksButton = rootView.findViewById(R.id.books_profile_button);
        booksButton.setOnClickListener(_booksClickListener);

        View friendsButton = rootView.findViewById(R.id.friends_profile_button);
        friendsButton.setOnClickListener(_friendsButtonClick);

        View picturesButton = rootView.findViewById(R.id.pictures_profile_button);
        picturesButton.setOnClickListener(_pictureButtonClickListener);

        View addedToButton = rootView.findViewById(R.id.added_books_profile_button);
        addedToButton.setOnClickListener(_addedButtonClickListener);

        View sendMessageButton = rootView.findViewById(R.id.user_profile_send_message);
        sendMessageButton.setOnClickListener(_onSendMessageClickListener);

        _addFriendButton = rootView.findViewById(R.id.user_profile_add_friend);
        _addFriendButton.setOnClickListener(_onAddFriendClickListener);

        _userProfileNoFriendHolder = rootView.findViewById(R.id.user_profile_no_friend_holder);

        _feedView = (FeedView) rootView.findViewById(R.id.timeline_feedview);
        _feedView.setOnItemClickListener(_onItemClickListener);
        // Registers the item-click and load-more listeners, so clicks and paging requests reach
        // the presenter.
        _feedView.setMoreListener(_onMoreListener, PER_PAGE);
    }

    //endregion

    //region PRESENTER

    @Override
    public void registerPresenter(ProfilePresenter profilePresenter) {
        _profilePresenter = profilePresenter;
    }

    @Override
    public void setUsername(String username) {
        _userProfileTitle.setText(username);
    }

    @Override
    public void setAvatar(String avatarUrl) {
        // A null or empty URL leaves the image view unchanged. Otherwise Picasso scales the image
        // to the view's bounds and shows blank_user while loading and if loading fails.
        if (avatarUrl != null && !avatarUrl.isEmpty()) {
            Picasso.with(_context)
                    .load(avatarUrl)
                    .fit()
                    .placeholder(R.drawable.blank_user)
                    .error(R.drawable.blank_user)
                    .into(_avatarImageView);
        }
    }

    @Override
    public void showProfileDetailsScreen(User user, int userId, String type) {
        Intent intent = new Intent(_context, UserActivity.class);
        // The userId extra is taken from the _userId field as a string, next to the serialized
        // user object and the type string.
        intent.putExtra("userId", _userId);
        intent.putExtra("user_obj", user);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    @Override
    public void openBooksScreen() {
        openOptionScreen(OptionsActivityMode.BOOKS);
    }

    @Override
    public void openFriendsScreen() {
        openOptionScreen(OptionsActivityMode.FRIENDS);
    }

    @Override
    public void openPicturesScreen(String userId) {
        // Unlike the other screens, the gallery gets the id passed in by the presenter rather than
        // the _userId field.
        Intent intent = new Intent(getContext(), UserGalleryActivity.class);
        intent.putExtra("userId", userId);
        startActivity(intent);
    }

    @Override
    public void openAddedBooksScreen() {
        openOptionScreen(OptionsActivityMode.SIGNEDIN);
    }

    @Override
    public void setTimelineData(List<NewsFeedItem> data) {
        // Copies the data into a fresh list so the adapter holds its own list, separate from the
        // caller's.
        List<NewsFeedItem> items = new ArrayList<>();
        items.addAll(data);
        // Builds a new adapter each time, replacing the whole feed. setMoreData and updateItem use
        // this adapter, so one of these calls must come first.
        _feedAdapter = new FeedAdapter(items);
        _feedView.setAdapter(_feedAdapter);
    }

    @Override
    public void setMoreData(List<NewsFeedItem> data) {
        _feedAdapter.setMoreData(_page, data);
    }

    @Override
    public void disableEditMode() {
        // Compares the string id with the logged-in id converted to a string. For example, a
        // logged-in id of 42 and _userId "42" count as the user's own profile: edit is shown and
        // the no-friend holder is hidden. Any other id reverses that. _userId must be non-null
        // here.
        if (_userId.equals(String.valueOf(UserData.getInstance().id))) {
            _editProfileButton.setVisibility(View.VISIBLE);
            _userProfileNoFriendHolder.setVisibility(View.GONE);
        } else {
            _editProfileButton.setVisibility(View.GONE);
            _userProfileNoFriendHolder.setVisibility(View.VISIBLE);
        }
    }

    //endregion

    private void openOptionScreen(OptionsActivityMode mode) {
        Intent intent = new Intent(getActivity(), OptionsActivity.class);
        // The mode enum travels as an extra, so OptionsActivity decides what to list from it and
        // the watched user's id.
        intent.putExtra("mode", mode);
        intent.putExtra("userId", _userId);
        startActivity(intent);
    }

    //region FEED

    @Override
    public void showShareItemScreen(ItemModel itemModel) {
        Intent intent = new Intent(getActivity(), FeedDetailsActivity.class);
        // The model passes through NewsFeedUtils.addCurrentUserData before it is sent to the
        // details screen in share mode.
        intent.putExtra(FeedDetailsActivity.EXTRA_MODEL, NewsFeedUtils.addCurrentUserData(itemModel));
        intent.putExtra(FeedDetailsActivity.EXTRA_TYPE, FeedDetailsActivity.TYPE_SHARE);
        startActivity(intent);
    }

    @Override
    public void showUserScreen(com.tordevel.model.User user) {
        Intent timeLineIntent = new Intent(getActivity(), ProfileActivity.class);
        // The id is converted to a string by concatenation under the key user_id, unlike the
        // userId key used elsewhere.
        timeLineIntent.putExtra("user_id", "" + user.id);
        startActivity(timeLineIntent);
    }

    @Override
    public void showLikeAnimation(ImageView view) {
        // Raised above its siblings and made visible first, so the overlay can be seen while it
        // fades out upward over 800 ms.
        view.bringToFront();
        view.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.FadeOutUp)
                .duration(800)
                .interpolate(new AccelerateDecelerateInterpolator())
                .playOn(view);
    }

    @Override
    public void showDislikeAnimation(ImageView view) {
        // Same preparation as the like animation, but the image slides down and out instead.
        view.bringToFront();
        view.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.SlideOutDown)
                .duration(800)
                .interpolate(new AccelerateDecelerateInterpolator())
                .playOn(view);
    }

    @Override
    public void showBookScreen(ItemModel itemModel) {
        Intent intent = new Intent(getActivity(), CardBrowserActivity.class);
        // The book id is sent as a string under card_id.
        intent.putExtra("card_id", itemModel.getBookId()+"");
        startActivity(intent);
    }

    @Override
    public void showFeedItemScreen(ItemModel itemModel) {
        Intent intent = new Intent(getActivity(), FeedDetailsActivity.class);
        intent.putExtra(FeedDetailsActivity.EXTRA_MODEL, itemModel);
        intent.putExtra(FeedDetailsActivity.EXTRA_TYPE, FeedDetailsActivity.TYPE_ITEM);
        // Started for a result under FeedItemFragment.REQUEST_CODE, so the details screen can
        // report back to this fragment.
        startActivityForResult(intent, FeedItemFragment.REQUEST_CODE);
    }

    //endregion

    @Override
    public void showMessagesScreen() {
        Intent i = new Intent(getActivity(), SendMessageActivity.class);
        // _userId must be a decimal integer string, such as "42" becoming 42, or parseInt throws
        // NumberFormatException.
        i.putExtra("toUserId", Integer.parseInt(_userId));
        startActivity(i);
    }

    @Override
    public void setAddFriendButtonVisibility(boolean visible) {
        // GONE, rather than INVISIBLE, removes the button from layout so it takes up no space.
        if (visible) {
            _addFriendButton.setVisibility(View.VISIBLE);
        } else {
            _addFriendButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateItem(int position, NewsFeedItem data) {
        // Replaces the item at that position in the current adapter. The position must fall within
        // the adapter's items.
        _feedAdapter.updateItem(position, data);
    }

    @Override
    public void setWatchedUserId(String userId) {
        // Must be called before disableEditMode, showMessagesScreen and openOptionScreen, all of
        // which read this field.
        _userId = userId;
    }

    @Override
    public void setWatchedUserData(User user) {
        _user = user;
    }

    @Override
    public void showInvitationSendInfo() {
        // Short confirmation shown after the presenter reports that the friend invitation was
        // sent.
        Toast.makeText(getActivity(), R.string.friend_invitation_sent_message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Lets the presenter write its state into the bundle. That bundle comes back through
        // requestData into requestUserData when the view is recreated.
        _profilePresenter.saveState(outState);
    }

    void initFloatingButton(View view) {
        _floatingActionButton = (FloatingActionButton) view.findViewById(R.id.fab);
        // Starts hidden. The presenter shows it through enableFloatingButton, and a tap opens the
        // status dialog.
        _floatingActionButton.setVisibility(View.GONE);
        _floatingActionButton.setOnClickListener(_addStatusClickListener);
    }

    @Override
    public void enableFloatingButton(boolean show) {
        if (show) {
            _floatingActionButton.setVisibility(View.VISIBLE);
        } else {
            _floatingActionButton.setVisibility(View.GONE);
        }
    }
}
