/*
 * Same as AutocompleteAdapter except that suggestion rows are built from the rounded layout; the
 * data source and context pass unchanged to the base REST autocomplete adapter.
 */
package com.tordevel.view.toolbarautocomplete;

import android.content.Context;

import com.tordevel.R;
import com.renmetra.datasource.RestSearchDataSource;
import com.renmetra.restautocompleteedittext.BaseRestAutocompleteAdapter;
import com.renmetra.restautocompleteedittext.IAutocompleteElement;

public class AutocompleteCircleAdapter<T> extends BaseRestAutocompleteAdapter<T> {

    public AutocompleteCircleAdapter(RestSearchDataSource<IAutocompleteElement, T> dataSource, Context context) {
        super(dataSource, context);

    }

    @Override
    protected int getItemLayoutResId() {
        // Only difference from AutocompleteAdapter; the title and thumbnail ids returned below are
        // shared with it.
        return R.layout.search_rounded_autocomplete;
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
