/*
 * Adds a query-parameter holder to a REST data source, for searches driven by its paging and
 * loading flow.
 */
package com.renmetra.datasource;

public abstract class RestSearchDataSource<DSLO,DR> extends RestDataSource<DSLO,DR> implements ISearchDataSource {
    private QueryParams params;
    @Override
    public void setQueryParams(QueryParams params) {
        this.params = params;
    }

    @Override
    public QueryParams getQueryParams() {
        // An empty QueryParams is created on demand, so this getter never returns null, even after
        // setQueryParams(null).
        if(params == null){
            params = new QueryParams();
        }
        return params;
    }
}
