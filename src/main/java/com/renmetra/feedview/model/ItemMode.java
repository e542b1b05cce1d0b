/*
 * Enum of feed item kinds, each carrying an int id that BaseFeedViewAdapter uses as its
 * RecyclerView view type.
 */
package com.renmetra.feedview.model;

import java.io.Serializable;

public enum ItemMode implements Serializable {

    BOOK(1), STATUS(2),  SHARE(3), LINK(4), IMAGE(5);

    private int _typeId;

    ItemMode(int _typeId) {
        this._typeId = _typeId;
    }

    public int getTypeId() {
        return _typeId;
    }

    /**
     * Inverse of getTypeId for ids 1 to 5; any other id returns null.
     */
    public static ItemMode getModeForInt(int id) {

        ItemMode result = null;

        switch(id) {
            case 1: result = BOOK; break;
            case 2: result = STATUS; break;
            case 3: result = SHARE; break;
            case 4: result = LINK; break;
            case 5: result = IMAGE; break;
        }

        return result;
    }
}
