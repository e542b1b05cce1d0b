/*
 * Receives PhotoPicker's results: a photo URI, a failure, or a delete request.
 */
package com.tordevel.utils.photopicker;

import android.net.Uri;

public interface IPhotoCallback {
    void onPhotoLoaded(Uri mCurrentPhotoUri);
    void onError();
    void deletePhoto();
}
