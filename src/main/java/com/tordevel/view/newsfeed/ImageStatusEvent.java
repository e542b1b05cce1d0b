/*
 * Immutable event that carries a single image path.
 */
package com.tordevel.view.newsfeed;

public class ImageStatusEvent {
    private final String _imagePath;

    public ImageStatusEvent(final String imagePath) {
        _imagePath = imagePath;
    }

    public String getImagePath() {
        return _imagePath;
    }
}
