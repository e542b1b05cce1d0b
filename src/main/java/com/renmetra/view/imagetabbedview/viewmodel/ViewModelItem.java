/*
 * Serializable pair of an image URL and an arbitrary tag object, both set once in the constructor
 * and exposed only through getters.
 */
package com.renmetra.view.imagetabbedview.viewmodel;

import java.io.Serializable;

public class ViewModelItem implements Serializable {

    private String _imageUrl;
    private Object _tag;

    public ViewModelItem(String imageUrl, Object tag) {
        _imageUrl = imageUrl;
        _tag = tag;
    }

    public String getImageUrl() {
        return _imageUrl;
    }

    public Object getTag() {
        return _tag;
    }
}
