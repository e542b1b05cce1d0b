/*
 * Describes one emoticon occurrence found in a string: the matched text, where it starts and how
 * many chars it spans, plus slots for the Bitmap, ImageSpan and SpannableString used to render it.
 * The constructor fills only the match data. The three rendering fields stay null until their
 * setters are called, so callers must check them before use.
 */
package com.renmetra.whallatextview.models;

import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.style.ImageSpan;

public class EmojiDescription {

    public EmojiDescription(String emotToReplace,int indexInString,int emojiUnicodeLength) {
        this.emotToReplace = emotToReplace;
        this.indexInString = indexInString;
        this.emojiUnicodeLength = emojiUnicodeLength;
    }

    /**
     * Start offset of the match in the source string. Together with emojiUnicodeLength it marks
     * the matched range, e.g. index 4 and length 2 cover chars 4 and 5.
     */
    private int indexInString;
    private int emojiUnicodeLength;
    private ImageSpan imageSpan;
    private Bitmap bitmap;
    private SpannableString spannableString;
    private String emotToReplace;


    public int getIndexInString() {
        return indexInString;
    }

    public void setIndexInString(int indexInString) {
        this.indexInString = indexInString;
    }

    public int getEmojiUnicodeLength() {
        return emojiUnicodeLength;
    }

    public void setEmojiUnicodeLength(int emojiUnicodeLength) {
        this.emojiUnicodeLength = emojiUnicodeLength;
    }

    public ImageSpan getImageSpan() {
        return imageSpan;
    }

    public void setImageSpan(ImageSpan imageSpan) {
        this.imageSpan = imageSpan;
    }

    public SpannableString getSpannableString() {
        return spannableString;
    }

    public void setSpannableString(SpannableString spannableString) {
        this.spannableString = spannableString;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getEmotToReplace() {
        return this.emotToReplace;
    }

    public void setEmotToReplace(String emotToReplace) {
        this.emotToReplace = emotToReplace;
    }
}
