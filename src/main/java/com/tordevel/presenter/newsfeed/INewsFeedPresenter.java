package com.tordevel.presenter.newsfeed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renmetra.feedview.model.ItemModel;
import com.renmetra.feedview.view.feedview.ClickedItemType;
import com.renmetra.restautocompleteedittext.IAutocompleteElement;

/**
 * requestData receives the bundle that saveState wrote to, so the two must agree on keys.
 */
public interface INewsFeedPresenter {
    void requestData(Bundle savedInstanceState);
    /**
     * The offset is where the next page of the feed starts.
     */
    void requestPage(int offset);
    void onFeedItemClicked(int box, ItemModel itemModel, ClickedItemType clickedItemType, View view);
    void saveState(Bundle bundle);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onUserClicked(IAutocompleteElement user);

}
