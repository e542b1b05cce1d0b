/*
 * Contract for a list-backed store whose item list can be read, replaced or emptied.
 */
package com.renmetra.datasource;

import java.util.List;

public interface IDataSource<DSLO> {
    void clearData();
    List<DSLO> getData();
    void setData(List<DSLO> data);
}
