/*
 * Runs a card search over REST for the current search term and supplies the returned cards to the
 * autocomplete list. executeAsyncTask stores the listener, builds the API from the shared rest
 * adapter and sends the request; on success the callback hands the CardList to that stored
 * listener. updateDataSource appends a loaded CardList's elements to the list it is given.
 */
package com.tordevel.view.toolbarautocomplete;

import com.tordevel.data.interactors.api.CardApi;
import com.tordevel.data.interactors.card.model.CardList;
import com.tordevel.data.model.Async.RestAdapterHolder;
import com.renmetra.datasource.BaseAsyncTaskListener;
import com.renmetra.datasource.RestSearchDataSource;
import com.renmetra.restautocompleteedittext.IAutocompleteElement;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * DataSource used to search Cards
 */
public class CardSearchAutocompleteDataSource extends RestSearchDataSource<IAutocompleteElement, CardList> {

    /**
     * Reads _listener when the response arrives, so it reports to whichever listener the latest
     * executeAsyncTask call stored.
     */
    Callback<CardList> _cardListCallback = new Callback<CardList>() {
        @Override
        public void success(CardList data, Response response) {
            _listener.onDataLoaded(data);
        }

        @Override
        public void failure(RetrofitError error) {

        }
    };
    private BaseAsyncTaskListener<CardList> _listener;

    @Override
    protected void updateDataSource(List<IAutocompleteElement> dataSource, CardList dataFromRequest) {
        dataSource.addAll(dataFromRequest.getData());
    }

    @Override
    protected void executeAsyncTask(BaseAsyncTaskListener<CardList> listener) {
        this._listener = listener;
        CardApi cardApi = RestAdapterHolder.getInstance().getRestAdapter().create(CardApi.class);
        // Extra card fields requested with each search.
        String fields = "counters,theme,cans,observed,editable,entered";
        cardApi.getCardSearchList(getQueryParams().getSearchTerm(),fields, _cardListCallback);
    }
}
