package com.renmetra.whallatextview.models;

/**
 * An emoticon image: where to download it and the size it is drawn at.
 */
public class CustomIcon {

    private String _url;
    private int _width;
    private int _height;

    public String getUrl() {
        return _url;
    }

    public void setUrl(String url) {
        _url = url;
    }

    public int getWidth() {
        return _width;
    }

    public void setWidth(int width) {
        _width = width;
    }

    public int getHeight() {
        return _height;
    }

    public void setHeight(int height) {
        _height = height;
    }
}
