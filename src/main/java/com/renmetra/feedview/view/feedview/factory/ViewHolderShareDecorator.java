/*
 * Adjusts a nested holder for a shared post after ViewHolderContentDecorator has filled it.
 * decorateViewHolder applies the common step to the nested holder and then dispatches on its mode.
 * The common step hides the nested holder's footer and marks it as shared. Only the image case
 * changes anything beyond that, copying the outer share holder's width. The book, status and share
 * hooks are empty, and LINK has no case, so it gets the common step alone.
 */
package com.renmetra.feedview.view.feedview.factory;

import android.content.Context;
import android.view.View;

import com.renmetra.feedview.model.ItemModel;
import com.renmetra.feedview.view.feedview.viewholders.BaseViewHolder;
import com.renmetra.feedview.view.feedview.viewholders.BookViewHolder;
import com.renmetra.feedview.view.feedview.viewholders.ImageViewHolder;
import com.renmetra.feedview.view.feedview.viewholders.ShareViewHolder;
import com.renmetra.feedview.view.feedview.viewholders.StatusViewHolder;

public class  ViewHolderShareDecorator {

    /**
     * baseViewHolder is the outer share holder and baseViewHolderNested is the post inside it;
     * only the nested one has its views changed.
     */
    public static void decorateViewHolder(Context context, ShareViewHolder baseViewHolder, BaseViewHolder baseViewHolderNested, ItemModel itemModel, int position) {

        bindBaseViewHolder(context, baseViewHolderNested, itemModel, position);

        switch (itemModel.getItemMode()) {
            case BOOK:
                bindBookViewHolder(context, (BookViewHolder) baseViewHolderNested, itemModel);
                break;
            case STATUS:
                bindStatusViewHolder(context, (StatusViewHolder) baseViewHolderNested, itemModel);
                break;
            case SHARE:
                bindShareViewHolder(context, (ShareViewHolder) baseViewHolderNested, itemModel);
                break;
            case IMAGE:
                bindImageViewHolder(context, baseViewHolder, (ImageViewHolder) baseViewHolderNested, itemModel);
                break;
        }
    }

    private static void bindBaseViewHolder(Context context, BaseViewHolder baseViewHolder, ItemModel itemModel, int position) {
        // Only the nested holder's footer is hidden; the outer holder's footer is left unchanged.
        baseViewHolder.itemFooter.setVisibility(View.GONE);
        baseViewHolder.isSharedPost = true;
    }

    private static void bindBookViewHolder(Context context, BookViewHolder baseViewHolder, ItemModel itemModel) {}

    private static void bindStatusViewHolder(Context context, StatusViewHolder baseViewHolder, ItemModel itemModel) {}

    private static void bindShareViewHolder(Context context, ShareViewHolder baseViewHolder, ItemModel itemModel) {}

    /**
     * With a null outer holder, the nested width stays as it was; otherwise it gets the same outer
     * width that bindShareViewHolder assigned.
     */
    private static void bindImageViewHolder(Context context, ShareViewHolder shareViewHolder, ImageViewHolder holder, ItemModel itemModel) {
        if (shareViewHolder != null) {
            holder.itemWidth = shareViewHolder.itemWidth;
        }
    }

}
