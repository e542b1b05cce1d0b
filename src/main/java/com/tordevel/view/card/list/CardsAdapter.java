/*
 * Binds a list of Card models to RecyclerView rows inflated from a layout the caller supplies.
 * Each CardHolder looks up its child views once. onBindViewHolder fills in the title, cover image,
 * three counters and a public/private icon, then posts two tasks that align the info and access
 * label containers to corners of the cover image and only then reveal them. Row clicks are
 * reported as adapter positions through the OnCardClickListener passed to the constructor.
 */
package com.tordevel.view.card.list;

import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordevel.MyApplication;
import com.tordevel.R;
import com.tordevel.model.card.Card;
import com.squareup.picasso.Picasso;
import com.renmetra.view.shelfimageview.ShelfAlignTransformer;
import com.renmetra.view.shelfimageview.ShelfImageView;

import java.util.List;

public class CardsAdapter extends RecyclerView.Adapter<CardsAdapter.CardHolder> {

    private int layoutResourceId;
    /**
     * The list is kept by reference, not copied, so items the owner appends to it appear once the
     * owner notifies this adapter of the insertion.
     */
    private List<Card> _cards;
    private boolean _isEditable;
    private OnCardClickListener _onCardClickListener;

    public CardsAdapter(int layoutResourceId, List<Card> objects, boolean isEditable, OnCardClickListener onCardClickListener) {
        this.layoutResourceId = layoutResourceId;
        _cards = objects;
        _isEditable = isEditable;
        _onCardClickListener = onCardClickListener;
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params are resolved against it.
        View row = inflater.inflate(layoutResourceId, parent, false);
        CardHolder holder = new CardHolder(row);
        return holder;
    }

    @Override
    public void onBindViewHolder(final CardHolder finalHolder, int position) {
        if (_isEditable) {
            finalHolder.editButton.setVisibility(View.GONE);
        } else {
            finalHolder.editButton.setVisibility(View.GONE);
        }

        // This is the Card model for this position; finalHolder is the view
        // holder.
        Card card = _cards.get(position);

        finalHolder.txtTitle.setText(card.getName());

        // Loads the medium theme thumbnail asynchronously into the cover view, using the
        // application context. The same placeholder drawable is shown while loading and when the
        // load fails.
        Picasso.with(MyApplication.getContext()).load(card.getTheme().getThumbnail().getMedium())
                .placeholder(R.drawable.card_cover_placeholder)
                .error(R.drawable.card_cover_placeholder)
                .into(finalHolder.imgIcon);

        // Concatenating with an empty string turns each counter into text; a bare int passed to
        // setText would be looked up as a string resource id instead.
        finalHolder.cardEnteredText.setText("" + card.getCounters().getEntered());
        finalHolder.cardLikesText.setText("" + card.getCounters().getFives());
        finalHolder.cardSendsText.setText("" + card.getCounters().getInvites());

        // Both label positions are set in posted tasks, so they run after this bind returns
        // instead of before the row has been laid out.
        setCardInfoLabelPosition(finalHolder);

        setAccessLabelPosition(finalHolder);

        setAccessInfoIcon(card, finalHolder);


    }

    @Override
    public int getItemCount() {
        return _cards.size();
    }

    private void setCardInfoLabelPosition(final CardHolder finalHolder) {
        // The container is made visible only after the alignment has run, so it never appears at
        // an unaligned position.
        finalHolder.itemView.post(new Runnable() {
            @Override
            public void run() {
                ShelfAlignTransformer.
                        alignToTopLeft(finalHolder.imgIcon, finalHolder.infoLabelsContainer);
                finalHolder.infoLabelsContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setAccessInfoIcon(Card card, CardHolder finalHolder) {
        if (isCardPublic(card)) {
            setAccessLabelIcon(finalHolder, R.drawable.ic_book_label_public);
        } else {
            setAccessLabelIcon(finalHolder, R.drawable.ic_book_label_private);
        }
    }

    private void setAccessLabelPosition(final CardHolder finalHolder) {
        finalHolder.itemView.post(new Runnable() {
            @Override
            public void run() {
                ShelfAlignTransformer.
                        alignToTopRight(finalHolder.imgIcon, finalHolder.accessInfoContainer);
                finalHolder.accessInfoContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    private boolean isCardPublic(Card card) {
        // A card counts as public only when getPublic returns exactly "1"; any other string
        // selects the private icon.
        return card.getPublic().equals("1");
    }

    private void setAccessLabelIcon(CardHolder holder, @DrawableRes int iconResource) {
        holder.accessInfoLabel.setImageResource(iconResource);
    }


    /**
     * Declared as an inner class rather than a static one so its click handler can reach the
     * adapter's listener field.
     */
    class CardHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        ShelfImageView imgIcon;
        ImageView editButton;
        TextView cardEnteredText;
        TextView cardLikesText;
        TextView cardSendsText;
        View infoLabelsContainer;
        ImageView accessInfoLabel;
        View accessInfoContainer;

        public CardHolder(View itemView) {
            super(itemView);
            imgIcon = (ShelfImageView) itemView.findViewById(R.id.card_item);
            txtTitle = (TextView) itemView.findViewById(R.id.card_title);
            editButton = (ImageView) itemView.findViewById(R.id.edit_card_button);
            cardEnteredText = (TextView) itemView.findViewById(R.id.card_users_text);
            cardLikesText = (TextView) itemView.findViewById(R.id.card_likes_text);
            cardSendsText = (TextView) itemView.findViewById(R.id.card_sends_text);
            infoLabelsContainer = itemView.findViewById(R.id.card_info_labels_container);
            accessInfoLabel = (ImageView) itemView.findViewById(R.id.access_info_label_icon);
            accessInfoContainer = itemView.findViewById(R.id.access_info_label_container);

            initClickListener(itemView);
        }

        private void initClickListener(View itemView) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the item's current position at click time, and the
                    // listener uses it to index back into the owner's list.
                    _onCardClickListener.onClick(getAdapterPosition());
                }
            });
        }
    }
}
