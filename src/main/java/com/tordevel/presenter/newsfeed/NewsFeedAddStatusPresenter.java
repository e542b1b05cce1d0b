/*
 * Validates the link and sentence a user types for a status and handles photo picking. Camera and
 * gallery clicks are forwarded to the view's pickers. The picked Uri is turned into a file,
 * resized through PhotoPicker and handed back to the view as a preview before the status is
 * accepted.
 */
package com.tordevel.presenter.newsfeed;

import android.content.ContentResolver;
import android.net.Uri;
import android.util.Log;
import android.webkit.URLUtil;

import com.tordevel.data.interactors.newsfeed.INewsFeedInteractor;
import com.tordevel.data.interactors.newsfeed.NewsFeedInteractor;
import com.tordevel.data.model.Async.AsyncTaskState;
import com.tordevel.data.model.Async.ImageAsyncTask;
import com.tordevel.data.model.newsfeed.status.ImageResponse;
import com.tordevel.data.model.newsfeed.status.ImageStatus;
import com.tordevel.utils.photopicker.PhotoPicker;
import com.tordevel.view.newsfeed.newsfeedstatus.INewsFeedAddStatusView;

import java.io.File;

public class NewsFeedAddStatusPresenter implements INewsFeedAddStatusPresenter {

    /**
     * Exclusive upper bound: sentences of 1 to 1023 characters pass.
     */
    public static final int SENTENCE_MAX_LENGTH = 1024;

    private INewsFeedAddStatusView _newsFeedStatusView;
    private INewsFeedInteractor _newsFeedInteractor;
    private INewsFeedStatusDialogPresenter _newsFeedStatusDialogPresenter;
    private ImageAsyncTask.ImageListener _imageListener = new ImageAsyncTask.ImageListener() {

        @Override
        public void onImageLoaded(ImageResponse imageResponse) {
            Log.e("image", "image id: " + imageResponse.getId());
        }

        @Override
        public void onError(String errorMessage, AsyncTaskState asyncTaskState) {
        }
    };
    private ImageStatus _imageStatus;

    public NewsFeedAddStatusPresenter(INewsFeedAddStatusView newsFeedStatusView, NewsFeedInteractor newsFeedInteractor, INewsFeedStatusDialogPresenter newsFeadStatusDialogPresenter){

        _newsFeedStatusView = newsFeedStatusView;
        _newsFeedInteractor = newsFeedInteractor;
        _newsFeedStatusDialogPresenter = newsFeadStatusDialogPresenter;
    }

    @Override
    public boolean checkCorrectnessOfLink(String link) {
        boolean isCorrectLink = false;
        // A syntax check by Android's URLUtil based on the string's scheme prefix. Nothing is
        // fetched, so an unreachable address still passes, while null or empty input fails.
        if(URLUtil.isValidUrl(link)){
            isCorrectLink = true;
        }

        return isCorrectLink;
    }

    @Override
    public boolean checkCorrectnessOfSentence(String sentence) {
        boolean isCorrectSentence = false;

        // Example: "" gives false, "Hi" gives true, and a 1024-character sentence gives false.
        if(sentence.length() > 0 && sentence.length() < SENTENCE_MAX_LENGTH){
            isCorrectSentence = true;
        }

        return isCorrectSentence;
    }

    @Override
    public void onAddPhotoFromCameraClicked() {
        _newsFeedStatusView.showCameraPicker();
    }

    @Override
    public void onAddPhotoFromGalleryClicked() {
        _newsFeedStatusView.showGalleryPicker();
    }

    @Override
    public void onPhotoLoaded(Uri resultUri) {
        File file = null;

        String scheme = resultUri.getScheme();

        // file Uris map straight to a path. content Uris are resolved by PhotoPicker using the
        // view's activity.
        if(scheme.equals(ContentResolver.SCHEME_FILE)){
            file = new File(resultUri.getPath());
        }
        else if (scheme.equals(ContentResolver.SCHEME_CONTENT)){
            file = PhotoPicker.getFileFromGallery(resultUri, _newsFeedStatusView.getActivity());
        }
        // The preview uses the Uri that PhotoPicker returns for the resized image, not the picked
        // one.
        resultUri = PhotoPicker.getResizedImageUri(file);

        _newsFeedStatusView.showImageStatusBeforeAccept(resultUri);
    }

}
