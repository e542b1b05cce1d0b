/*
 * Supplies the tabs and image grid of a tabbed image picker from a ViewModel of groups and items.
 * Each group becomes one tab whose icon is its first item's image, and each item becomes a cell in
 * a four-column grid. Pixel sizes are computed once in the constructor and applied as views are
 * created or bound. Each bound holder remembers its item and group, so a tap on the image reports
 * that pair to the OnEmojiItemClick given at construction.
 */
package com.renmetra.feedview.view.emoji;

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
import com.renmetra.feedview.R;
import com.renmetra.view.imagetabbedview.CacheManager;
import com.renmetra.view.imagetabbedview.ITabbedViewAdapter;
import com.renmetra.view.imagetabbedview.viewmodel.ViewModel;
import com.renmetra.view.imagetabbedview.viewmodel.ViewModelGroupItem;
import com.renmetra.view.imagetabbedview.viewmodel.ViewModelItem;

import java.util.List;

public class TabbedViewAdapter implements ITabbedViewAdapter<TabbedViewAdapter.ImageHolder> {

    private static final int CONTENT_SPAN_COUNT = 4;

    private static final int TAB_IMAGE_MARGIN_DP = 10;

    private static final int TAB_IMAGE_WIDTH_DP = 60;

    private static final int IMAGE_MARGIN_WIDTH_DP = 10;

    private static final int IMAGE_MARGIN_HEIGHT_DP = 10;

    Context _context;

    OnEmojiItemClick _onEmojiItemClick;

    ViewModel _content;

    private int _imageMarginWidth;

    private int _imageMarginHeight;

    private int _tabImageWidth;

    private int _tabImageMarginHeight;

    public TabbedViewAdapter(ViewModel content, Context context, OnEmojiItemClick emojiItemClick) {
        this._context = context;
        _onEmojiItemClick = emojiItemClick;

        // With no content passed in, the adapter falls back to the ViewModel held by CacheManager.
        if (content == null) {
            _content = CacheManager.getViewModel();
        } else {
            _content = content;
        }

        // Density-independent sizes are converted to pixels once here and truncated to int; at a
        // density of 2.0, 10 dp becomes 20 px and the 60 dp tab width becomes 120 px.
        Resources resource = _context.getResources();
        _imageMarginHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, IMAGE_MARGIN_HEIGHT_DP, resource.getDisplayMetrics());
        _imageMarginWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, IMAGE_MARGIN_WIDTH_DP, resource.getDisplayMetrics());
        _tabImageMarginHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TAB_IMAGE_MARGIN_DP, resource.getDisplayMetrics());
        _tabImageWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TAB_IMAGE_WIDTH_DP, resource.getDisplayMetrics());
    }

    @Override
    public View getGroupCustomView(TabLayout viewGroup, int groupPosition) {
        ImageView imageView = (ImageView) LayoutInflater.from(_context).inflate(
                R.layout.item_sticker_tab_image, viewGroup, false);

        ViewGroup.LayoutParams params =
            new ViewGroup.LayoutParams(_tabImageWidth, ViewGroup.LayoutParams.MATCH_PARENT);

        imageView.setLayoutParams(params);
        // Tab icons use the grid's horizontal margin together with their own vertical margin.
        imageView.setPadding(_imageMarginWidth, _tabImageMarginHeight, _imageMarginWidth, _tabImageMarginHeight);

        // Each group must hold at least one item, since the tab icon is taken from item 0.
        String url = _content.getGroups().get(groupPosition).getItems().get(0).getImageUrl();
        // fit and centerInside scale the image into the fixed tab width and full height without
        // cropping it.
        Picasso.with(_context)
            .load(url)
            .fit()
            .centerInside()
            .into(imageView);

        return imageView;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sticker_image, parent, false);
        ImageHolder vh = new ImageHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int groupPosition, int position) {
        ViewModelGroupItem viewModelGroupItem = _content.getGroups().get(groupPosition);
        ViewModelItem viewModelItem = viewModelGroupItem.getItems().get(position);

        String url = viewModelItem.getImageUrl();

        boolean isEmoji = viewModelGroupItem.isEmoji();

        // Emoji groups get no vertical padding, so their images use the cell's full height; other
        // groups are inset by 10 dp on every side.
        if(isEmoji) {
            holder._imageView.setPadding(_imageMarginWidth, 0, _imageMarginWidth, 0);
        } else {
            holder._imageView.setPadding(_imageMarginWidth, _imageMarginHeight, _imageMarginWidth, _imageMarginHeight);
        }

        // Holders are recycled and rebound, so these fields are overwritten on every bind to make
        // clicks report the item currently shown.
        holder._viewModelGroupItem = viewModelGroupItem;
        holder._viewModelItem = viewModelItem;
        Picasso.with(holder._imageView.getContext())
                .load(url)
                .into(holder._imageView);
    }

    @Override
    public int getGroupCount() {
        return _content.getGroups().size();
    }

    @Override
    public int getItemCount(int groupPosition) {
        return _content.getGroups().get(groupPosition).getItems().size();
    }

    @Override
    public int getContentSpanCount() {
        return CONTENT_SPAN_COUNT;
    }

    public class ImageHolder extends RecyclerView.ViewHolder {
        ImageView _imageView;

        ViewModelGroupItem _viewModelGroupItem;

        ViewModelItem _viewModelItem;

        /**
         * One listener per holder reads the holder's current fields at click time and forwards
         * them through the outer adapter's callback.
         */
        View.OnClickListener _onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _onEmojiItemClick.onItemClick(_viewModelItem, _viewModelGroupItem);
            }
        };

        public ImageHolder(View itemView) {
            super(itemView);
            _imageView = (ImageView) itemView.findViewById(R.id.sticker_image_view);
            _imageView.setOnClickListener(_onClickListener);
        }
    }
}
