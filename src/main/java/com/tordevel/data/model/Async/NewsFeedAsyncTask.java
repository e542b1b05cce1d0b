/*
 * Loads one page of the news feed with a GET request in the background and hands the result to a
 * NewsFeedListener on the main thread. doInBackground asks the shared adapter from
 * RestAdapterHolder for the page, together with a fixed list of related objects, and records OK or
 * ERROR. On OK, onPostExecute passes the response through NewsFeedDataTransformer before
 * delivering it. On ERROR, handleError maps the failure to an AsyncTaskState and calls onError
 * once.
 */
package com.tordevel.data.model.Async;

import android.os.AsyncTask;

import com.tordevel.data.model.newsfeed.NewsFeedData;
import com.tordevel.utils.NewsFeedDataTransformer;
import com.tordevel.utils.TaskResultStatus;

import retrofit.RetrofitError;
import retrofit.http.GET;
import retrofit.http.Query;

public class NewsFeedAsyncTask extends AsyncTask<Void, Void, NewsFeedData> {
    private NewsFeedListener _newsFeedListener;
    /**
     * Sent unchanged as the page query parameter.
     */
    private int _page;
    private RetrofitError _retrofitError;
    private TaskResultStatus _resultStatus;

    public NewsFeedAsyncTask(NewsFeedListener newsFeedListener, int page) {
        this._newsFeedListener = newsFeedListener;
        this._page = page;
    }

    @Override
    protected NewsFeedData doInBackground(Void... params) {
        NewsFeedData result = null;

        try {
            NewsFeedAPI newsFeedAPI = RestAdapterHolder.getInstance().getRestAdapter().create(NewsFeedAPI.class);
            // The long comma-separated list is passed verbatim as the include query parameter;
            // changing it changes which nested objects the server embeds in the response.
            result = newsFeedAPI.getNewsFeed("card,card.questions,card.counters,card.theme,owner,owner.avatar.paths,counters,post.owner.avatar.paths,post.card.questions,post.card.theme,post.card.counters,post.image,post.comments.user.avatar.paths,image,link,my_five,comments,comments.user,comments.user.avatar.paths", _page);

            _resultStatus = TaskResultStatus.OK;
        } catch (RetrofitError error) {
            _retrofitError = error;
            _resultStatus = TaskResultStatus.ERROR;
        }

        return result;
    }

    @Override
    protected void onPostExecute(NewsFeedData news) {
        // A switch on the enum: if _resultStatus ever held a value other than OK or ERROR, neither
        // callback would fire.
        switch (_resultStatus) {
            case OK:
                // Only successful results are transformed, and the listener receives the
                // transformed data, not the raw response.
                NewsFeedData clearDara = NewsFeedDataTransformer.transformData(news);
                _newsFeedListener.onNewsFeedLoaded(clearDara);
                break;
            case ERROR:
                // A failure goes to handleError, which invokes onError once.
                handleError(_retrofitError);
                break;
        }
    }

    /**
     * Example: a lost connection has kind NETWORK and gives NO_INTERNET_CONNECTION, while an HTTP
     * 404 reply gives API_ERROR; if the error is null, UNKNOWN_SERVER_EXCEPTION is reported.
     */
    private void handleError(RetrofitError retrofitError) {
        String message = "";

        if (retrofitError != null) {
            RetrofitError.Kind kind = retrofitError.getKind();

            if (kind == RetrofitError.Kind.NETWORK) {
                _newsFeedListener.onError(message, AsyncTaskState.NO_INTERNET_CONNECTION);

            } else {
                AsyncTaskState taskState;

                // Other errors call onError once, from handleError, with API_ERROR.
                try {
                    taskState = AsyncTaskState.API_ERROR;
                } catch (Exception e) {
                    e.printStackTrace();
                    taskState = AsyncTaskState.SERVER_RESPONSE_PARSE_ERROR;
                }

                handleError(message, -1, taskState);
            }
        } else {
            _newsFeedListener.onError("", AsyncTaskState.UNKNOWN_SERVER_EXCEPTION);
        }
    }

    /**
     * Overridable final step; status is accepted but only the message and state go to the
     * listener.
     */
    protected void handleError(String exceptionMessage, int status, AsyncTaskState taskState) {
        _newsFeedListener.onError(exceptionMessage, taskState);
    }

    public interface NewsFeedListener {
        public void onNewsFeedLoaded(NewsFeedData receivedNewsFeedData);

        public void onError(String message, AsyncTaskState taskState);
    }

    interface NewsFeedAPI {
        @GET("/newsfeed")
        NewsFeedData getNewsFeed(@Query("include") String sort, @Query("page") int p);
    }
}
