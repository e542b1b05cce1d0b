/*
 * Shows one news item either as a comments screen or as a share screen, picked from the EXTRA_TYPE
 * in the starting intent. onCreate reads the model and type, builds the matching fragment with its
 * presenter and puts it into the container under a tag derived from the type. That presenter gets
 * this activity as its view and sends screen changes back through the show methods here. Back
 * presses go to the item fragment first, found again by the same tag.
 */
package com.tordevel.view.newsfeed.detailsscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.tordevel.R;
import com.tordevel.data.interactors.comments.CommentInteractor;
import com.tordevel.data.interactors.like.LikeInteractor;
import com.tordevel.data.interactors.share.ShareInteractor;
import com.tordevel.model.User;
import com.tordevel.model.UserData;
import com.tordevel.presenter.newsfeed.detailsscreens.CommentsPresenter;
import com.tordevel.presenter.newsfeed.detailsscreens.ICommentsPresenter;
import com.tordevel.presenter.newsfeed.detailsscreens.ISharePresenter;
import com.tordevel.presenter.newsfeed.detailsscreens.SharePresenter;
import com.tordevel.utils.NewsFeedUtils;
import com.tordevel.view.card.browser.CardBrowserActivity;
import com.tordevel.view.profile.ProfileActivity;
import com.renmetra.feedview.model.ItemModel;
import com.renmetra.feedview.view.itemscreen.FeedItemFragment;
import com.renmetra.feedview.view.share.ShareFragment;

/**
 * Activity showing a feed item with its comments, or the share screen for it.
 */
public class FeedDetailsActivity extends AppCompatActivity implements IFeedDetailsView {

    /**
     * Callers must put both extras; onCreate reads them from getExtras() directly.
     */
    public static final String EXTRA_MODEL = "extra_model";
    public static final String EXTRA_TYPE = "extra_type";

    public static final int TYPE_ITEM = 1;
    public static final int TYPE_SHARE = 2;

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_item);

        // The model must be Serializable, since it is read back with getSerializable.
        ItemModel itemModel = (ItemModel) getIntent().getExtras().getSerializable(EXTRA_MODEL);
        int type = getIntent().getExtras().getInt(EXTRA_TYPE);

        Fragment fragment = getFragmetnForType(itemModel, type);
        addFragment(fragment, getTagForType(type));

        initToolbar(type);
    }

    private void initToolbar(int type) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        // The up arrow does not navigate by itself; the listener set below finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (type == TYPE_ITEM) {
            // Any type other than TYPE_ITEM gets the share title.
            getSupportActionBar().setTitle(R.string.title_comment);
        } else {
            getSupportActionBar().setTitle(R.string.title_share);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private String getTagForType(int type) {
        // For example TYPE_ITEM gives "extra_type:1"; getFeedItemFragment uses the same tag to
        // find the fragment later.
        return EXTRA_TYPE + ":" + type;
    }

    /**
     * Replaces the fragment a recreated activity restores, which has no presenter wired to it.
     */
    private void addFragment(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.feed_details_fragment_container,
                        fragment,
                        tag)
                        .commit();
    }

    /**
     * Returns null for any type other than TYPE_ITEM or TYPE_SHARE.
     */
    private Fragment getFragmetnForType(ItemModel itemModel, int type) {
        Fragment result = null;

        switch (type) {
            case TYPE_ITEM:
                // The presenter is held only through the listeners handed to the fragment below,
                // so the fragment keeps it alive.
                ICommentsPresenter commentsPresenter = new CommentsPresenter(this, new CommentInteractor(), new LikeInteractor());
                User loggedUser = UserData.getInstance();
                // The fragment gets the logged-in user's id, full name as "first last" and image
                // for writing comments.
                result = FeedItemFragment.getInstance(
                        itemModel,
                        loggedUser.id,
                        loggedUser.first_name + " " + loggedUser.last_name,
                        loggedUser.img);

                ((FeedItemFragment) result).setOnCommentClickListener(commentsPresenter.getOnCommentClickListner());
                ((FeedItemFragment) result).setOnCommentUserClickListener(commentsPresenter.getOnCommentUserClickListener());
                ((FeedItemFragment) result).setOnItemClickListener(commentsPresenter.getOnItemClickListener());

                // The link goes both ways: the fragment sends clicks to the presenter, and the
                // presenter updates the item through the fragment's listener.
                commentsPresenter.setUpdateFeedItemListener(((FeedItemFragment) result).getUpdateFeedItemListener());
                break;
            case TYPE_SHARE:
                // The share presenter reaches the fragment only through its share click listener.
                ISharePresenter sharePresenter = new SharePresenter(this, new ShareInteractor());
                result = ShareFragment.getInstance(itemModel);

                ((ShareFragment) result).setShareClickListener(sharePresenter.getShareClickListener());
                break;
        }

        return result;
    }

    @Override
    public void closeScreen() {
        finish();
    }

    @Override
    public void updateScreen(ItemModel itemModel) {
    }

    @Override
    public Activity getActivity() {
        // Lets presenters written for a fragment view get the hosting activity.
        return this;
    }

    @Override
    public View getView() {
        // Returns the activity's root view, as a fragment's getView would.
        return findViewById(R.id.feed_item_activity_root_view);
    }

    @Override
    public void showShareItemScreen(ItemModel itemModel) {
        Intent intent = new Intent(this, FeedDetailsActivity.class);
        intent.putExtra(FeedDetailsActivity.EXTRA_MODEL, NewsFeedUtils.addCurrentUserData(itemModel));
        intent.putExtra(FeedDetailsActivity.EXTRA_TYPE, FeedDetailsActivity.TYPE_SHARE);
        startActivity(intent);
    }

    @Override
    public void showUserScreen(User user) {
        Intent timeLineIntent = new Intent(this, ProfileActivity.class);
        timeLineIntent.putExtra("user_id", "" + user.id);
        startActivity(timeLineIntent);
    }

    @Override
    public void showLikeAnimation(ImageView view) {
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
        Intent intent = new Intent(this, CardBrowserActivity.class);
        intent.putExtra("card_id", "" + itemModel.getBookId());
        startActivity(intent);
    }

    @Override
    public void showFeedItemScreen(ItemModel itemModel) {
        // Opens a nested copy of this activity on the comments screen.
        Intent intent = new Intent(this, FeedDetailsActivity.class);
        intent.putExtra(EXTRA_MODEL, itemModel);
        intent.putExtra(FeedDetailsActivity.EXTRA_TYPE, FeedDetailsActivity.TYPE_ITEM);
        startActivityForResult(intent, FeedItemFragment.REQUEST_CODE);
    }

    @Override
    public void onBackPressed() {
        boolean isConsumed = false;
        FeedItemFragment feedItemFragment = getFeedItemFragment();

        // On the share screen no fragment is under the item tag, so the default back handling
        // runs.
        if (feedItemFragment != null)
            isConsumed = feedItemFragment.onBackPressed();

        // Default back handling runs only when the item fragment did not consume the press.
        if (!isConsumed)
            super.onBackPressed();
    }

    private FeedItemFragment getFeedItemFragment(){
        return (FeedItemFragment) getSupportFragmentManager().findFragmentByTag(getTagForType(TYPE_ITEM));
    }
}
