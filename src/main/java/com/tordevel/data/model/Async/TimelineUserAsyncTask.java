/*
 * Fetches the current user's timeline on a background thread and reports the outcome to a listener
 * on the UI thread. doInBackground makes a synchronous call through a proxy built from the shared
 * rest adapter. It records an OK or ERROR status, plus any caught RetrofitError, in fields.
 * onPostExecute reads those fields afterward and either hands the parsed data to the listener or
 * routes the error through handleError. handleError maps network failures to
 * NO_INTERNET_CONNECTION and other kinds to API_ERROR.
 */
package com.tordevel.data.model.Async;

import android.os.AsyncTask;

import com.tordevel.data.model.timeline.TimelineUserData;
import com.tordevel.utils.TaskResultStatus;

import retrofit.RetrofitError;
import retrofit.http.GET;

public class TimelineUserAsyncTask extends AsyncTask<Void, Void, TimelineUserData>
{
    private UserTimelineListener _userTimelineListener;
    /**
     * Set in doInBackground and read later in onPostExecute, which AsyncTask runs only after the
     * background step has returned.
     */
    private TaskResultStatus _resultStatus;
    private RetrofitError _retrofitError;


    public TimelineUserAsyncTask(final TimelineUserAsyncTask.UserTimelineListener userDataListener)
    {
        _userTimelineListener = userDataListener;
    }

    @Override
    protected TimelineUserData doInBackground(final Void... voids)
    {
        TimelineUserData result = null;
        try
        {
            UserTimelineAPI userTimelineAPI = RestAdapterHolder.getInstance().getRestAdapter().create(UserTimelineAPI.class);
            // A synchronous Retrofit call reports failure by throwing RetrofitError rather than
            // returning a value, so result stays null whenever the error branch runs.
            result = userTimelineAPI.getMyTimeline();
            _resultStatus = TaskResultStatus.OK;
        }
        catch (RetrofitError error)
        {
            _retrofitError = error;
            _resultStatus = TaskResultStatus.ERROR;
        }
        return result;
    }

    @Override
    protected void onPostExecute(final TimelineUserData result)
    {
        switch (_resultStatus)
        {
            case OK:
                _userTimelineListener.onUserTimelineLoaded(result);
                break;
            case ERROR:
                handleError(_retrofitError);
                break;
            default:
                break;
        }
    }


    private void handleError(final RetrofitError retrofitError)
    {
        String message = "";

        if (retrofitError != null)
        {
            final RetrofitError.Kind errorKind = retrofitError.getKind();
            AsyncTaskState asyncTaskState;
            // Only the NETWORK kind reports a missing connection; HTTP, conversion and unexpected
            // errors all fall through to API_ERROR.
            if (errorKind == RetrofitError.Kind.NETWORK)
            {
                asyncTaskState = AsyncTaskState.NO_INTERNET_CONNECTION;
                _userTimelineListener.onError(message, asyncTaskState);
            }
            else
            {
                int status = -1;
                try
                {
                    asyncTaskState = AsyncTaskState.API_ERROR;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    asyncTaskState = AsyncTaskState.SERVER_RESPONSE_PARSE_ERROR;
                }

                handleError(message, status, asyncTaskState);
            }
        }
        else
        {
            _userTimelineListener.onError("", AsyncTaskState.UNKNOWN_SERVER_EXCEPTION);
        }
    }

    /**
     * Protected, so a subclass can override how mapped errors are delivered; the httpCode argument
     * does not reach the listener.
     */
    protected void handleError(String exceptionMessage, int httpCode, AsyncTaskState state)
    {
        _userTimelineListener.onError(exceptionMessage, state);
    }

    interface UserTimelineAPI
    {
        /**
         * The path is resolved against the base endpoint of the adapter that RestAdapterHolder
         * supplies.
         */
        @GET("/timeline")
        TimelineUserData getMyTimeline();
    }

    public interface UserTimelineListener
    {
        public abstract void onUserTimelineLoaded(TimelineUserData userData);

        public abstract void onError(String exceptionMessage, AsyncTaskState state);
    }
}
