// Stand-in for the maker's library com.fenvono.api: one bought item.
package com.fenvono.api.billing;

public class Purchase {
    private final String sku;

    Purchase(String sku) { this.sku = sku; }

    public String getSku() { return sku; }
}
