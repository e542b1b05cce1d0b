/*
 * Posts a status the user has built and shows progress in the accept view. Text and link statuses
 * go straight to the interactor. A photo takes two requests: the file is uploaded first, then the
 * returned image id is set on a pending ImageStatus that is posted. Each request reports through
 * one of four listener fields. The text, link and photo-post listeners close the view on success,
 * and every error path hides the progress bar and shows a message without closing the view.
 */
package com.tordevel.presenter.newsfeed;

import android.content.Context;

import com.tordevel.MyApplication;
import com.tordevel.R;
import com.tordevel.data.interactors.newsfeed.INewsFeedInteractor;
import com.tordevel.data.interactors.newsfeed.NewsFeedInteractor;
import com.tordevel.data.model.Async.AsyncTaskState;
import com.tordevel.data.model.Async.ImageAsyncTask;
import com.tordevel.data.model.Async.ImageStatusAsyncTask;
import com.tordevel.data.model.Async.LinkStatusAsyncTask;
import com.tordevel.data.model.Async.TextStatusAsyncTask;
import com.tordevel.data.model.newsfeed.status.ImageResponse;
import com.tordevel.data.model.newsfeed.status.ImageStatus;
import com.tordevel.data.model.newsfeed.status.LinkStatus;
import com.tordevel.data.model.newsfeed.status.Status;
import com.tordevel.data.model.newsfeed.status.StatusResponse;
import com.tordevel.view.newsfeed.newsfeedstatus.INewsFeedAcceptStatusView;

import java.io.File;

public class NewsFeedAcceptStatusPresenter implements INewsFeedAcceptStatusPresenter {

    private INewsFeedAcceptStatusView _newsFeedAcceptStatusView;
    private INewsFeedInteractor _newsFeedInteractor;
    private INewsFeedStatusDialogPresenter _newsFeedStatusDialogPresenter;
    /**
     * A single pending photo post shared by all uploads. Calling setPhotoToApi again before an
     * upload returns replaces it, and that earlier upload's id is then set on the newer post.
     */
    private ImageStatus _imageStatus;

    public NewsFeedAcceptStatusPresenter(INewsFeedAcceptStatusView newsFeedStatusView, NewsFeedInteractor newsFeedInteractor, INewsFeedStatusDialogPresenter newsFeedStatusDialogPresenter) {
        _newsFeedAcceptStatusView = newsFeedStatusView;
        _newsFeedInteractor = newsFeedInteractor;
        _newsFeedStatusDialogPresenter = newsFeedStatusDialogPresenter;
    }

    /**
     * Replaces the dialog presenter given to the constructor.
     */
    public void setPresenter(INewsFeedStatusDialogPresenter newsFeedStatusDialogPresenter){
        _newsFeedStatusDialogPresenter = newsFeedStatusDialogPresenter;
    }

    @Override
    public void sendStatus(Status status) {
        // The progress bar shown next is hidden by _statusListener on a non-null success or on an
        // error.
        _newsFeedInteractor.sendStatus(_statusListener, status);
        _newsFeedAcceptStatusView.showProgressBar();
    }

    @Override
    public void sendLinkStatus(LinkStatus linkStatus) {
        // Same flow as sendStatus, reported through _linkListener.
        _newsFeedInteractor.sendLinkStatus(_linkListener, linkStatus);
        _newsFeedAcceptStatusView.showProgressBar();
    }

    @Override
    public void setPhotoToApi(File file, String sentence, int isPublic, String postType, Context context) {
        // The upload starts before _imageStatus is built. onImageLoaded reads _imageStatus, so it
        // must be assigned by the time the upload's success callback runs.
        _newsFeedInteractor.setImageId(_imageListener, file, context);
        _imageStatus = createImageStatus(postType, isPublic, sentence);
        _newsFeedAcceptStatusView.showProgressBar();
    }

    private ImageAsyncTask.ImageListener _imageListener = new ImageAsyncTask.ImageListener() {

        @Override
        public void onImageLoaded(ImageResponse imageResponse) {
            // The server's image id ties the uploaded file to the post. The second request goes
            // out only after the upload succeeds, and the progress bar stays up across both
            // requests.
            _imageStatus.setImageId(imageResponse.getId());
            _newsFeedInteractor.sendPhotoStatus(_imageStatusListener, _imageStatus);
        }

        @Override
        public void onError(String errorMessage, AsyncTaskState asyncTaskState) {
            // Shows the upload's own error message. Failures of the post requests show the fixed
            // retrofit_error text instead.
            _newsFeedAcceptStatusView.showImageSizeError(errorMessage);
            _newsFeedAcceptStatusView.progressBarDismiss();
        }
    };

    private ImageStatusAsyncTask.StatusListener _imageStatusListener = new ImageStatusAsyncTask.StatusListener() {
        @Override
        public void onStatusLoaded(StatusResponse status) {
            // Unlike the text and link listeners, this one closes the view without checking the
            // response for null.
            _newsFeedAcceptStatusView.progressBarDismiss();
            _newsFeedAcceptStatusView.onCloseView();
        }

        @Override
        public void onError(String errorMessage, AsyncTaskState asyncTaskState) {
            onStatusError();
        }
    };

    private TextStatusAsyncTask.StatusListener _statusListener = new TextStatusAsyncTask.StatusListener(){

        @Override
        public void onStatusLoaded(StatusResponse status) {
            // A null response neither hides the progress bar nor closes the view.
            if(status != null){
                _newsFeedAcceptStatusView.progressBarDismiss();
                _newsFeedAcceptStatusView.onCloseView();
            }
        }

        @Override
        public void onError(String errorMessage, AsyncTaskState asyncTaskState) {
            onStatusError();
        }
    };

    private LinkStatusAsyncTask.StatusListener _linkListener = new LinkStatusAsyncTask.StatusListener() {

        @Override
        public void onStatusLoaded(StatusResponse linkStatus) {
            if(linkStatus != null){
                _newsFeedAcceptStatusView.progressBarDismiss();
                _newsFeedAcceptStatusView.onCloseView();
            }
        }

        @Override
        public void onError(String errorMessage, AsyncTaskState asyncTaskState) {
            onStatusError();
        }
    };

    /**
     * A failed post keeps the screen open, shows the Done button again and says so.
     */
    private void onStatusError() {
        // Shared by the three post listeners. It shows a generic request error through the view's
        // image-size error display.
        _newsFeedAcceptStatusView.progressBarDismiss();
        _newsFeedAcceptStatusView.showImageSizeError(MyApplication.getContext().getString(R.string.retrofit_error));
    }

    /**
     * Builds the post without its image id, which onImageLoaded fills in once the upload returns.
     * isPublic is passed through as the caller's int flag.
     */
    private ImageStatus createImageStatus(String postType, int isPublic, String sentence){
        ImageStatus imageStatus = new ImageStatus();
        imageStatus.setPostType(postType);
        imageStatus.setPublic(isPublic);
        imageStatus.setContent(sentence);

        return imageStatus;
    }

}
