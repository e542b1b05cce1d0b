/*
 * Receives the tapped item and its group from TabbedViewAdapter's image click handler.
 */
package com.renmetra.feedview.view.emoji;

import com.renmetra.view.imagetabbedview.viewmodel.ViewModelGroupItem;
import com.renmetra.view.imagetabbedview.viewmodel.ViewModelItem;

public interface OnEmojiItemClick {
    void onItemClick(ViewModelItem item, ViewModelGroupItem groupItem);
}
