/*
 * Posts an ImageStatus as the request body to the post endpoint in the background and reports the
 * result to a StatusListener on the main thread. doInBackground makes a synchronous call through
 * the shared RestAdapterHolder adapter and stores the outcome, plus any RetrofitError, in fields.
 * onPostExecute reads those fields and routes to onStatusLoaded or to handleError. handleError
 * turns a network failure into NO_INTERNET_CONNECTION, any other RetrofitError kind into
 * API_ERROR, and a null error into UNKNOWN_SERVER_EXCEPTION, so each failure produces exactly one
 * onError call.
 */
package com.tordevel.data.model.Async;

import android.os.AsyncTask;

import com.tordevel.data.interactors.newsfeed.NewsFeedInteractor;
import com.tordevel.data.model.newsfeed.status.ImageStatus;
import com.tordevel.data.model.newsfeed.status.StatusResponse;
import com.tordevel.utils.TaskResultStatus;

import retrofit.RetrofitError;
import retrofit.http.Body;
import retrofit.http.POST;

public class ImageStatusAsyncTask extends AsyncTask<Void, Void, StatusResponse> {
    private StatusListener _statusListener;
    private NewsFeedInteractor _newsFeedInteractor = new NewsFeedInteractor();
    private RetrofitError _retrofitError;
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask always runs in that
     * order.
     */
    private TaskResultStatus _resultStatus;
    private ImageStatus _status;

    public ImageStatusAsyncTask(StatusListener statusListener, ImageStatus status) {
        this._statusListener = statusListener;
        this._status = status;
    }

    @Override
    protected StatusResponse doInBackground(Void... params) {
        StatusResponse result = null;

        try {
            StatusAPI statusAPI = RestAdapterHolder.getInstance().getRestAdapter().create(StatusAPI.class);
            result = statusAPI.sendStatus(_status);
            _resultStatus = TaskResultStatus.OK;
        } catch (RetrofitError error) {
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
     * Example: a refused connection has kind NETWORK and yields NO_INTERNET_CONNECTION, while an
     * HTTP 500 reply has kind HTTP and yields API_ERROR.
     */
    private void handleError(RetrofitError retrofitError) {
        String message = "";

        if (retrofitError != null) {
            RetrofitError.Kind kind = retrofitError.getKind();

            if (kind == RetrofitError.Kind.NETWORK) {
                _statusListener.onError(message, AsyncTaskState.NO_INTERNET_CONNECTION);

            } else {
                AsyncTaskState taskState;

                // Other errors call onError once, with API_ERROR.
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
     * The overridable last step; the message and state reach the listener, but status does not.
     */
    protected void handleError(String exceptionMessage, int status, AsyncTaskState taskState) {
        _statusListener.onError(exceptionMessage, taskState);
    }

    public interface StatusListener {
        public void onStatusLoaded(StatusResponse receivedStatus);

        public void onError(String message, AsyncTaskState taskState);
    }

    interface StatusAPI {
        @POST("/post")
        StatusResponse sendStatus(@Body ImageStatus status);
    }
}
