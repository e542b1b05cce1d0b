/*
 * Hosts the main news feed and acts as the view its presenter drives. onCreate builds the
 * presenter with this fragment as its view, and onCreateView wires the FeedView's refresh, paging
 * and item-click listeners plus the toolbar search and the add-status button. User input goes from
 * those listeners to the presenter, which calls back into the set/update/show methods here to fill
 * the adapter or open other screens. setData must run before setMoreData or updateItem, because
 * only setData creates the adapter those two use. The current page number is shared: the paging
 * listener stores it and setMoreData reads it.
 */
package com.tordevel.view.newsfeed;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.tordevel.MyApplication;
import com.tordevel.R;
import com.tordevel.data.interactors.like.LikeInteractor;
import com.tordevel.data.interactors.newsfeed.NewsFeedInteractor;
import com.tordevel.data.model.newsfeed.NewsFeedItem;
import com.tordevel.data.model.user.UserList;
import com.tordevel.model.User;
import com.tordevel.presenter.newsfeed.INewsFeedPresenter;
import com.tordevel.presenter.newsfeed.NewsFeedPresenter;
import com.tordevel.utils.AppUtils;
import com.tordevel.utils.NewsFeedUtils;
import com.tordevel.view.basetabs.BaseTabsActivity;
import com.tordevel.view.basetabs.NotificationsDownloader;
import com.tordevel.view.card.browser.CardBrowserActivity;
import com.tordevel.view.newsfeed.detailsscreen.FeedDetailsActivity;
import com.tordevel.view.newsfeed.newsfeedstatus.StatusDialogFragment;
import com.tordevel.view.profile.ProfileActivity;
import com.tordevel.view.toolbarautocomplete.AutocompleteCircleAdapter;
import com.tordevel.view.toolbarautocomplete.ToolbarSearch;
import com.tordevel.view.toolbarautocomplete.ToolbarSearchAutocompleteContent;
import com.tordevel.view.toolbarautocomplete.UserSearchAutocompleteDataSource;
import com.renmetra.datasource.RestSearchDataSource;
import com.renmetra.feedview.model.ItemModel;
import com.renmetra.feedview.view.feedview.ClickedItemType;
import com.renmetra.feedview.view.feedview.FeedView;
import com.renmetra.feedview.view.feedview.OnItemClickListener;
import com.renmetra.feedview.view.feedview.OnMoreListener;
import com.renmetra.feedview.view.feedview.OnRefreshListener;
import com.renmetra.restautocompleteedittext.IAutocompleteElement;
import com.renmetra.restautocompleteedittext.RestAutocompleteEditText;
import com.renmetra.feedview.view.itemscreen.FeedItemFragment;

import java.util.ArrayList;
import java.util.List;

public class NewsFeedFragment extends Fragment implements INewsFeedView {

    /**
     * Page size handed to the FeedView together with the paging listener.
     */
    private static final int PER_PAGE = 10;

    /**
     * Set once in onCreate; retained instances keep it across configuration changes.
     */
    private INewsFeedPresenter _newsFeedPresenter;

    private FeedView _feedView;
    private FeedAdapter _feedAdapter;

    /**
     * Only assigned when the layout has the news toolbar; the search listener below is handed only
     * to this content.
     */
    private ToolbarSearch.ToolbarSearchContent _content;

    private FloatingActionButton _floatingActionButton;

    /**
     * Last page the FeedView asked for, stored so setMoreData can tell the adapter where the new
     * items go.
     */
    private int _page;

    /**
     * Kept in a field so a view rebuilt by a retained fragment restores the hidden state in
     * initFloatingButton.
     */
    private boolean _showFloatingButton = true;

    private RestAutocompleteEditText.OnItemClickListener _onSearchItemClickListener = new RestAutocompleteEditText.OnItemClickListener() {
        @Override
        public void onAutocompleteItemClick(IAutocompleteElement autocompleteElement) {
            // Clears the search text before delegating, so the toolbar is empty when the presenter
            // reacts to the picked user.
            _content.clearInputText();
            _newsFeedPresenter.onUserClicked(autocompleteElement);
        }
    };

