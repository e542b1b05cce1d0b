/*
 * Sends a LinkStatus to the post endpoint in the background and tells a StatusListener on the main
 * thread how it went. The request runs synchronously in doInBackground through the adapter shared
 * by RestAdapterHolder. The outcome and any RetrofitError are kept in fields until onPostExecute
 * reads them. On success the listener gets the StatusResponse. On failure handleError maps the
 * error kind to an AsyncTaskState, giving NO_INTERNET_CONNECTION for network kinds, API_ERROR for
 * the other kinds and UNKNOWN_SERVER_EXCEPTION when no error object was stored, and calls onError
 * once.
 */
package com.tordevel.data.model.Async;

import android.os.AsyncTask;

import com.tordevel.data.interactors.newsfeed.NewsFeedInteractor;
import com.tordevel.data.model.newsfeed.status.LinkStatus;
import com.tordevel.data.model.newsfeed.status.StatusResponse;
import com.tordevel.utils.TaskResultStatus;

import retrofit.RetrofitError;
import retrofit.http.Body;
import retrofit.http.POST;

public class LinkStatusAsyncTask extends AsyncTask<Void, Void, StatusResponse> {
    private StatusListener _statusListener;
    private NewsFeedInteractor _newsFeedInteractor = new NewsFeedInteractor();
    private RetrofitError _retrofitError;
    /**
     * Filled on both the success and the RetrofitError path of doInBackground, then consulted in
     * onPostExecute on the main thread.
     */
    private TaskResultStatus _resultStatus;
    private LinkStatus _linkStatus;
    private StatusResponse _statusResponce;

    public LinkStatusAsyncTask(StatusListener statusListener, LinkStatus status) {
        this._statusListener = statusListener;
        this._linkStatus = status;
    }

    @Override
    protected StatusResponse doInBackground(Void... params) {
        StatusResponse result = null;

        try {
            LinkStatusAPI statusAPI = RestAdapterHolder.getInstance().getRestAdapter().create(LinkStatusAPI.class);
            // Blocking call, acceptable here because doInBackground runs off the main thread.
            result = statusAPI.sendStatus(_linkStatus);
            _resultStatus = TaskResultStatus.OK;
        } catch (RetrofitError error) {
            // Kept so handleError can inspect its kind after the task returns to the main thread.
            _retrofitError = error;
            _resultStatus = TaskResultStatus.ERROR;
        }

        return result;
    }

    @Override
    protected void onPostExecute(StatusResponse news) {
        // A failure goes to handleError instead of onStatusLoaded.
        super.onPostExecute(news);
        if (_resultStatus == TaskResultStatus.ERROR) {
            handleError(_retrofitError);
        } else {
            _statusListener.onStatusLoaded(news);
        }
    }

    /**
     * Example: a timed-out request reports kind NETWORK and leads to NO_INTERNET_CONNECTION, while
     * a conversion failure of the response leads to API_ERROR.
     */
    private void handleError(RetrofitError retrofitError) {
        String message = "";

        if (retrofitError != null) {
            RetrofitError.Kind kind = retrofitError.getKind();

            if (kind == RetrofitError.Kind.NETWORK) {
                _statusListener.onError(message, AsyncTaskState.NO_INTERNET_CONNECTION);

            } else {
                AsyncTaskState taskState;

                // Non-network errors notify once, with API_ERROR.
                try {
                    taskState = AsyncTaskState.API_ERROR;
                } catch (Exception e) {
                    e.printStackTrace();
                    taskState = AsyncTaskState.SERVER_RESPONSE_PARSE_ERROR;
                }

                handleError(message, -1, taskState);
            }
        } else {
            _statusListener.onError("", AsyncTaskState.UNKNOWN_SERVER_EXCEPTION);
        }

    }

    /**
     * Protected hook that forwards only the message and state to the listener; a subclass can
     * override it to report errors differently.
     */
    protected void handleError(String exceptionMessage, int status, AsyncTaskState taskState) {
        _statusListener.onError(exceptionMessage, taskState);
    }

    public interface StatusListener {
        public void onStatusLoaded(StatusResponse status);

        public void onError(String message, AsyncTaskState taskState);
    }

    interface LinkStatusAPI {
        @POST("/post")
        StatusResponse sendStatus(@Body LinkStatus status);
    }
}
