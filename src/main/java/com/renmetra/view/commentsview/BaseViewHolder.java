/*
 * Plain ViewHolder that only wraps a given view; the adapter uses it for the header row.
 */
package com.renmetra.view.commentsview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
