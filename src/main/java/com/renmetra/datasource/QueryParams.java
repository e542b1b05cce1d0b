package com.renmetra.datasource;

import java.io.Serializable;

/**
 * Parameters of a search request; for now only the searched text.
 */
public class QueryParams implements Serializable {

    private String _searchTerm;

    public String getSearchTerm() {
        return _searchTerm;
    }

    public void setSearchTerm(String searchTerm) {
        _searchTerm = searchTerm;
    }
}
