/*
 * Tells the REST-backed autocomplete base adapter which layout and view ids to use for each
 * suggestion row; the data source and context go straight to the base constructor.
 */
package com.tordevel.view.toolbarautocomplete;

import android.content.Context;

import com.tordevel.R;
import com.renmetra.datasource.RestSearchDataSource;
import com.renmetra.restautocompleteedittext.BaseRestAutocompleteAdapter;
import com.renmetra.restautocompleteedittext.IAutocompleteElement;

public class AutocompleteAdapter<T> extends BaseRestAutocompleteAdapter<T>{

    public AutocompleteAdapter(RestSearchDataSource<IAutocompleteElement, T> dataSource, Context context) {
        super(dataSource, context);

    }

    @Override
    protected int getItemLayoutResId() {
        // AutocompleteCircleAdapter differs only in this layout; the text and thumbnail ids below
        // are the same.
        return R.layout.search_autocomplete;
    }

    @Override
    protected int getItemTextViewId() {
        return R.id.title_textview;
    }

    @Override
    protected int getItemThumbnailResId() {
        return R.id.thumbnail_imageview;
    }

}
