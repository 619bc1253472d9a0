// Stand-in for Google Mobile Ads (not served by the registries here): a finished in-ad purchase.
package com.google.android.gms.ads.purchase;

public interface InAppPurchaseResult {
    String getProductId();

    int getResultCode();

    void finishPurchase();
}
