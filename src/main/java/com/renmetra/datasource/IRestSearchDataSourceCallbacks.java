/*
 * Subtype of the REST callbacks that adds no methods of its own.
 */
package com.renmetra.datasource;

public interface IRestSearchDataSourceCallbacks<DR> extends IRestDataSourceCallbacks<DR> {
}
