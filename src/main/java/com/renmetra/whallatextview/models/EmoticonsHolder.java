package com.renmetra.whallatextview.models;

import java.io.Serializable;
import java.util.List;

/**
 * Emoticon (or sticker) codes and their image urls, paired by index. Stored in the local database.
 */
public class EmoticonsHolder implements Serializable {

    private List<String> _emotIconList;
    private List<String> _urlsList;

    public List<String> getEmotIconList() {
        return _emotIconList;
    }

    public void setEmotIconList(List<String> emotIconList) {
        _emotIconList = emotIconList;
    }

    public List<String> getUrlsList() {
        return _urlsList;
    }

    public void setUrlsList(List<String> urlsList) {
        _urlsList = urlsList;
    }
}
