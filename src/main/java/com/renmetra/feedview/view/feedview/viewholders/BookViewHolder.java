/*
 * Extends the base row holder with a book cover, title, question text and two counters, and makes
 * taps on the cover or title report BOOK instead of ITEM.
 */
package com.renmetra.feedview.view.feedview.viewholders;

import android.view.View;
import android.widget.TextView;

import com.renmetra.feedview.R;
import com.renmetra.feedview.view.feedview.ClickedItemType;
import com.renmetra.feedview.view.feedview.OnItemClickListener;
import com.renmetra.view.shelfimageview.ShelfImageView;
import com.renmetra.whallatextview.WhallaTextView;

public class BookViewHolder extends BaseViewHolder {

    public ShelfImageView bookCover;
    public WhallaTextView bookTitle;
    public WhallaTextView bookQuestions;
    public TextView bookUsers;
    public TextView bookLikes;

    private View.OnClickListener onBookClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reports the row root, like the base listeners, so the callback cannot tell the cover
            // from the title.
            onItemClickListener.onItemClicked(itemView, position, itemModel, ClickedItemType.BOOK);
        }
    };

    public BookViewHolder(View v, int itemWidth, OnItemClickListener onItemClickListener) {
        super(v, itemWidth, onItemClickListener);
        bookCover = (ShelfImageView) v.findViewById(R.id.feed_item_book_cover);
        bookTitle = (WhallaTextView) v.findViewById(R.id.feed_item_book_title);
        bookQuestions = (WhallaTextView) v.findViewById(R.id.feed_item_book_questions);
        bookUsers = (TextView) v.findViewById(R.id.book_users_text);
        bookLikes = (TextView) v.findViewById(R.id.book_likes_text);

        // Only the cover and title get this listener; the layout must contain both ids, since
        // neither lookup result is checked before use.
        bookCover.setOnClickListener(onBookClickListener);
        bookTitle.setOnClickListener(onBookClickListener);
    }
}
