/*
 * Ties a user id and SKU to a token and a Purchase object, all four supplied through the one
 * constructor.
 */
package com.tordevel.model;

import com.android.util.Purchase;

public class IabToken {
    public int user_id = 0;
    public String sku = "";
    public String token = "";
    public Purchase purchase = null;

    public IabToken(int user_id, String sku, String token, Purchase purchase) {
        this.user_id = user_id;
        this.sku = sku;
        this.token = token;
        this.purchase = purchase;
    }
}
