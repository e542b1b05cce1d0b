/*
 * Fills an already built feed view holder with one item's data. decorateViewHolder first binds the
 * header and counters every holder shares, then switches on the item's mode and casts the holder
 * to the matching subclass to fill the views for that type. For a shared post, bindShareViewHolder
 * builds a nested holder through ViewHolderFactory, fills it by calling decorateViewHolder again,
 * lets ViewHolderShareDecorator adjust it, and puts it into the share container. The book and
 * image binders set the image view's layout size before Picasso loads into it, so the loaded image
 * is sized to that box.
 */
package com.renmetra.feedview.view.feedview.factory;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.renmetra.feedview.R;
import com.renmetra.feedview.model.ItemModel;
import com.renmetra.feedview.view.feedview.viewholders.BaseViewHolder;
import com.renmetra.feedview.view.feedview.viewholders.BookViewHolder;
import com.renmetra.feedview.view.feedview.viewholders.ImageViewHolder;
import com.renmetra.feedview.view.feedview.viewholders.LinkViewHolder;
import com.renmetra.feedview.view.feedview.viewholders.ShareViewHolder;
import com.renmetra.feedview.view.feedview.viewholders.StatusViewHolder;

public class ViewHolderContentDecorator {
    /**
     * The common binding always runs first; a mode with no case below gets only that common
     * binding.
     */
    public static void decorateViewHolder(Context context, BaseViewHolder baseViewHolder, ItemModel itemModel, int position) {

        bindBaseViewHolder(context, baseViewHolder, itemModel, position);

        // Each cast assumes the holder was created by ViewHolderFactory for this same mode; a
        // mismatch throws ClassCastException.
        switch (itemModel.getItemMode()) {
            case BOOK:
                bindBookViewHolder(context, (BookViewHolder) baseViewHolder, itemModel);
                break;
            case STATUS:
                bindStatusViewHolder(context, (StatusViewHolder) baseViewHolder, itemModel);
                break;
            case SHARE:
                bindShareViewHolder(context, (ShareViewHolder) baseViewHolder, itemModel);
                break;
            case LINK:
                bindLinkViewHolder(context, (LinkViewHolder) baseViewHolder, itemModel);
                break;
            case IMAGE:
                bindImageViewHolder(context, (ImageViewHolder) baseViewHolder, itemModel);
                break;
        }
    }

    private static void bindBaseViewHolder(Context context, BaseViewHolder baseViewHolder, ItemModel itemModel, int position) {

        // Overwrites whatever item and position the holder carried from its previous bind.
        baseViewHolder.position = position;
        baseViewHolder.itemModel = itemModel;

        //set owner data
        Picasso.with(context).load(itemModel.getOwnerAvatar()).fit().into(baseViewHolder.ownerAvatar);
        baseViewHolder.ownerName.setText(itemModel.getOwnerName());
        baseViewHolder.creationTime.setText(itemModel.getCreationTime());

        //set likes, comments, shares
        baseViewHolder.likesText.setText(Integer.toString(itemModel.getItemLikes()));

        // A null comments list is shown as a count of 0 instead of throwing.
        int commentsCount = itemModel.getComments() == null ? 0 : itemModel.getComments().size();
        baseViewHolder.commentsText.setText(Integer.toString(commentsCount));

        baseViewHolder.sharesText.setText(Integer.toString(itemModel.getItemShares()));

        // getLiked is a Boolean that may be null, and null counts as not liked; both branches set
        // the icon so no icon from an earlier bind remains.
        if (itemModel.getLiked() != null && itemModel.getLiked()) {
            baseViewHolder.likesImage.setImageResource(R.drawable.ic_like_fill);
        } else {
            baseViewHolder.likesImage.setImageResource(R.drawable.ic_like);
        }

    }

    private static void bindBookViewHolder(Context context, BookViewHolder bookViewHolder, ItemModel itemModel) {

        // Width comes from a dimension resource; height keeps the shelf image's aspect ratio with
        // integer division, e.g. width 300 and shelf 200x300 gives 300*300/200 = 450. A shelf
        // width of 0 would throw ArithmeticException.
        int itemWidth = context.getResources().getDimensionPixelSize(R.dimen.book_cover_width);
        int itemHeight = (itemWidth * bookViewHolder.bookCover.getShelfImageHeight()) / bookViewHolder.bookCover.getShelfImageWidth();

        // The size is set on the layout params before the load, since fit() scales the image to
        // the view's laid out size.
        bookViewHolder.bookCover.getLayoutParams().width = itemWidth;
        bookViewHolder.bookCover.getLayoutParams().height = itemHeight;

        Picasso.with(context).load(itemModel.getBookCover()).fit().into(bookViewHolder.bookCover);

        bookViewHolder.bookTitle.setText(itemModel.getBookTitle());

        // The questions box height is derived from the cover height just set, and the line limit
        // is applied later, once layout knows the text's line height.
        int textHeight = getBookDescriptionHeight(context, bookViewHolder);
        bookViewHolder.bookQuestions.setHeight(textHeight);
        setCardDescriptionTextMaxLines(bookViewHolder.bookQuestions,textHeight);
        bookViewHolder.bookQuestions.setText(getBookDescriptionText(itemModel));

        bookViewHolder.bookUsers.setText(Integer.toString(itemModel.getBookUsers()));
        bookViewHolder.bookLikes.setText(Integer.toString(itemModel.getBookLikes()));
    }

    /**
     * Always builds five numbered lines ending in newlines. A question that is missing, through a
     * short or null list, is caught and leaves only its number, e.g. two questions give "1. a\n2.
     * b\n3. \n4. \n5. \n".
     */
    private static String getBookDescriptionText(ItemModel itemModel) {
        String description = "";
        StringBuffer sb = new StringBuffer();
        for (int index = 0; index < 5; index++) {
            sb.append(index + 1);
            sb.append(". ");
            try {
                sb.append(itemModel.getQuestions().get(index));
            } catch (Exception e) {
                e.printStackTrace();
            }
            sb.append("\n");
        }
        description = sb.toString();
        return description;
    }

