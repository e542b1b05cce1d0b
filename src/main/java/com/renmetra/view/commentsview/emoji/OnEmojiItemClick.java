/*
 * Callback that receives the tapped item together with the group it belongs to.
 */
package com.renmetra.view.commentsview.emoji;

import com.renmetra.view.imagetabbedview.viewmodel.ViewModelGroupItem;
import com.renmetra.view.imagetabbedview.viewmodel.ViewModelItem;

public interface OnEmojiItemClick {
    void onItemClick(ViewModelItem viewModelItem, ViewModelGroupItem viewModelGroupItem);
}
