/*
 * Inflates the layout for each item mode and wraps it into a view holder for one of three
 * presentations: a feed card, a post nested inside a shared post, and full screen. The card and
 * full-screen methods put the content inside a like frame; cards then go into a CardView, while
 * the share variant skips the like frame and uses a share frame instead. Each holder gets the
 * parent's measured width, and image holders also get a margin total for their presentation that
 * ViewHolderContentDecorator subtracts when sizing the image. If no case matches the mode, the
 * method returns null.
 */
package com.renmetra.feedview.view.feedview.factory;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renmetra.feedview.R;
import com.renmetra.feedview.model.ItemMode;
import com.renmetra.feedview.view.feedview.OnItemClickListener;
import com.renmetra.feedview.view.feedview.viewholders.BaseViewHolder;
import com.renmetra.feedview.view.feedview.viewholders.BookViewHolder;
import com.renmetra.feedview.view.feedview.viewholders.ImageViewHolder;
import com.renmetra.feedview.view.feedview.viewholders.LinkViewHolder;
import com.renmetra.feedview.view.feedview.viewholders.ShareViewHolder;
import com.renmetra.feedview.view.feedview.viewholders.StatusViewHolder;

public class ViewHolderFactory {

    /**
     * Selects which sum of margins getImageMargin returns for an image holder.
     */
    private enum ViewHolderType {
        CARD_VIEW,
        SHARE,
        FULL_SCREEN
    }

    /**
     * Builds content, then like frame, then card. The width is read when the holder is created;
     * Android reports a measured width of 0 for a parent that has not been measured yet.
     */
    public static BaseViewHolder getCardViewViewHolder(Context context, ViewGroup parent, ItemMode itemMode, OnItemClickListener onClickListener) {

        BaseViewHolder result = null;

        View v;
        switch (itemMode) {
            case BOOK:
                v = getBookView(context,parent,true);
                result = new BookViewHolder(wrapInCardView(v,context,parent), parent.getMeasuredWidth(), onClickListener);
                break;
            case STATUS:
                v = getStatusView(context,parent,true);
                result = new StatusViewHolder(wrapInCardView(v, context, parent), parent.getMeasuredWidth(), onClickListener);
                break;
            case SHARE:
                v = getShareView(context,parent,true);
                result = new ShareViewHolder(wrapInCardView(v,context,parent), parent.getMeasuredWidth(), onClickListener);
                break;
            case LINK:
                v = getLinkView(context,parent,true);
                result = new LinkViewHolder(wrapInCardView(v,context,parent), parent.getMeasuredWidth(), onClickListener);
                break;
            case IMAGE:
                v = getImageView(context,parent,true);
                result = new ImageViewHolder(wrapInCardView(v, context, parent), parent.getMeasuredWidth(), getImageMargin(context, ViewHolderType.CARD_VIEW), onClickListener);
                break;
        }

        return result;
    }

    /**
     * Called by ViewHolderContentDecorator.bindShareViewHolder for the nested post: no like frame,
     * and a share frame instead of a card.
     */
    public static BaseViewHolder getShareViewViewHolder(Context context, ViewGroup parent, ItemMode itemMode, OnItemClickListener onClickListener) {

        BaseViewHolder result = null;

        View v;
        switch (itemMode) {
            case BOOK:
                v = getBookView(context,parent,false);
                result = new BookViewHolder(wrapInShareFrame(v,context,parent), parent.getMeasuredWidth(), onClickListener);
                break;
            case STATUS:
                v = getStatusView(context, parent,false);
                result = new StatusViewHolder(wrapInShareFrame(v, context, parent), parent.getMeasuredWidth(), onClickListener);
                break;
            case SHARE:
                v = getShareView(context, parent,false);
                result = new ShareViewHolder(wrapInShareFrame(v, context, parent), parent.getMeasuredWidth(), onClickListener);
                break;
            case LINK:
                v = getLinkView(context,parent,false);
                result = new LinkViewHolder(wrapInShareFrame(v,context,parent), parent.getMeasuredWidth(), onClickListener);
                break;
            case IMAGE:
                v = getImageView(context,parent,false);
                result = new ImageViewHolder(wrapInShareFrame(v,context,parent), parent.getMeasuredWidth(), getImageMargin(context,ViewHolderType.SHARE), onClickListener);
                break;
        }

        return result;
    }

