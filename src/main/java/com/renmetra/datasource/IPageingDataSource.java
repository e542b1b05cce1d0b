package com.renmetra.datasource;

/**
 * In RestDataSource pages start at 1, and the page reads 1 while refreshing.
 */
public interface IPageingDataSource {
    /** @return current page number */
    int getCurrentPage();
}
