/*
 * Runs two chains of Retrofit calls against OpenThemeApi. The count chain fetches the open-theme
 * list and reports its size. The send chain fetches the list, uploads a cover image built from the
 * card's theme and a gallery Uri, and posts cover data linking the first open theme to the
 * uploaded image. It then applies that theme to the card, reporting onSuccess after the last step
 * or onError at the first failure. Each step starts the next from its success callback and hands
 * data on through fields set by sendOpenTheme and earlier steps, so the steps only work in this
 * order.
 */
package com.tordevel.data.interactors.opentheme;

import android.net.Uri;
import android.util.Log;

import com.tordevel.MyApplication;
import com.tordevel.data.interactors.api.OpenThemeApi;
import com.tordevel.data.model.Async.FileUtils;
import com.tordevel.data.model.Async.RestAdapterHolder;
import com.tordevel.data.model.opentheme.OpenThemeList;
import com.tordevel.model.card.Card;
import com.tordevel.utils.photopicker.PhotoPicker;

import java.io.File;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class OpenThemeInteractor {

    private static final String TAG = OpenThemeInteractor.class.getSimpleName();
    private static final String OPEN_THEMES_TYPE = "unused";

    /**
     * _card and _coverUri are set by sendOpenTheme and read later by steps 3 to 5.
     */
    private Card _card;
    private Uri _coverUri;
    private OpenThemeList _openThemeList;
    /**
     * Filled when step 3 succeeds; step 4 reads its id.
     */
    private SendCoverImageResponse _sendCoverImageResponse;

    private IOpenThemeCallback _openThemeCallback;
    /**
     * The two flows keep separate callback fields, so a count request does not replace the send
     * flow's callback.
     */
    private IOpenThemeCountCallback _openThemeCountCallback;

    private Callback<OpenThemeList> _openThemeListCountCallback = new Callback<OpenThemeList>() {
        @Override
        public void success(OpenThemeList mOpenThemeList, Response response) {
            // Reports the list size: three entries give onSuccess(3), and an empty list gives
            // onSuccess(0).
            _openThemeCountCallback.onSuccess(mOpenThemeList.getData().size());
        }

        @Override
        public void failure(RetrofitError error) {
            _openThemeCountCallback.onError();
        }
    };

    private Callback<OpenThemeList> _openThemeListCallback = new Callback<OpenThemeList>() {
        @Override
        public void success(OpenThemeList mOpenThemeList, Response response) {
            _openThemeList = mOpenThemeList;
            // The list must be stored before the next step, because steps 4 and 5 read its first
            // entry. With no entry the chain ends with onError before the upload.
            if (mOpenThemeList.getData().isEmpty()) {
                _openThemeCallback.onError();
            } else {
                sendCoverImage();
            }
            Log.e(TAG, "openThemeList size: " + mOpenThemeList.getData().size());
        }

        @Override
        public void failure(RetrofitError error) {
            _openThemeCallback.onError();
        }
    };

    private Callback<SendCoverImageResponse> _sendCoverImageCallback = new Callback<SendCoverImageResponse>() {
        @Override
        public void success(SendCoverImageResponse mSendCoverImageResponse, Response response) {
            _sendCoverImageResponse = mSendCoverImageResponse;
            // The response is stored first because sendCoverData reads it.
            sendCoverData();
            Log.e(TAG, "_sendCoverImageCallback: success");
        }

        @Override
        public void failure(RetrofitError error) {
            Log.e(TAG, "_sendCoverImageCallback: failure");
            _openThemeCallback.onError();
        }
    };

    private Callback<Void> _sendCoverDataCallback = new Callback<Void>() {
        @Override
        public void success(Void mVoid, Response response) {
            // Step 5 runs only after the cover data is accepted.
            applyThemeOnCard();
            Log.e(TAG, "_sendCoverDataCallback: success");
        }

        @Override
        public void failure(RetrofitError error) {
            Log.e(TAG, "_sendCoverDataCallback: failure");
            _openThemeCallback.onError();
        }
    };

    private Callback<Void> _applyThemeOnCardCallback = new Callback<Void>() {
        @Override
        public void success(Void mVoid, Response response) {
            // Only this callback reports success; any earlier failure ends the chain with onError.
            _openThemeCallback.onSuccess();
            Log.e(TAG, "_applyThemeOnCardCallback: success");
        }

        @Override
        public void failure(RetrofitError error) {
            Log.e(TAG, "_applyThemeOnCardCallback: failure");
            _openThemeCallback.onError();
        }
    };

    private OpenThemeApi _openThemeApi;

    //***********************************************
    //*************** OPEN THEME FLOW **************
    //***********************************************

    public OpenThemeInteractor() {
        // The API proxy is created once per instance and reused by both flows.
        _openThemeApi = RestAdapterHolder.getInstance().getRestAdapter().create(OpenThemeApi.class);
    }

    public void getOpenThemesCount(IOpenThemeCountCallback openThemeCountCallback) {
        _openThemeCountCallback = openThemeCountCallback;
        downloadOpenThemesCount();
    }

    //1. get open theme count
    private void downloadOpenThemesCount() {
        _openThemeApi.getOpenThemes(OPEN_THEMES_TYPE, "theme.cover", _openThemeListCountCallback);
    }


    public void sendOpenTheme(Card card, Uri uri, IOpenThemeCallback openThemeCallback) {
        _card = card;
        _coverUri = uri;
        _openThemeCallback = openThemeCallback;
        downloadOpenThemes();
    }

    //2. download
    private void downloadOpenThemes() {
        _openThemeApi.getOpenThemes(OPEN_THEMES_TYPE, "theme.cover", _openThemeListCallback);
    }

    //3. send cover image
    private void sendCoverImage() {
        // Both ids come from the card's theme, so the card passed to sendOpenTheme needs a
        // non-null theme.
        String backgroundId = _card.getTheme().getBackgroundId();
        String coverId = _card.getTheme().getCoverId();
        TypedFile coverImageFile = getCoverFile();

        _openThemeApi.sendCoverImage(backgroundId, coverImageFile, coverId, _sendCoverImageCallback);
    }

    //4. send cover data
    private void sendCoverData() {

        // Uses the first open theme; the list is non-empty here because step 2 stops on an empty
        // list.
        String openThemeId = _openThemeList.getData().get(0).getId();
        // The uploaded image's numeric id becomes a string, so 42 becomes "42".
        String coverId = Integer.toString(_sendCoverImageResponse.getId());
        String bgImageId = _card.getTheme().getBackgroundId();

        _openThemeApi.sendCoverData(openThemeId, coverId, bgImageId, "", _sendCoverDataCallback);
    }

    //5. apply
    private void applyThemeOnCard() {
        // Same first open theme as in step 4.
        String openThemeId = _openThemeList.getData().get(0).getId();
        String cardId = _card.getId();

        _openThemeApi.applyTheme(openThemeId, cardId, "", _applyThemeOnCardCallback);
    }


    private TypedFile getCoverFile() {
        // Resolves the gallery Uri to a File using the application context, then wraps it with its
        // detected MIME type for upload.
        File file = PhotoPicker.getFileFromGallery(_coverUri, MyApplication.getContext());
        TypedFile coverImageFile = new TypedFile(FileUtils.getMimeTypeFromFile(file), file);
        return coverImageFile;
    }

}
