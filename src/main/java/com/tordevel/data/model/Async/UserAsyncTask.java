/*
 * Loads one user's data by id on a background thread and delivers it, or a classified error, to a
 * listener on the UI thread. The id given to the constructor is passed to UserApi.getUserData
 * inside doInBackground. The outcome is kept in status and error fields, which onPostExecute reads
 * to choose between onUserDataLoaded and handleError.
 */
package com.tordevel.data.model.Async;

import android.os.AsyncTask;

import com.tordevel.data.interactors.api.UserApi;
import com.tordevel.data.model.user.User;
import com.tordevel.utils.TaskResultStatus;

import retrofit.RetrofitError;

public class UserAsyncTask extends AsyncTask<Void, Void, User>
{
    private UserDataListener _userDataListener;
    private TaskResultStatus _resultStatus;
    private RetrofitError _retrofitError;
    /**
     * Overwritten by the constructor, the only way to build the task, so a null argument leaves
     * this null when it is sent in the request.
     */
    private String _userId = "";

    public UserAsyncTask(UserDataListener userDataListener, String userId)
    {
        _userDataListener = userDataListener;
        _userId = userId;
    }

    @Override
    protected User doInBackground(final Void... voids)
    {
        User result = null;
        try
        {
            UserApi userApi = RestAdapterHolder.getInstance().getRestAdapter().create(UserApi.class);
            // On any failure this throws RetrofitError, which skips setting the OK status and
            // leaves result null.
            result = userApi.getUserData(_userId);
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
    protected void onPostExecute(final User result)
    {
        switch (_resultStatus)
        {
            case OK:
                _userDataListener.onUserDataLoaded(result);
                break;
            case ERROR:
                // In this case the stored error, not result, carries the failure details, because
                // result is null.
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
            // A NETWORK failure goes straight to the listener; every other kind is tagged
            // API_ERROR and passes through the protected overload.
            if (errorKind == RetrofitError.Kind.NETWORK)
            {
                asyncTaskState = AsyncTaskState.NO_INTERNET_CONNECTION;
                _userDataListener.onError(message, asyncTaskState);
            } else
            {
                int status = -1;
                try
                {
                    asyncTaskState = AsyncTaskState.API_ERROR;
                } catch (Exception e)
                {
                    e.printStackTrace();
                    asyncTaskState = AsyncTaskState.SERVER_RESPONSE_PARSE_ERROR;
                }

                handleError(message, status, asyncTaskState);
            }
        } else
        {
            _userDataListener.onError("", AsyncTaskState.UNKNOWN_SERVER_EXCEPTION);
        }
    }

    /**
     * Forwards only the message and state to the listener, dropping httpCode.
     */
    protected void handleError(String exceptionMessage, int httpCode, AsyncTaskState state)
    {
        _userDataListener.onError(exceptionMessage, state);
    }

    public interface UserDataListener
    {
        public abstract void onUserDataLoaded(User userData);

        public abstract void onError(String exceptionMessage, AsyncTaskState state);
    }
}
