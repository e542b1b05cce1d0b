/*
 * Contract for the news feed screen: first load or restore from a saved Bundle, paged loading, and
 * taps on feed items with the kind of element hit and its view. It also covers saving state,
 * handling activity results and picking a user from autocomplete suggestions.
 */
package com.tordevel.presenter.newsfeed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renmetra.feedview.model.ItemModel;
import com.renmetra.feedview.view.feedview.ClickedItemType;
import com.renmetra.restautocompleteedittext.IAutocompleteElement;

public interface INewsFeedPresenter {
    void requestData(Bundle savedInstanceState);
    /**
     * The page is the number of the feed page to load next.
     */
    void requestPage(int page);
    void onFeedItemClicked(int position, ItemModel itemModel, ClickedItemType clickedItemType, View view);
    void saveState(Bundle bundle);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onUserClicked(IAutocompleteElement user);

}
