/*
 * Fetches the timeline of one owner, identified by a numeric id, in the background and hands the
 * result to a MyTimelineListener on the main thread. The request goes through the shared adapter
 * from RestAdapterHolder, and the outcome is kept in _resultStatus, with any RetrofitError kept
 * alongside it. onPostExecute switches on that status to deliver the data unchanged or to report
 * the failure. handleError turns the failure into one onError call with NO_INTERNET_CONNECTION,
 * API_ERROR or UNKNOWN_SERVER_EXCEPTION.
 */
package com.tordevel.data.model.Async;

import android.os.AsyncTask;

import com.tordevel.data.model.timeline.TimelineMyData;
import com.tordevel.utils.TaskResultStatus;

import retrofit.RetrofitError;
import retrofit.http.GET;
import retrofit.http.Path;

public class TimelineMyAsyncTask extends AsyncTask<Void, Void, TimelineMyData> {
    private MyTimelineListener _myTimelineListener;
    /**
     * Substituted into the {owner_id} segment of the request path.
     */
    private int _ownerId;
    private RetrofitError _retrofitError;
    private TaskResultStatus _resultStatus;

    public TimelineMyAsyncTask(MyTimelineListener timelineListener, int ownerId) {
        this._myTimelineListener = timelineListener;
        this._ownerId = ownerId;
    }

    @Override
    protected TimelineMyData doInBackground(Void... params) {
        TimelineMyData result = null;

        try {
            MyTimelineAPI myTimelineAPI = RestAdapterHolder.getInstance().getRestAdapter().create(MyTimelineAPI.class);
            result = myTimelineAPI.getMyTimeline(_ownerId);

            _resultStatus = TaskResultStatus.OK;
        } catch (RetrofitError error) {
            _retrofitError = error;
            _resultStatus = TaskResultStatus.ERROR;
        }

        return result;
    }

    @Override
    protected void onPostExecute(TimelineMyData news) {
        switch (_resultStatus) {

            case OK:
                // Passed through as received, with no transformation step like the one the news
                // feed uses.
                _myTimelineListener.onMyTimelineLoaded(news);
                break;
            case ERROR:
                // Failures go to handleError, which invokes onError once.
                handleError(_retrofitError);
                break;
        }
    }

    /**
     * Example: a dropped connection has kind NETWORK and maps to NO_INTERNET_CONNECTION; a
     * malformed response body maps to API_ERROR.
     */
    private void handleError(RetrofitError retrofitError) {
        String message = "";

        if (retrofitError != null) {
            RetrofitError.Kind kind = retrofitError.getKind();

            if (kind == RetrofitError.Kind.NETWORK) {
                _myTimelineListener.onError(message, AsyncTaskState.NO_INTERNET_CONNECTION);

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
            _myTimelineListener.onError("", AsyncTaskState.UNKNOWN_SERVER_EXCEPTION);
        }

    }

    /**
     * Overridable hook that forwards the message and state; status does not reach the listener.
     */
    protected void handleError(String exceptionMessage, int status, AsyncTaskState taskState) {
        _myTimelineListener.onError(exceptionMessage, taskState);
    }

    public interface MyTimelineListener {
        public void onMyTimelineLoaded(TimelineMyData receivedMyTimelineData);

        public void onError(String message, AsyncTaskState taskState);
    }

    /**
     * The query string is fixed in the path template, so only page 1 with the owner included is
     * ever requested.
     */
    interface MyTimelineAPI {
        @GET("/timeline/user/{owner_id}?include=owner&page=1")
        TimelineMyData getMyTimeline(@Path("owner_id") int owner_id);
    }
}
