/*
 * Pairs a SKU with a display name and icon. skuDetails stays null unless it is assigned after
 * construction.
 */
package com.tordevel.model;

import com.android.util.SkuDetails;

public class IabSku {
    public String sku = "";
    public String name = "";
    public String icon = "";
    public SkuDetails skuDetails = null;

    public IabSku(String sku, String name, String icon) {
        this.sku = sku;
        this.name = name;
        this.icon = icon;
    }
}
