/*
 * Uploads one image file as a multipart POST in the background and reports the parsed
 * ImageResponse or a failure to an ImageListener on the main thread. doInBackground wraps the file
 * in a typed part, calls the endpoint through the shared adapter from RestAdapterHolder, and
 * records the outcome in _resultStatus. onPostExecute then reads that field to choose the
 * callback. Every failure, whether a RetrofitError or any other exception inside the try, reaches
 * the listener as API_ERROR with a localized message taken from the context's resources.
 */
package com.tordevel.data.model.Async;

import android.content.Context;
import android.os.AsyncTask;

import com.tordevel.R;
import com.tordevel.data.interactors.newsfeed.NewsFeedInteractor;
import com.tordevel.data.model.newsfeed.status.ImageResponse;
import com.tordevel.utils.TaskResultStatus;

import java.io.File;

import retrofit.RetrofitError;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;

public class ImageAsyncTask extends AsyncTask<Void, Void, ImageResponse> {
    private File _file;
    private ImageListener _imageListener;
    /**
     * Needed only to look up the localized error text in onPostExecute.
     */
    Context _context;
    private NewsFeedInteractor _newsFeedInteractor = new NewsFeedInteractor();
    private RetrofitError _retrofitError;
    /**
     * Set on every path through the try block and read by onPostExecute; AsyncTask runs
     * doInBackground before onPostExecute, so the value is in place when it is read.
     */
    private TaskResultStatus _resultStatus;

    public ImageAsyncTask(ImageListener statusListener, File file, Context context) {
        this._imageListener = statusListener;
        this._file = file;
        this._context = context;
    }

    @Override
    protected ImageResponse doInBackground(Void... params) {
        ImageResponse result = null;

        // The MIME type comes from the file itself, so the part's content type follows whatever
        // file the caller passed in.
        TypedFile typedFile = new TypedFile(FileUtils.getMimeTypeFromFile(_file), _file);

        try {
            ImageAPI imageAPI = RestAdapterHolder.getInstance().getRestAdapter().create(ImageAPI.class);
            // A synchronous call on the background thread that sends the fixed type "gallery" and
            // 0 for crate_post as separate form parts.
            result = imageAPI.sendStatus(typedFile, "gallery", 0);

            _resultStatus = TaskResultStatus.OK;
        } catch (RetrofitError error) {
            _retrofitError = error;
            _resultStatus = TaskResultStatus.ERROR;
        } catch (Exception e) {
            _resultStatus = TaskResultStatus.ERROR;
        }

        return result;
    }

    @Override
    protected void onPostExecute(ImageResponse news) {
        // On failure the listener always gets API_ERROR here, whatever kind of error occurred.
        if (_resultStatus.equals(TaskResultStatus.OK)) {
            super.onPostExecute(news);
            _imageListener.onImageLoaded(news);
        } else {
            _imageListener.onError(_context.getResources().getString(R.string.retrofit_error), AsyncTaskState.API_ERROR);
        }
    }

    private void handleError(RetrofitError retrofitError) {
        String message = "";

        if (retrofitError != null) {
            RetrofitError.Kind kind = retrofitError.getKind();

            if (kind == RetrofitError.Kind.NETWORK) {
                _imageListener.onError(message, AsyncTaskState.NO_INTERNET_CONNECTION);

            } else {
                AsyncTaskState taskState;

                // A non-network error reaches the listener once, with API_ERROR.
                try {

                    taskState = AsyncTaskState.API_ERROR;
                } catch (Exception e) {
                    e.printStackTrace();
                    taskState = AsyncTaskState.SERVER_RESPONSE_PARSE_ERROR;
                }

                handleError(message, -1, taskState);
            }
        } else {
            _imageListener.onError("", AsyncTaskState.UNKNOWN_SERVER_EXCEPTION);
        }

    }

    /**
     * Protected so a subclass can change how errors reach the listener; only the message and state
     * are forwarded, not status.
     */
    protected void handleError(String exceptionMessage, int status, AsyncTaskState taskState) {
        _imageListener.onError(exceptionMessage, taskState);
    }

    public interface ImageListener {
        public void onImageLoaded(ImageResponse receivedStatus);

        public void onError(String message, AsyncTaskState taskState);
    }

    interface ImageAPI {
        @Multipart
        @POST("/images")
        ImageResponse sendStatus(@Part("image") TypedFile statusImage,
                                 @Part("type") String imageType,
                                 @Part("crate_post") int crate_post);
    }
}
