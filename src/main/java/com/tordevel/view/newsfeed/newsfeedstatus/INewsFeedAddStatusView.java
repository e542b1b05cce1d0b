/*
 * Declares the calls a presenter makes on the add-status screen: opening the camera or gallery
 * picker, showing a picked image or an accepted photo with its sentence, and reporting sentence,
 * camera, gallery or link errors as text.
 */
package com.tordevel.view.newsfeed.newsfeedstatus;

import android.app.Activity;
import android.net.Uri;

import com.tordevel.presenter.newsfeed.INewsFeedAddStatusPresenter;

/**
 * Interface between Newsfeed Add Status Fragment and Newsfeed Add Status Presenter
 */
public interface INewsFeedAddStatusView {

    void setPresenter(INewsFeedAddStatusPresenter presenter);

    void showCameraPicker();

    void showGalleryPicker();

    void showPhotoAfterAccept(String sentence, Uri file);

    void showImageStatusBeforeAccept(Uri mImageUri);

    void showSentenceError(String error);

    void showCameraError(String error);

    void showGalleryError(String error);

    void showAddLinkError(String error);

    Activity getActivity();
}
