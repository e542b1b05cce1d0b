/*
 * Serializable group of view-model items, plus a flag marking the group as emoji; both are stored
 * as given and read back through getters.
 */
package com.renmetra.view.imagetabbedview.viewmodel;

import java.io.Serializable;
import java.util.List;

public class ViewModelGroupItem implements Serializable {

    List<ViewModelItem> _items;
    boolean _isEmoji;

    public ViewModelGroupItem(List<ViewModelItem> items, boolean isEmoji) {
        _items = items;
        _isEmoji = isEmoji;
    }

    public List<ViewModelItem> getItems() {
        return _items;
    }

    public boolean isEmoji() {
        return _isEmoji;
    }
}
