/*
 * Holds static, process-wide state for all text views: the emoticon and sticker holders, a context
 * and the mention-click listener. setEmoticons and setStickers keep a holder in memory and write
 * it to a local SnappyDB store under a fixed key. getEmoticons and getStickers read the in-memory
 * holder, falling back to that store, and convert it through WhallaTextViewHelper into
 * code-to-image maps of the requested pixel size. init must run before any store access, because
 * its context is what DbHelper opens the store with. onUserMentionClick forwards clicks from the
 * mention spans to the registered listener.
 */
package com.renmetra.whallatextview;

import android.content.Context;

import com.snappydb.SnappydbException;
import com.renmetra.whallatextview.models.CustomIcon;
import com.renmetra.whallatextview.models.CustomSticker;
import com.renmetra.whallatextview.models.EmoticonsHolder;
import com.renmetra.whallatextview.utils.WhallaTextViewHelper;
import com.renmetra.whallatextview.utils.localdb.DbHelper;
import com.renmetra.whallatextview.utils.localdb.SynchronizedDB;

import java.util.HashMap;

public class WhallaTextViewManager {
    /**
     * Store keys; emoticons and stickers are saved separately under these two keys.
     */
    private static final String EMOTICONS_LIST = "emoticons_list";
    private static final String STICKERS_LIST = "stickers_list";

    private static EmoticonsHolder _emoticonsHolder;
    private static EmoticonsHolder _stickersHolder;
    /**
     * Set only by init and passed to DbHelper for every read and write.
     */
    private static Context _context;
    private static UserMentionClickListener _userMentionClickListener;

    /**
     * Initialise the manager
     * @param c
     */
    public static void init(Context c) {
        _context = c;
    }

    /**
     * pass the URLs of your emoticons here
     * @param emoticonsHolder
     */
    public static void setEmoticons(EmoticonsHolder emoticonsHolder) {
        _emoticonsHolder = emoticonsHolder;
        //save them locally
        storeEmoticonsLocally(emoticonsHolder);
    }

    /**
     * pass the urls of the stickers here
     * @param stickersHolder
     */
    public static void setStickers(EmoticonsHolder stickersHolder) {
        _stickersHolder = stickersHolder;
        //save them locally
        storeStickersLocally(stickersHolder);
    }

    private static EmoticonsHolder getEmoticonsFromLocalDatabase() {
        return getHolderFromLocalDatabase(EMOTICONS_LIST);
    }

    private static void storeEmoticonsLocally(EmoticonsHolder holder) {
        storeHolderLocally(EMOTICONS_LIST, holder);
    }

    private static EmoticonsHolder getStickersFromLocalDatabase() {
        return getHolderFromLocalDatabase(STICKERS_LIST);
    }

    private static void storeStickersLocally(EmoticonsHolder holder) {
        storeHolderLocally(STICKERS_LIST, holder);
    }

    /**
     * Returns null when the read throws, and the holder getters treat null as "not stored".
     */
    private static EmoticonsHolder getHolderFromLocalDatabase(String key) {
        SynchronizedDB dataBase = DbHelper.getSynchronizedDB(_context);
        try {
            EmoticonsHolder  emoticons = dataBase.getObject(key, EmoticonsHolder.class);
            return emoticons;
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void storeHolderLocally(String key, EmoticonsHolder holder) {
        SynchronizedDB dataBase = DbHelper.getSynchronizedDB(_context);
        try {
            dataBase.put(key, holder);
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
    }

    /**
     * A new map is converted on every call; the same size is passed for both width and height.
     */
    public static HashMap<String, CustomIcon> getEmoticons(int iconSize) {
        return WhallaTextViewHelper.customIconListConverter(getEmoticonsHolder().getEmotIconList(), getEmoticonsHolder().getUrlsList(), iconSize, iconSize);
    }

    public static HashMap<String, CustomSticker> getStickers(int stickerSize) {
        return WhallaTextViewHelper.customStickerListConverter(getStickersHolder().getEmotIconList(), getStickersHolder().getUrlsList(), stickerSize, stickerSize);
    }

    private static EmoticonsHolder getEmoticonsHolder() {
        // Loaded lazily: if the store also has nothing, the field stays null and the next call
        // tries the store again.
        if (_emoticonsHolder == null) {
            EmoticonsHolder holder = getEmoticonsFromLocalDatabase();
            if (holder != null) {
                _emoticonsHolder = holder;
            }
        }
        return _emoticonsHolder;
    }

    private static EmoticonsHolder getStickersHolder() {
        if (_stickersHolder == null) {
            EmoticonsHolder holder = getStickersFromLocalDatabase();
            if (holder != null) {
                _stickersHolder = holder;
            }
        }
        return _stickersHolder;
    }

    /**
     * Sets user mentions click listener
     * @param userMentionClickListener
     */
    public static void setUserMentionClickListener(UserMentionClickListener userMentionClickListener) {
        _userMentionClickListener = userMentionClickListener;
    }

    /**
     * Invoked when a user mention was clicked
     * @param c
     * @param userId
     */
    public static void onUserMentionClick(Context c, String userId) {
        // With no listener registered, the click is ignored.
        if (_userMentionClickListener != null) {
            _userMentionClickListener.onUserMentionClick(c, userId);
        }
    }
}
