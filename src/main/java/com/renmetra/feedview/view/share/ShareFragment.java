/*
 * Screen for sharing a feed item with a message: it shows the item owner's avatar, name and
 * creation time, a preview of the item, and a text box. The model comes from the arguments set by
 * getInstance. The header is filled in onCreateView, while the preview is built in a runnable
 * posted from onViewCreated so that the container has a measured width to size it by. Tapping the
 * share button passes the item id and the typed text to the registered ShareClickListener, if one
 * is set.
 */
package com.renmetra.feedview.view.share;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.renmetra.feedview.R;
import com.renmetra.feedview.model.ItemModel;
import com.renmetra.feedview.view.feedview.factory.ViewHolderContentDecorator;
import com.renmetra.feedview.view.feedview.factory.ViewHolderFactory;
import com.renmetra.feedview.view.feedview.factory.ViewHolderShareDecorator;
import com.renmetra.feedview.view.feedview.viewholders.BaseViewHolder;

public class ShareFragment extends Fragment {

    /**
     * Argument key shared by getInstance and onCreate.
     */
    private static final String EXTRA_MODEL = "extra_model";
    private EditText _shareText;
    private ShareClickListener _shareClickListener;

    private ItemModel _itemModel;

    public ShareFragment() {
    }

    public static ShareFragment getInstance(ItemModel itemModel) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_MODEL, itemModel);
        ShareFragment shareFragment = new ShareFragment();
        shareFragment.setArguments(bundle);
        return shareFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            _itemModel = (ItemModel) getArguments().getSerializable(EXTRA_MODEL);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_share, container, false);
        // Kept in a field because the share click handler reads its text at tap time.
        _shareText = (EditText) view.findViewById(R.id.share_text);

        initHeader(view, _itemModel);

        initListeners(view);
        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Deferred so the content container has been measured before getSharedViewForModel reads
        // its width.
        view.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup contentContainer = (ViewGroup) view.findViewById(R.id.share_content_container);
                View itemView = getSharedViewForModel(contentContainer, _itemModel);
                contentContainer.addView(itemView);
            }
        });
    }

    private void initHeader(View view, ItemModel itemModel) {
        ImageView ownerAvatar = (ImageView) view.findViewById(R.id.feed_item_owner_avatar);
        TextView ownerName = (TextView) view.findViewById(R.id.feed_item_owner_name);
        TextView creationTime = (TextView) view.findViewById(R.id.feed_item_creation_time);

        // A null or blank avatar URL shows the stock blank user image; otherwise Picasso loads it,
        // using the same image as both placeholder and error, sized to fit the view.
        if (itemModel.getUserAvatar() == null || itemModel.getUserAvatar().trim().isEmpty()) {
            ownerAvatar.setImageResource(R.drawable.blank_user);
        } else {
            Picasso.with(view.getContext())
                    .load(itemModel.getUserAvatar())
                    .placeholder(R.drawable.blank_user)
                    .error(R.drawable.blank_user)
                    .fit()
                    .into(ownerAvatar);
        }

        // First and last name joined by one space, so "Ann" and "Lee" give "Ann Lee".
        ownerName.setText(itemModel.getUserFirstName() + " " + itemModel.getUserLastName());
        creationTime.setText(itemModel.getCreationTime());
    }

    private void initListeners(View view) {
        view.findViewById(R.id.share_button).setOnClickListener(_onButtonClickListener);
    }

    private View getSharedViewForModel(ViewGroup view, ItemModel itemModel) {
        // Share-style holder with no click listener; itemWidth is set from the container before
        // the decorators run, so they see that width.
        BaseViewHolder viewHolder = ViewHolderFactory.getShareViewViewHolder(getActivity(), view, itemModel.getItemMode(), null);
        viewHolder.itemWidth = view.getMeasuredWidth();
        ViewHolderContentDecorator.decorateViewHolder(getActivity(), viewHolder, itemModel, 0);
        // The share decorator is applied on top of the standard content decoration, again as
        // position 0.
        ViewHolderShareDecorator.decorateViewHolder(getActivity(), null, viewHolder, itemModel, 0);

        return viewHolder.itemView;
    }

    private View.OnClickListener _onButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no listener registered, a tap does nothing.
            if (_shareClickListener != null) {
                _shareClickListener.onShareClicked(_itemModel.getId(), _shareText.getText().toString());
            }
        }
    };

    /**
     * Can be set at any time before the share button is tapped.
     */
    public void setShareClickListener(ShareClickListener shareClickListener) {
        _shareClickListener = shareClickListener;
    }

}
