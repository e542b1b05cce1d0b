/*
 * Links a token and shop id to a ShopItem, with price text and a resolved flag.
 */
package com.tordevel.model;

public class ShopTransaction {
    public int id = 0;
    public String token = "";
    public ShopItem item = new ShopItem();
    public int shop_id = 0;
    public String price = "";
    public boolean resolved = false;
}
