/*
 * Runs a user search over REST for the current search term and supplies the returned users to the
 * autocomplete list. executeAsyncTask stores the listener, builds the API from the shared rest
 * adapter and sends the request asking for the avatar paths field. On success the callback passes
 * the UserList to that stored listener, and updateDataSource appends its elements to the list it
 * is given.
 */
package com.tordevel.view.toolbarautocomplete;

import com.tordevel.data.interactors.api.UserApi;
import com.tordevel.data.model.Async.RestAdapterHolder;
import com.tordevel.data.model.user.UserList;
import com.renmetra.datasource.BaseAsyncTaskListener;
import com.renmetra.datasource.RestSearchDataSource;
import com.renmetra.restautocompleteedittext.IAutocompleteElement;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * DataSource used to search Users
 */
public class UserSearchAutocompleteDataSource extends RestSearchDataSource<IAutocompleteElement, UserList> {

    /**
     * Uses whichever listener the latest executeAsyncTask call stored.
     */
    Callback<UserList> _userListCallback = new Callback<UserList>() {
        @Override
        public void success(UserList data, Response response) {
            _listener.onDataLoaded(data);
        }

        @Override
        public void failure(RetrofitError error) {

        }
    };
    private BaseAsyncTaskListener<UserList> _listener;

    @Override
    protected void updateDataSource(List<IAutocompleteElement> dataSource, UserList dataFromRequest) {
        dataSource.addAll(dataFromRequest.getData());
    }

    @Override
    protected void executeAsyncTask(BaseAsyncTaskListener<UserList> listener) {
        this._listener = listener;
        UserApi userApi = RestAdapterHolder.getInstance().getRestAdapter().create(UserApi.class);
        String fields = "avatar.paths";
        userApi.getUserSearchList(getQueryParams().getSearchTerm(),fields, _userListCallback);
    }
}