    private OnItemClickListener _onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClicked(View view, int position, ItemModel itemModel, ClickedItemType clickedItemType) {
            _newsFeedPresenter.onFeedItemClicked(position, itemModel, clickedItemType, view);
        }
    };

    private OnRefreshListener _refreshListener = new OnRefreshListener() {
        @Override
        public void refreshNewData() {
            // Passes null as the state, unlike the first load in onViewCreated, which hands over
            // the saved bundle.
            if (_newsFeedPresenter != null)
                _newsFeedPresenter.requestData(null);
        }
    };

    private OnMoreListener _onMoreListener = new OnMoreListener() {
        @Override
        public void requestMoreData(int page) {
            // Must be stored before requesting the page, because the presenter's answer arrives
            // through setMoreData, which reads this value.
            _page = page;
            _newsFeedPresenter.requestPage(page);
        }
    };

    private View.OnClickListener _addStatusClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            // Tells the status dialog which screen opened it.
            bundle.putString("gotoType", "newsfeed");
            FragmentTransaction ft
                    = getFragmentManager().beginTransaction();

            // The animations are set on the transaction that show() commits, so they must be
            // applied before show().
            StatusDialogFragment.setupAnimations(ft, StatusDialogFragment.AnimationType.BOTTOM);

            StatusDialogFragment frag = new StatusDialogFragment();
            frag.setArguments(bundle);
            frag.show(ft, "status_dialog_fragment");
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter gets this fragment as its view and one news-feed and one like interactor.
        INewsFeedPresenter newsFeedPresenter = new NewsFeedPresenter(this, new NewsFeedInteractor(), new LikeInteractor());
        setPresenter(newsFeedPresenter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_newsfeed, container, false);

        _feedView = (FeedView) view.findViewById(R.id.feedview);
        _feedView.setMoreListener(_onMoreListener, PER_PAGE);
        _feedView.setRefreshListener(_refreshListener);
        _feedView.setOnItemClickListener(_onItemClickListener);

        initFloatingButton(view);
        initToolbar(view);

        // Retaining the instance keeps the presenter, page and button flag when the activity is
        // recreated, since onCreate is not called again.
        setRetainInstance(true);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without a connection no data is requested and the FeedView shows its no-internet view
        // instead.
        if (AppUtils.checkInternetConnection(MyApplication.getContext())) {
            _newsFeedPresenter.requestData(savedInstanceState);
        } else {
            showInternetError(View.VISIBLE);
        }

        updateNotificationsCount();
    }

    @Override
    public void setPresenter(INewsFeedPresenter newsFeedPresenter) {
        this._newsFeedPresenter = newsFeedPresenter;
    }

    @Override
    public void setData(List<NewsFeedItem> data) {
        // Copies into a fresh list so the adapter holds a list separate from the one passed in.
        List<NewsFeedItem> items = new ArrayList<>();
        items.addAll(data);

        // A new adapter replaces any earlier one, so a refresh discards previously loaded pages.
        _feedAdapter = new FeedAdapter(items);
        _feedView.setAdapter(_feedAdapter);
    }

    @Override
    public void setMoreData(List<NewsFeedItem> data) {
        // Relies on _feedAdapter from an earlier setData call and on _page set by the paging
        // listener.
        _feedAdapter.setMoreData(_page, data);
    }

    @Override
    public void updateItem(int position, NewsFeedItem data) {
        _feedAdapter.updateItem(position, data);
    }

    @Override
    public void scrollToTop() {
        _feedView.scrollToTop();
    }

    @Override
    public void showUserScreen(int userId) {
        startActivity(getIntentForUserScreen(userId));
    }

    @Override
    public void showInternetError(int visibility) {
        _feedView.showNoInternetView(visibility);
    }

    @Override
    public void showFeedItemScreen(ItemModel itemModel) {
        // Opened for a result with FeedItemFragment.REQUEST_CODE; the result comes back through
        // onActivityResult and on to the presenter.
        Intent intent = new Intent(getActivity(), FeedDetailsActivity.class);
        intent.putExtra(FeedDetailsActivity.EXTRA_MODEL, itemModel);
        intent.putExtra(FeedDetailsActivity.EXTRA_TYPE, FeedDetailsActivity.TYPE_ITEM);
        startActivityForResult(intent, FeedItemFragment.REQUEST_CODE);
    }

    @Override
    public void showShareItemScreen(ItemModel itemModel) {
        Intent intent = new Intent(getActivity(), FeedDetailsActivity.class);
        // Unlike the item screen, the model is first passed through
        // NewsFeedUtils.addCurrentUserData and the screen is started without expecting a result.
        intent.putExtra(FeedDetailsActivity.EXTRA_MODEL, NewsFeedUtils.addCurrentUserData(itemModel));
        intent.putExtra(FeedDetailsActivity.EXTRA_TYPE, FeedDetailsActivity.TYPE_SHARE);
        startActivity(intent);
    }

    @Override
    public void showUserScreen(User user) {
        startActivity(getIntentForUserScreen(user.id));
    }

    private Intent getIntentForUserScreen(int id) {
        Intent timeLineIntent = new Intent(getActivity(), ProfileActivity.class);
        // The id goes in as a String, so 42 becomes "42".
        timeLineIntent.putExtra("user_id", "" + id);

        return timeLineIntent;
    }

    @Override
    public void showLikeAnimation(ImageView view) {
        // The icon is raised and shown first, then the 800 ms animation plays on it.
        view.bringToFront();
        view.setVisibility(View.VISIBLE);

        YoYo.with(Techniques.FadeOutUp)
                .duration(800)
                .interpolate(new AccelerateDecelerateInterpolator())
                .playOn(view);
    }

    @Override
    public void showDislikeAnimation(ImageView view) {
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
        // The book id is sent as a String under "card_id".
        intent.putExtra("card_id", "" + itemModel.getBookId());
        startActivity(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The presenter writes its state here; it gets it back in onViewCreated through
        // requestData(savedInstanceState).
        _newsFeedPresenter.saveState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        _newsFeedPresenter.onActivityResult(requestCode, resultCode, data);
    }

    private void initToolbar(View view) {
        Toolbar newsfeedView = (Toolbar) view.findViewById(R.id.toolbar_newsfeed);

        // Layouts without this toolbar skip the search setup, leaving _content null.
        if(newsfeedView != null) {
            newsfeedView.setTitle(getResources().getString(R.string.news_tab));

            // Search results come from a user search source, shown by a circle adapter, and inside
            // a content object that forwards picks to _onSearchItemClickListener.
            RestSearchDataSource<IAutocompleteElement, UserList> restSearchDataSource = new UserSearchAutocompleteDataSource();
            AutocompleteCircleAdapter<UserList> adapter = new AutocompleteCircleAdapter<>(restSearchDataSource, getContext());
            _content = new ToolbarSearchAutocompleteContent(getActivity().getLayoutInflater(), _onSearchItemClickListener, adapter);

            new ToolbarSearch(newsfeedView, _content);
        }
    }

    void initFloatingButton(View view) {
        _floatingActionButton = (FloatingActionButton) view.findViewById(R.id.fab);

        // Reads the flag so a view rebuilt after hideFloatingButton keeps the button gone.
        _floatingActionButton.setVisibility(_showFloatingButton ? View.VISIBLE : View.GONE);
        _floatingActionButton.setOnClickListener(_addStatusClickListener);
    }

    public void hideFloatingButton() {
        // Hides the current button and records the choice for later views.
        _floatingActionButton.setVisibility(View.GONE);
        _showFloatingButton = false;
    }

    /**
     * The host activity must be a BaseTabsActivity, since it is cast to one here.
     */
    private void updateNotificationsCount(){
        (new NotificationsDownloader()).updateNotificationsCount((BaseTabsActivity)getActivity());
    }
}
