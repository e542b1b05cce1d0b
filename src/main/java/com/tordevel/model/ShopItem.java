/*
 * Holds a shop offer's name, price text, description, group id, item type and id, buy-once value,
 * thumbnail and previews.
 */
package com.tordevel.model;

public class ShopItem {
    public int id = 0;
    public String name = "";
    public String price = "";
    public String description = "";
    public int group_id = 0;
    public String items_type = "";
    public int items_id = 0;
    public int buy_once = 0;
    public String thumb = "";
    public String preview_cover = "";
    public String preview_bg = "";
}