    /**
     * Reads the cover height set in bindBookViewHolder, so it must run after that; e.g. 450 minus
     * a title size of 60 and a margin of 16 gives 374.
     */
    private static int getBookDescriptionHeight(Context context, BookViewHolder bookViewHolder) {

        int textHeight = bookViewHolder.bookCover.getLayoutParams().height;
        textHeight -= context.getResources().getDimensionPixelSize(R.dimen.item_book_title_size);
        textHeight -= context.getResources().getDimensionPixelSize(R.dimen.book_description_margin);

        return textHeight;
    }

    /**
     * Line height is only reliable after layout, so the limit is computed in a global layout
     * callback. Integer division rounds down, e.g. 374 / 40 gives 9 lines. The listener removes
     * itself so it runs only once, using the older method name below API 16 (JELLY_BEAN).
     */
    private static void setCardDescriptionTextMaxLines(final TextView textView,final int mTextHeight) {
        final ViewTreeObserver observer = textView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout() {
                final int mMaxLines = mTextHeight / textView.getLineHeight();
                textView.setMaxLines(mMaxLines);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    private static void bindStatusViewHolder(Context context, StatusViewHolder statusViewHolder, ItemModel itemModel) {
        statusViewHolder.status.setText(itemModel.getStatus());
    }

    private static void bindLinkViewHolder(Context context, LinkViewHolder linkViewHolder, ItemModel itemModel) {
        // The status row is shown only for a non-null, non-empty status; GONE also drops its
        // space, and the else branch resets a row left visible by an earlier bind.
        if (itemModel.getStatus() != null && !itemModel.getStatus().isEmpty()) {
            linkViewHolder.statusItem.setVisibility(View.VISIBLE);
            linkViewHolder.status.setText(itemModel.getStatus());
        } else {
            linkViewHolder.statusItem.setVisibility(View.GONE);
        }

        linkViewHolder.link.setText(itemModel.getLink());

        // getIsLinkImage may be null, which counts as false; when true the link URL itself is
        // loaded as the image.
        if (itemModel.getIsLinkImage() != null && itemModel.getIsLinkImage()) {
            linkViewHolder.image.setVisibility(View.VISIBLE);
            Picasso.with(context).load(itemModel.getLink()).into(linkViewHolder.image);
        } else {
            linkViewHolder.image.setVisibility(View.GONE);
        }
    }

    private static void bindImageViewHolder(Context context, ImageViewHolder baseViewHolder, ItemModel itemModel) {
        if (itemModel.getStatus() != null && !itemModel.getStatus().isEmpty()) {
            baseViewHolder.statusItem.setVisibility(View.VISIBLE);
            baseViewHolder.status.setText(itemModel.getStatus());
        } else {
            baseViewHolder.statusItem.setVisibility(View.GONE);
        }

        // Width is the holder width minus the margin total that ViewHolderFactory computed for
        // this presentation; height keeps the source aspect ratio in float and is truncated.
        // Example: 1080 - 96 = 984 wide, and an 800x600 source gives 0.75 * 984 = 738 high.
        int imageWidth = baseViewHolder.itemWidth - baseViewHolder.imageMargin;
        int imageHeight = (int) (((float) itemModel.getImageHeight() / (float) itemModel.getImageWidth()) * (float) imageWidth);
        baseViewHolder.image.getLayoutParams().width = imageWidth;
        baseViewHolder.image.getLayoutParams().height = imageHeight;

        // resize uses the same pixel size as the layout params, so the bitmap matches the box.
        Picasso.with(context).load(itemModel.getImageUrl())
                .resize(imageWidth,imageHeight)
                .into(baseViewHolder.image);
    }

    private static void bindShareViewHolder(Context context, ShareViewHolder baseViewHolder, ItemModel itemModel) {
        // The description row appears only for non-empty shared text, and its visibility is reset
        // on every bind.
        if (itemModel.getSharedText() != null && !itemModel.getSharedText().isEmpty()) {
            baseViewHolder.statusItem.setVisibility(View.VISIBLE);
            baseViewHolder.shareDescription.setText(itemModel.getSharedText());
        } else {
            baseViewHolder.statusItem.setVisibility(View.GONE);
        }

        // getItemMode is called on the shared item directly, so a null shared item throws
        // NullPointerException here.
        ItemModel itemModelToShare = itemModel.getSharedItem();
        // A new nested holder is inflated on every bind, using the outer item view as the parent
        // for layout params and measured width.
        BaseViewHolder shareHolder = ViewHolderFactory.getShareViewViewHolder(context, baseViewHolder.itemView, itemModelToShare.getItemMode(), baseViewHolder.onItemClickListener);
        // Replaces the width read from the parent with the outer holder's width, which the nested
        // image sizing then uses.
        shareHolder.itemWidth = baseViewHolder.itemWidth;
        // Recursive: if the shared item is itself a share, this nests one more level.
        ViewHolderContentDecorator.decorateViewHolder(context, shareHolder, itemModelToShare, itemModel.getPosition());
        // Runs after the content binding so the footer hiding and shared flag are not overwritten
        // by it.
        ViewHolderShareDecorator.decorateViewHolder(context, baseViewHolder, shareHolder, itemModelToShare, itemModel.getPosition());
        // Clears the nested view from the previous bind before adding the new one, so only one
        // nested post is shown.
        baseViewHolder.shareContainer.removeAllViews();
        baseViewHolder.shareContainer.addView(shareHolder.itemView);
    }
}
