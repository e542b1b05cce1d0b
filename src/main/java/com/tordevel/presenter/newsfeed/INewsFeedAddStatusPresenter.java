/*
 * Contract for composing a status: checking link and sentence input, and requesting and then
 * receiving a photo from the camera or gallery.
 */
package com.tordevel.presenter.newsfeed;

import android.net.Uri;

public interface INewsFeedAddStatusPresenter {
    boolean checkCorrectnessOfLink(String link);

    boolean checkCorrectnessOfSentence(String sentence);

    void onAddPhotoFromCameraClicked();

    void onAddPhotoFromGalleryClicked();

    void onPhotoLoaded(Uri resultUri);
}
