/*
 * Supplies the emoji browser from a ViewModel of groups, and each group becomes one tab and one
 * four-column page of images. A tab's icon is the image of the group's first item, and each grid
 * cell loads its item's image URL with Picasso. Margins are given in dp and converted to pixels
 * once, in the constructor. Each ImageHolder remembers the group and item it was last bound to,
 * and a click on it reports that pair to the OnEmojiItemClick passed in.
 */
package com.renmetra.view.commentsview.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.renmetra.view.commentsview.R;
import com.renmetra.view.imagetabbedview.CacheManager;
import com.renmetra.view.imagetabbedview.ITabbedViewAdapter;
import com.renmetra.view.imagetabbedview.viewmodel.ViewModel;
import com.renmetra.view.imagetabbedview.viewmodel.ViewModelGroupItem;
import com.renmetra.view.imagetabbedview.viewmodel.ViewModelItem;

import java.util.List;

public class TabbedViewAdapter implements ITabbedViewAdapter<TabbedViewAdapter.ImageHolder> {
    Context _context;
    ViewModel _content;
    OnEmojiItemClick _onEmojiItemClick;

    private static final int CONTENT_SPAN_COUNT = 4;

    private static final int IMAGE_MARGIN_HEIGHT_DP = 10;
    private static final int IMAGE_MARGIN_WIDTH_DP = 10;

    private static final int TAB_IMAGE_WIDTH_DP = 60;
    private static final int TAB_IMAGE_MARGIN_DP = 10;

    private int _imageMarginHeight;
    private int _imageMarginWidth;

    private int _tabImageMarginHeight;
    private int _tabImageWidth;

    public TabbedViewAdapter(ViewModel content, Context context, OnEmojiItemClick onEmojiItemClick) {
        _context = context;
        _onEmojiItemClick = onEmojiItemClick;
        // A null content argument falls back to the shared model from CacheManager, which may be
        // read from the local database.
        if (content == null) {
            _content = CacheManager.getViewModel();
        } else {
            _content = content;
        }

        Resources r = _context.getResources();

        // Converts dp to pixels by display density, and the cast truncates. For example, 10 dp
        // gives 15 px at density 1.5 and 27 px at density 2.75.
        _imageMarginHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                IMAGE_MARGIN_HEIGHT_DP,
                r.getDisplayMetrics());

        _imageMarginWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                IMAGE_MARGIN_WIDTH_DP,
                r.getDisplayMetrics());

        _tabImageMarginHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                TAB_IMAGE_MARGIN_DP,
                r.getDisplayMetrics());

        // Fixed tab width: 60 dp at density 2.0 becomes 120 px.
        _tabImageWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                TAB_IMAGE_WIDTH_DP,
                r.getDisplayMetrics());
    }


    @Override
    public View getGroupCustomView(TabLayout tabLayout, int groupPosition) {
        // Inflated without attaching, because TabbedView later hands it to the tab through
        // setCustomView.
        ImageView iv = (ImageView) LayoutInflater.from(_context).inflate(R.layout.item_sticker_tab_image, tabLayout, false);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(_tabImageWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        iv.setLayoutParams(lp);
        // Horizontal padding reuses the grid margin, and vertical padding uses the tab margin.
        iv.setPadding(_imageMarginWidth, _tabImageMarginHeight, _imageMarginWidth, _tabImageMarginHeight);

        // The group needs at least one item, because its first image stands for the whole tab.
        String url = _content.getGroups().get(groupPosition).getItems().get(0).getImageUrl();
        Picasso.with(_context).load(url).fit().centerInside().into(iv);

        return iv;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker_image, parent, false);
        ImageHolder result = new ImageHolder(v);

        return result;
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int groupPosition, int position) {
        ViewModelGroupItem viewModelGroupItem = _content.getGroups().get(groupPosition);
        ViewModelItem viewModelItem =  viewModelGroupItem.getItems().get(position);
        String url = viewModelItem.getImageUrl();
        boolean isEmoji = viewModelGroupItem.isEmoji();
        // Emoji groups get horizontal padding only, while other groups also get the vertical
        // margin. Padding is set on every bind because a recycled holder keeps whatever its
        // previous bind left.
        if (isEmoji) {
            holder._imageView.setPadding(_imageMarginWidth, 0, _imageMarginWidth, 0);
        } else {
            holder._imageView.setPadding(_imageMarginWidth, _imageMarginHeight, _imageMarginWidth, _imageMarginHeight);
        }

        // Stored so the click listener reports the item this holder shows now, not the one it
        // showed when it was created.
        holder._viewModelGroupItem = viewModelGroupItem;
        holder._viewModelItem = viewModelItem;

        Picasso.with(holder._imageView.getContext()).load(url).into(holder._imageView);
    }

    @Override
    public int getGroupCount() {
        return _content.getGroups().size();
    }

    @Override
    public int getItemCount(int groupPosition) {
        List<ViewModelGroupItem> groups = _content.getGroups();
        ViewModelGroupItem group = groups.get(groupPosition);
        List<ViewModelItem> items = group.getItems();
        return items.size();
    }

    @Override
    public int getContentSpanCount() {
        return CONTENT_SPAN_COUNT;
    }


    /**
     * An inner class, so its click listener can reach the adapter's _onEmojiItemClick.
     */
    public class ImageHolder extends RecyclerView.ViewHolder {
        ImageView _imageView;
        ViewModelGroupItem _viewModelGroupItem;
        ViewModelItem _viewModelItem;

        View.OnClickListener _onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _onEmojiItemClick.onItemClick(_viewModelItem, _viewModelGroupItem);
            }
        };

        public ImageHolder(View itemView) {
            super(itemView);
            // The inflated layout must contain sticker_image_view. Taps are caught on the image,
            // not on the whole item view.
            _imageView = (ImageView) itemView.findViewById(R.id.sticker_image_view);
            _imageView.setOnClickListener(_onClickListener);
        }
    }
}
