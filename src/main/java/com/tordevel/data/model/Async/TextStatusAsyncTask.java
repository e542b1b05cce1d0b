/*
 * Posts a text Status to the post endpoint in the background and reports the outcome to a
 * StatusListener on the main thread. doInBackground sends the request synchronously through the
 * shared RestAdapterHolder adapter and stores the result status and any RetrofitError.
 * onPostExecute, which runs after it, delivers the StatusResponse on success or passes the error
 * to handleError. handleError reports network failures as NO_INTERNET_CONNECTION, other error
 * kinds as API_ERROR and a missing error as UNKNOWN_SERVER_EXCEPTION, each through a single
 * onError call.
 */
package com.tordevel.data.model.Async;

import android.os.AsyncTask;

import com.tordevel.data.interactors.newsfeed.NewsFeedInteractor;
import com.tordevel.data.model.newsfeed.status.Status;
import com.tordevel.data.model.newsfeed.status.StatusResponse;
import com.tordevel.utils.TaskResultStatus;

import retrofit.RetrofitError;
import retrofit.http.Body;
import retrofit.http.POST;

public class TextStatusAsyncTask extends AsyncTask<Void, Void, StatusResponse> {
    private StatusListener _statusListener;
    private NewsFeedInteractor _newsFeedInteractor = new NewsFeedInteractor();
    private RetrofitError _retrofitError;
    private TaskResultStatus _resultStatus;
    /**
     * Fully qualified because inside an AsyncTask subclass the simple name Status refers to the
     * inherited AsyncTask.Status enum.
     */
    private com.tordevel.data.model.newsfeed.status.Status _sentence;

    public TextStatusAsyncTask(StatusListener statusListener, com.tordevel.data.model.newsfeed.status.Status sentence) {
        this._statusListener = statusListener;
        this._sentence = sentence;
    }

    @Override
    protected StatusResponse doInBackground(Void... params) {
        StatusResponse result = null;

        try {
            StatusAPI statusAPI = RestAdapterHolder.getInstance().getRestAdapter().create(StatusAPI.class);
            // Blocking network call, run on the AsyncTask worker thread.
            result = statusAPI.sendStatus(_sentence);
            _resultStatus = TaskResultStatus.OK;
        } catch (RetrofitError error) {
            // Stored for onPostExecute, where handleError reads its kind on the main thread.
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
     * Example: no route to the host gives kind NETWORK and NO_INTERNET_CONNECTION; an HTTP 403
     * reply gives API_ERROR.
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
     * Protected so subclasses can redirect error reporting; status is not forwarded to the
     * listener.
     */
    protected void handleError(String exceptionMessage, int status, AsyncTaskState taskState) {
        _statusListener.onError(exceptionMessage, taskState);
    }

    public interface StatusListener {
        public void onStatusLoaded(StatusResponse status);

        public void onError(String message, AsyncTaskState taskState);
    }

    interface StatusAPI {
        @POST("/post")
        StatusResponse sendStatus(@Body com.tordevel.data.model.newsfeed.status.Status status);
    }
}
