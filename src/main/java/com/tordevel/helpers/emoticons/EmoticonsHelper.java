/*
 * Downloads emoticon groups through EmoticonsInteractor. On success it builds two text-to-URL
 * holders for WhallaTextViewManager and a sorted ViewModel stored in CacheManager, then forwards
 * the list to the caller's callback. A failure is retried after a 300 ms delay, up to 10 times,
 * before the caller receives onError. The holders are built once and cached in fields, so later
 * downloads reuse the first ones. The caller's callback and the attempt counter are instance state
 * shared across retries.
 */
package com.tordevel.helpers.emoticons;

import android.os.Handler;
import android.support.annotation.NonNull;

import com.tordevel.data.interactors.emoticons.EmoticonsInteractor;
import com.tordevel.data.interactors.emoticons.IEmoticonsCallback;
import com.tordevel.data.interactors.emoticons.IEmoticonsInteractor;
import com.tordevel.data.model.emoticons.EmoticonsModel;
import com.tordevel.data.model.emoticons.Icon;
import com.renmetra.view.imagetabbedview.CacheManager;
import com.renmetra.view.imagetabbedview.viewmodel.ViewModel;
import com.renmetra.view.imagetabbedview.viewmodel.ViewModelGroupItem;
import com.renmetra.view.imagetabbedview.viewmodel.ViewModelItem;
import com.renmetra.whallatextview.WhallaTextViewManager;
import com.renmetra.whallatextview.models.EmoticonsHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EmoticonsHelper {

    /**
     * Milliseconds passed to Handler.postDelayed before each retry.
     */
    private static final int DELAY_BETWEEN_ATTEMPTS = 300;
    /**
     * Retries allowed after the first failure: a request that fails every time is sent 11 times
     * before onError.
     */
    private static final int MAX_ATTEMPTS = 10;

    private IEmoticonsInteractor _emoticonsInteractor;
    /**
     * Only one caller callback is kept. A newer downloadEmoticons call replaces it, and this
     * includes retries already scheduled, because they read the field when they run.
     */
    private IEmoticonsCallback _callback;
    /**
     * Counts retries in the current run of failures; reset to 0 on success and after onError is
     * reported.
     */
    private int _attempts;

    public EmoticonsHelper() {
        _emoticonsInteractor = new EmoticonsInteractor();
    }

    public void downloadEmoticons(IEmoticonsCallback callback) {
        // Stored before the request so the result handler and the retry runnable both reach the
        // same caller.
        _callback = callback;
        _emoticonsInteractor.getEmoticons(_emoticonsCallback);
    }

    /**
     * Cache used by getEmoticonsHolder; once set, new data no longer changes it.
     */
    private EmoticonsHolder _emoticonsHolder;
    private EmoticonsHolder _stickersHolder;

    /**
     * Internal listener given to the interactor; it updates the shared managers before calling the
     * caller's callback.
     */
    private IEmoticonsCallback _emoticonsCallback = new IEmoticonsCallback() {
        @Override
        public void onDataLoaded(List<EmoticonsModel> emoticonsModels) {

            // A success ends any run of failures, so the next error starts again with a full 10
            // retries.
            _attempts = 0;
            EmoticonsHolder emoticonsHolder = getEmoticonsHolder(emoticonsModels);
            EmoticonsHolder stickersHolder = getStickersHolder(emoticonsModels);
            WhallaTextViewManager.setEmoticons(emoticonsHolder);
            WhallaTextViewManager.setStickers(stickersHolder);

            ViewModel content = createContent(emoticonsModels);
            CacheManager.setContent(content);
            if (_callback != null) {
                _callback.onDataLoaded(emoticonsModels);
            }
        }

        @Override
        public void onError() {
            tryToDownloadAgain();
        }
    };

    /**
     * Builds a holder on the first call only, putting each icon's text and URL at the same index
     * in two lists; later calls ignore the argument and return the cached holder.
     */
    public EmoticonsHolder getEmoticonsHolder(List<EmoticonsModel> emoticonsModelArrayList) {
        EmoticonsHolder holder = new EmoticonsHolder();

        if (_emoticonsHolder == null) {

            List<String> emoticonsToReplace = new ArrayList<>();
            List<String> urlList = new ArrayList<>();

            List<Icon> emoticons = extractEmoticonsOnly(emoticonsModelArrayList);

            // A null result means there is no non-emoji group, which gives a holder with two empty
            // lists.
            if (emoticons != null) {
                for (Icon icon : emoticons) {
                    emoticonsToReplace.add(icon.getText());
                    urlList.add(icon.getUrl());
                }
            }

            holder.setEmotIconList(emoticonsToReplace);
            holder.setUrlsList(urlList);
            _emoticonsHolder = holder;
        }
        else {
            holder = _emoticonsHolder;
        }

        return holder;
    }

    public EmoticonsHolder getStickersHolder(List<EmoticonsModel> emoticonsModelArrayList) {
        EmoticonsHolder holder = new EmoticonsHolder();

        // Same caching as getEmoticonsHolder, but filled from the groups whose getIsEmoji() is
        // true.
        if (_stickersHolder == null) {
            List<String> stickerToReplace = new ArrayList<>();
            List<String> urlList = new ArrayList<>();

            List<Icon> emoticons = extractStickersOnly(emoticonsModelArrayList);

            for (Icon icon : emoticons) {
                stickerToReplace.add(icon.getText());
                urlList.add(icon.getUrl());
            }

            holder.setEmotIconList(stickerToReplace);
            holder.setUrlsList(urlList);
            _stickersHolder = holder;
        }
        else {
            holder = _stickersHolder;
        }

        return holder;
    }

    private List<Icon> extractStickersOnly(List<EmoticonsModel> emoticonsModelArrayList) {
        List<Icon> stickers = new ArrayList<>();

        for (EmoticonsModel model : emoticonsModelArrayList) {
            // This merges icons from every matching group, so groups with 2 and 3 icons yield 5.
            if (model.getIsEmoji()) {
                stickers.addAll(model.getIcons());
            }
        }

        return stickers;
    }

    // Returns the icons of the last non-emoji group, or null if there is none
    private List<Icon> extractEmoticonsOnly(List<EmoticonsModel> emoticonsModelArrayList) {
        List<Icon> emoticons = null;

        if(emoticonsModelArrayList != null) {
            for (EmoticonsModel model : emoticonsModelArrayList) {
                if (!model.getIsEmoji()) {
                    // Each match overwrites the previous one, so for groups [P1, E, P2] only P2's
                    // icons are returned, without merging.
                    emoticons = model.getIcons();
                }
            }
        }

        return emoticons;
    }

    private ViewModel createContent(List<EmoticonsModel> emoticonsModels) {
        List<ViewModelGroupItem> list = new ArrayList<>();
        ViewModel result = new ViewModel(list);

        for (EmoticonsModel emoticonsModel : emoticonsModels) {
            List<ViewModelItem> itemList = createViewModelItems(emoticonsModel);

            // Each group keeps its getIsEmoji() flag so that the comparator below can order it.
            ViewModelGroupItem viewModelGroupItem = new ViewModelGroupItem(itemList, emoticonsModel.getIsEmoji());
            list.add(viewModelGroupItem);
        }

        // Collections.sort is stable, so non-emoji groups come first in their original order,
        // followed by emoji groups.
        Collections.sort(list, new EmojiGroupComparator());

        return result;
    }

    @NonNull
    private List<ViewModelItem> createViewModelItems(EmoticonsModel emoticonsModel) {
        List<ViewModelItem> itemList = new ArrayList<>();

        for (Icon icon : emoticonsModel.getIcons()) {
            ViewModelItem viewModelItem = new ViewModelItem(icon.getUrl(), icon.getText());
            itemList.add(viewModelItem);
        }

        return itemList;
    }

    private void tryToDownloadAgain() {
        // For example, with _attempts at 9 a failure schedules retry 10. The next failure then
        // sees 10, which is not below 10, and reports onError.
        if (shouldTryDownloadAgain()) {
            downloadAgain();
        }
        else {
            notifyAboutDownloadError();
        }
    }

    private boolean shouldTryDownloadAgain() {
        return _attempts < MAX_ATTEMPTS;
    }

    private void downloadAgain() {
        _attempts++;
        downloadAgainWithDelay();
    }

    private void downloadAgainWithDelay() {
        // A no-arg Handler binds to the calling thread's Looper, so onError must arrive on a
        // thread that has one, and the retry then runs on that thread.
        Handler h = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                downloadEmoticons(_callback);
            }
        };
        h.postDelayed(r, DELAY_BETWEEN_ATTEMPTS);
    }

    private void notifyAboutDownloadError() {
        // Reset so that a later downloadEmoticons call gets a fresh set of 10 retries.
        _attempts = 0;
        if (_callback != null) {
            _callback.onError();
        }
    }
}
