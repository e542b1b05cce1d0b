/*
 * Adapts the results of a RestSearchDataSource to an AutoCompleteTextView dropdown. The
 * constructor registers a callback object with the data source. When a data source task finishes,
 * that callback copies the data source's list into resultList and calls notifyDataSetChanged, so
 * the dropdown redraws. getCount and getItem read resultList, while getView reads rows straight
 * from the data source's getData list. Subclasses supply the row layout and the ids of its text
 * and thumbnail views. The filter runs no search of its own and only reports the current list,
 * because queries go through the data source.
 */
package com.renmetra.restautocompleteedittext;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.renmetra.datasource.AsyncResult;
import com.renmetra.datasource.IRestDataSourceCallbacks;
import com.renmetra.datasource.RestSearchDataSource;

import java.util.List;

public abstract class BaseRestAutocompleteAdapter<DR> extends ArrayAdapter<IAutocompleteElement> implements
        Filterable {


    Context mContext;

    private List<IAutocompleteElement> resultList;

    private RestSearchDataSource<IAutocompleteElement, DR> _restDataSource;
    /**
     * Six density-independent pixels converted to physical pixels in the constructor; on a display
     * with density 2.0 it is 12.
     */
    float _topBottomPadding;

    public BaseRestAutocompleteAdapter(RestSearchDataSource<IAutocompleteElement, DR> restDataSource, Context context) {
        super(context, 0);
        _restDataSource = restDataSource;
        // The callback field is an instance initializer, which runs before this constructor body,
        // so it is already set when passed here.
        _restDataSource.setCallbacks(_dataSourceCallbacks);
        mContext = context;

        _topBottomPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, mContext.getResources().getDisplayMetrics());
    }

    @Override
    public int getCount() {
        // resultList stays null until the first task finishes, so the count is 0 until then.
        return resultList != null ? resultList.size() : 0;
    }

    @Override
    public IAutocompleteElement getItem(int index) {
        // Has no null check, so it is valid only once a finished task has set resultList.
        return resultList.get(index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call and convertView is not reused; with a null parent
        // the item layout's root layout params are not applied.
        View view = inflater.inflate(getItemLayoutResId(), null);
        TextView tv = (TextView) view.findViewById(getItemTextViewId());
        if (position == 0)
            tv.setTypeface(null, Typeface.BOLD);
        else
            tv.setTypeface(null, Typeface.NORMAL);
        IAutocompleteElement autocompleteElement = _restDataSource.getData().get(position);
        tv.setText(autocompleteElement.getDisplayName());
        ImageView thumbnail = (ImageView) view.findViewById(getItemThumbnailResId());
        // Picasso fetches the thumbnail asynchronously and fills the ImageView when it arrives.
        Picasso.with(mContext).load(autocompleteElement.getThumbnailUrl()).into(thumbnail);
        // add bottom and top padding for first and last row...
        if (position == 0 || position == _restDataSource.getItemCount() - 1)
            view.setPadding(
                    view.getPaddingLeft(), (int) _topBottomPadding,
                    view.getPaddingRight(), (int) (view.getPaddingBottom() + _topBottomPadding));

        // Padded rows: with 5 items, rows 0 and 4 are padded; the top padding is replaced by 6dp
        // while the bottom grows by 6dp over its own value, and a one-item list pads row 0 once.
        return view;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call; it returns resultList for a non-null constraint and
        // publishes nothing, so the list changes only through onTaskFinished.
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                if (constraint != null) {
                    filterResults.values = resultList;
                    filterResults.count = resultList.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {

            }
        };

        return filter;
    }

    /**
     * Overwrite this function to return the specified item layout resource id.
     *
     * @return item layout resource id.
     */
    protected abstract int getItemLayoutResId();

    /**
     * Overwrite this function to return the specified text view resource id.
     *
     * @return text view resource id.
     */
    protected abstract int getItemTextViewId();

    /**
     * Overwrite this function to return the specified thumbnail view resource id.
     *
     * @return thumbnail image view resource id.
     */
    protected abstract int getItemThumbnailResId();

    public RestSearchDataSource<IAutocompleteElement, DR> getDataSource() {
        return _restDataSource;
    }

    /**
     * Only onTaskFinished acts; the other notifications are ignored by this adapter.
     */
    private IRestDataSourceCallbacks<DR> _dataSourceCallbacks = new IRestDataSourceCallbacks<DR>() {
        @Override
        public void onTaskStarted() {

        }

        @Override
        public void onTaskFinished(int dataSourceItemsBefore, int dataSourceItemsAdded, AsyncResult<DR> asyncResult) {
            resultList = _restDataSource.getData();
            notifyDataSetChanged();
        }

        @Override
        public void dataCleared(int dataSourceItemsBefore) {

        }

        @Override
        public void itemInserted(int dataSourceItemsBefore, int dataSourceItemsAdded) {

        }

        @Override
        public void itemRemoved(int dataSourceItemsBefore, int dataSourceItemsRemoved) {

        }
    };

}
