/*
 * Callback through which a host hands the item screen a new ItemModel to redraw.
 */
package com.renmetra.feedview.view.itemscreen;

import com.renmetra.feedview.model.ItemModel;

public interface IUpdateFeedItemListener {
    void updateScreen(ItemModel model);
}
