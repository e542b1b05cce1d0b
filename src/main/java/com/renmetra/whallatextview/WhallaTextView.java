/*
 * Renders a message string in a text view in one of two ways: if the whole text is a sticker code,
 * it shows one sticker image; otherwise it replaces emoticon codes with images. In both cases,
 * mention tags become clickable "@name" spans, and images are fetched through Picasso.
 * setText(String) cancels pending downloads, resets the per-text bookkeeping and calls
 * analyzeString, which picks the path. Placeholder images are shown at once and swapped for real
 * bitmaps when the Picasso callbacks arrive. Those callbacks read _text, _userTags,
 * _descriptionList and the download maps that setText last filled.
 */
package com.renmetra.whallatextview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.renmetra.whallatextview.models.CustomIcon;
import com.renmetra.whallatextview.models.CustomSticker;
import com.renmetra.whallatextview.models.EmojiDescription;
import com.renmetra.whallatextview.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WhallaTextView extends CustomFontTextView {
    private static final String WHALLA_TEXTVIEW_TAG = "WhallaTextView";
    /**
     * Stickers are looked up at this multiple of the text size, e.g. a 40px text size gives a
     * sticker size of 200.
     */
    private static final int STICKER_SIZE_MULTIPLIER = 5;
    /**
     * One entry per distinct emoticon code found in the current text; an entry's list index is the
     * number stored in _targetsMap and used as the key of _downloadedBitmapsMap.
     */
    private List<EmojiDescription> _descriptionList;
    private HashMap<String, CustomIcon> _customIconsHashMap;
    private HashMap<String, CustomSticker> _customStickersMap;
    private Context _context;
    /**
     * Keeping each Target as a key holds a strong reference while Picasso loads, since Picasso
     * keeps targets only weakly; it also lets setText cancel them.
     */
    private HashMap<Target, Integer> _targetsMap;
    /**
     * Indexes in the order their downloads finished; when its size equals _descriptionList's size,
     * every emoticon has a bitmap.
     */
    private List<Integer> _indexesOfDownloadedBitmaps;
    private HashMap<Integer, Bitmap> _downloadedBitmapsMap;
    /**
     * Text after mention tags were replaced, read later by the download callbacks.
     */
    private String _text;
    private List<String> _userTags;

    /**
     * A single shared target for the sticker path, so a new sticker request made through it
     * supersedes the previous one.
     */
    private Target _stickerTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            logMe("sticker loaded !");
            // On the sticker path _text is exactly the sticker key, so this looks up the sticker
            // that was requested.
            CustomSticker customSticker = _customStickersMap.get(_text);
            String stickerCode = "";
            if (customSticker != null) {
                stickerCode = customSticker.getStickerCode();
            }
            SpannableString spannableString =  new SpannableString(stickerCode);
            ImageSpan imageSpan = new ImageSpan(_context, bitmap);
            int startIndex = _text.indexOf(_text);
            spannableString.setSpan(imageSpan, startIndex, startIndex + stickerCode.length(), 0);
            setText(spannableString);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            logMe("sticker bitmapFailed");
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    public WhallaTextView(Context context) {
        super(context);
        _context = context;
        init();
    }

    public WhallaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _context = context;
        init();
    }

    public WhallaTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        _context = context;
        init();
    }

    public WhallaTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        _context = context;
        init();
    }

    /**
     * Runs after the super constructor, so getTextSize already reflects any XML attributes when
     * the maps are built.
     */
    private void init() {
        initSpans();
        _customIconsHashMap = WhallaTextViewManager.getEmoticons((int) getTextSize());
        _customStickersMap = WhallaTextViewManager.getStickers((int) (getTextSize() * STICKER_SIZE_MULTIPLIER));
        // LinkMovementMethod is required for the UserClickableSpan clicks to be delivered; the
        // auto-link mask also lets Linkify add web, email, phone and map links.
        setMovementMethod(LinkMovementMethod.getInstance());
        int mask = Linkify.ALL;
        setAutoLinkMask(mask);
    }

    private void initSpans() {
        _descriptionList = new ArrayList<>();
        _targetsMap = new HashMap<>();
        _indexesOfDownloadedBitmaps = new ArrayList<>();
        _downloadedBitmapsMap = new HashMap<>();
    }

    /**
     * Calls with a SpannableString bind here rather than to setText(String), so the spannable text
     * built by this class is shown as-is and never parsed again.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    public void setText(String text) {
        // The previous text's downloads are cancelled and its emoticon bookkeeping dropped, so a
        // late or failed download cannot change the new text.
        Picasso.with(_context).cancelRequest(_stickerTarget);
        for (Target target : _targetsMap.keySet()) {
            Picasso.with(_context).cancelRequest(target);
        }
        initSpans();
        analyzeString(text);
    }

    /**
     * This is the main function generating desired spannable string
     * Rules:
     * 1. return a list of userTags => {@[name:12345]};
     * 2. replace user mentions with usernames => "Instead of {@[name:12345]} just {@name} ";
     * 3. add userClickableSpans where userMention position is
     * 4. if string is composed of a sticker only return that sticker
     * 5. otherwise place the custom emoticons found in the text
     */
    private SpannableString analyzeString(String text) {
        // The order matters: tags are collected from the raw text, and the spans and emoticons are
        // then placed on the text after the tags were shortened, so the indexes match what is
        // displayed.
        _userTags = getUserTags(text);
        _text = replaceUserTags(_userTags, text);
        SpannableString spannableString = addUserSpans(_userTags, _text);
        // The sticker path is taken only when the entire text equals a sticker key; a sticker code
        // inside a longer message is treated as plain text.
        if (hasStickersOnly(_text)){
            placeSticker(_text, spannableString);
        } else {
            boolean hasCustomEmoticons = placeCustomEmoticons(_text, spannableString);
            // When emoticons were found, placeCustomEmoticons has already set the text.
            if (!hasCustomEmoticons) {
                super.setText(spannableString);
            }
        }
        return spannableString;
    }


    private void placeSticker(String text, SpannableString spannableString) {
        CustomSticker customSticker = _customStickersMap.get(text);
        // The placeholder stays until _stickerTarget receives the downloaded bitmap.
        ImageSpan imageSpan = new ImageSpan(_context, R.drawable.sticker_placeholder);
        String stickerCode = customSticker.getStickerCode();
        int startIndex = text.indexOf(stickerCode);
        spannableString.setSpan(imageSpan, startIndex, startIndex + stickerCode.length(), 0);
        setText(spannableString);
        downloadSticker(customSticker);
    }

    private void downloadSticker(CustomSticker customSticker) {
        // The download size comes from a dimension resource, not from the size used to build
        // _customStickersMap.
        int stickerSizeInPx = getResources().getDimensionPixelSize(R.dimen.sticker_size);
        Picasso.with(_context).load(customSticker.getUrl())
                .resize(stickerSizeInPx, stickerSizeInPx)
                .centerInside()
                .into(_stickerTarget);
    }

    private boolean hasStickersOnly(String text) {
        if (_customStickersMap != null) {
            Set<String> stickersKeySet = _customStickersMap.keySet();
            boolean containsStickers = stickersKeySet.contains(text);
            return containsStickers;
        } else {
            return false;
        }
    }

    /**
     * For each emoticon code in the text, only its first occurrence gets a placeholder here; every
     * occurrence gets the real image once loadCustomBitmapsIntoText runs. Returns true if at least
     * one code was found.
     */
    private boolean placeCustomEmoticons(String text, SpannableString spannableString) {
        boolean hasEmoticon = false;
        Set<String> set = _customIconsHashMap.keySet();
        for (String emot : set) {
            if (text.contains(emot)) {
                hasEmoticon = true;
                int startIndex = text.indexOf(emot);
                EmojiDescription description = new EmojiDescription(emot, startIndex, startIndex + emot.length());

                ImageSpan imageSpan = new ImageSpan(_context, R.drawable.emot_placeholder);
                spannableString.setSpan(imageSpan, startIndex, startIndex + emot.length(), 0);
                super.setText(spannableString);
                _descriptionList.add(description);

                // This index identifies the emoticon through its download and is used by the
                // callback to find its description and bitmap.
                int indexOfDescription = _descriptionList.indexOf(description);
                CustomIcon customIcon = _customIconsHashMap.get(emot);
                downloadImage(customIcon, indexOfDescription);
            }
        }
        return hasEmoticon;
    }

    private void downloadImage(CustomIcon customIcon, int index) {
        Target newTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // The map lookup turns this target back into its emoticon's description index.
                int i = _targetsMap.get(this);
                _downloadedBitmapsMap.put(i, bitmap);
                _indexesOfDownloadedBitmaps.add(i);
                loadCustomBitmapsIntoText();
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                logMe("onBitmapFailed: ");
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        // The entry is added before loading because Picasso can call onBitmapLoaded synchronously
        // from its memory cache, and the lookup in onBitmapLoaded would otherwise fail.
        _targetsMap.put(newTarget, index);
        Picasso.with(_context).load(customIcon.getUrl()).resize(customIcon.getWidth(), customIcon.getHeight()).into(newTarget);
    }

    private void loadCustomBitmapsIntoText() {
        logMe("loadCustomBitmapsIntoText");
        // A failed download never adds an index, so in that case the text keeps its placeholders.
        if (_indexesOfDownloadedBitmaps.size() == _descriptionList.size()) {
            logMe("loading ready bitmaps");
            // The text is rebuilt from scratch, so the mention spans are kept and the old
            // placeholder spans are dropped.
            SpannableString spannableString = addUserSpans(_userTags, _text);
            for (Integer i : _indexesOfDownloadedBitmaps) {
                EmojiDescription description = _descriptionList.get(i);
                String emotToReplace = description.getEmotToReplace();
                int ocurrances = StringUtils.substringOccurance(_text, emotToReplace);
                String textToReplace = _text;

                // Occurrences are found one by one: after each, it is overwritten in textToReplace
                // with a string of the given length, so the next indexOf moves on. Example: for
                // "hi :) :)" the spans land at 3–5 and then at 6–8. Pattern.quote is used because
                // replaceFirst takes a regex and codes such as ":)" contain metacharacters.
                for (int k = 0; k < ocurrances; k++) {
                    int startAt = textToReplace.indexOf(emotToReplace);
                    int endAt = startAt + emotToReplace.length();
                    Bitmap placeholderBitmap = _downloadedBitmapsMap.get(i);
                    ImageSpan imageSpan = new ImageSpan(_context, placeholderBitmap);
                    spannableString.setSpan(imageSpan, startAt, endAt, 0);
                    setText(spannableString);

                    textToReplace = textToReplace.replaceFirst(Pattern.quote(emotToReplace), StringUtils.createReplacingStringWithLength(emotToReplace.length()));
                }
            }
        }
    }

    private List<String> getUserTags(String text) {
        StringBuffer sb = new StringBuffer();
        List<String> list = new ArrayList<>();
        // Matches tags such as "@[john doe:42]": letters, digits, underscores or spaces for the
        // name, then a colon and digits.
        Pattern p = Pattern.compile("(@\\[[\\w\\s]*:\\d+\\])");
        Matcher m = p.matcher(text);
        while (m.find()) {
            list.add(m.group(1));
        }
        m.appendTail(sb);
        return list;
    }

    private String replaceUserTags(List<String> list, String text) {
        String textWithUsers = new String(text);
        for (String s : list) {
            // For "@[john doe:42]", parts are "@[john doe" and "42]". The name has no colon, so
            // splitting on ":" gives these two parts, and the result is "@john doe".
            String[] parts = s.split(":");
            String username = parts[0].substring(2);
            textWithUsers = textWithUsers.replace(s, "@"+username);
        }
        return textWithUsers;
    }

    private SpannableString addUserSpans(List<String> list, String text) {
        SpannableString spannableString = new SpannableString(text);
        for (String s : list) {
            String[] parts = s.split(":");
            String username = parts[0].substring(2);
            // Dropping the closing bracket from "42]" leaves the user id "42".
            String userId = parts[1].substring(0, parts[1].length()-1);

            int ocurrances = StringUtils.substringOccurance(text, "@"+username);
            int stringIndexCalcStart = 0;
            for (int i=0; i < ocurrances; i++) {
                int startAt = text.indexOf("@"+username, stringIndexCalcStart);
                // The search resumes after this match, so each occurrence gets its own span.
                stringIndexCalcStart = startAt + ("@"+username).length();
                UserClickableSpan span = new UserClickableSpan(userId);
                spannableString.setSpan(span, startAt, startAt + ("@"+username).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    private void logMe(String str) {
    }

    /**
     * Each mention span carries only the user id and routes clicks to WhallaTextViewManager's
     * static listener.
     */
    class UserClickableSpan extends ClickableSpan {

        private String _userId;

        public UserClickableSpan(String userId) {
            _userId = userId;
        }

        @Override
        public void onClick(View widget) {
            WhallaTextViewManager.onUserMentionClick(widget.getContext(), _userId);
        }
    }
}