    /**
     * Same as the card variant but without an outer wrapper, so the like-framed content is the
     * item view itself.
     */
    public static BaseViewHolder getFullScreenViewViewHolder(Context context, ViewGroup parent, ItemMode itemMode, OnItemClickListener onClickListener) {

        BaseViewHolder result = null;

        View v;
        switch (itemMode) {
            case BOOK:
                v = getBookView(context,parent,true);
                result = new BookViewHolder(v, parent.getMeasuredWidth(), onClickListener);
                break;
            case STATUS:
                v = getStatusView(context, parent,true);
                result = new StatusViewHolder(v, parent.getMeasuredWidth(), onClickListener);
                break;
            case SHARE:
                v = getShareView(context, parent, true);
                result = new ShareViewHolder(v, parent.getMeasuredWidth(), onClickListener);
                break;
            case LINK:
                v = getLinkView(context,parent,true);
                result = new LinkViewHolder(v, parent.getMeasuredWidth(), onClickListener);
                break;
            case IMAGE:
                v = getImageView(context,parent,true);
                result = new ImageViewHolder(v, parent.getMeasuredWidth(), getImageMargin(context,ViewHolderType.FULL_SCREEN), onClickListener);
                break;
        }

        return result;
    }

    /**
     * Inflating with attachToRoot false applies the parent's layout params without adding the view
     * to it; the liked flag only decides whether the like frame is added, and the other get*View
     * helpers follow the same pattern.
     */
    private static View getBookView(Context context, ViewGroup parent, boolean liked) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_book, parent, false);
        if (liked) {
            v = wrapInLikeFrame(v, context, parent);
        }

        return v;
    }

    private static View getStatusView(Context context, ViewGroup parent, boolean liked) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_status, parent, false);
        if (liked) {
            v = wrapInLikeFrame(v,context,parent);
        }

        return v;
    }

    private static View getLinkView(Context context, ViewGroup parent, boolean liked) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_link, parent, false);
        if (liked) {
            v = wrapInLikeFrame(v,context,parent);
        }

        return v;
    }

    private static View getImageView(Context context, ViewGroup parent, boolean liked) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_image, parent, false);
        if (liked) {
            v = wrapInLikeFrame(v,context,parent);
        }

        return v;
    }

    private static View getShareView(Context context, ViewGroup parent, boolean liked) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_share, parent, false);
        if (liked) {
            v = wrapInLikeFrame(v,context,parent);
        }

        return v;
    }

    /**
     * The card is inflated against the parent for layout params and the content is added inside
     * it; the card becomes the holder's item view.
     */
    private static View wrapInCardView(View view, Context context, ViewGroup parent) {

        CardView cardView = (CardView) (LayoutInflater.from(context).inflate(R.layout.frame_card_view,parent,false));
        cardView.addView(view);

        return cardView;
    }
    /**
     * Same pattern as the card wrapper, used only for nested shared posts.
     */
    private static View wrapInShareFrame(View view, Context context, ViewGroup parent) {

        ViewGroup shareFrame = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.frame_share,parent,false);
        shareFrame.addView(view);

        return shareFrame;
    }

    /**
     * The content goes into the inner container found by id, not the frame root, while the frame
     * root is what is returned.
     */
    private static View wrapInLikeFrame(View view, Context context, ViewGroup parent) {

        ViewGroup likeFrame = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.frame_like,parent,false);
        ((ViewGroup)likeFrame.findViewById(R.id.like_frame_content_container)).addView(view);

        return likeFrame;
    }

    /**
     * Sums doubled dimension resources for each presentation. With padding 16, horizontal margin 8
     * and image margin 4: card 32+16+8 = 56, full screen 32+8 = 40, share 64+16+8 = 88, since
     * share counts padding four times. Any other value returns 0.
     */
    private static int getImageMargin(Context context, ViewHolderType viewHolderType) {

        int result = 0;

        switch (viewHolderType) {
            case CARD_VIEW:
                result = context.getResources().getDimensionPixelSize(R.dimen.item_padding) * 2;
                result += context.getResources().getDimensionPixelSize(R.dimen.item_margin_horizontal) * 2;
                result += context.getResources().getDimensionPixelSize(R.dimen.item_image_margin) * 2;
                break;
            case FULL_SCREEN:
                result = context.getResources().getDimensionPixelSize(R.dimen.item_padding) * 2;
                result += context.getResources().getDimensionPixelSize(R.dimen.item_image_margin) * 2;
                break;
            case SHARE:
                result = context.getResources().getDimensionPixelSize(R.dimen.item_padding) * 4;
                result += context.getResources().getDimensionPixelSize(R.dimen.item_margin_horizontal) * 2;
                result += context.getResources().getDimensionPixelSize(R.dimen.item_image_margin) * 2;
                break;
        }

        return result;
    }
}
