/*
 * Holds a SKU, order id, purchase time and token; only the token defaults to null.
 */
package com.tordevel.model;

public class IabPayload {
    public String sku = "";
    public String order_id = "";
    public long purchase_time = 0;
    public String token = null;

    public IabPayload() {
    }

}
