/*
 * Contract for setting and reading the QueryParams object held by a search source.
 */
package com.renmetra.datasource;

public interface ISearchDataSource {
    void setQueryParams(QueryParams params);
    QueryParams getQueryParams();
}
