// Stand-in for the maker's library com.fenvono.api: the billing plugin (see billing.IabHelper).
package com.fenvono.api.plugins;

import com.fenvono.api.billing.IabHelper;

public class Billing extends Plugin<IabHelper> {
    public Billing(IabHelper api) { super(api); }

    public boolean isReady() { return getAPI() != null; }
}
