// Stand-in for the maker's library com.fenvono.api. Billing is not rebuilt: this store is always
// ready and answers every purchase unpaid, unless a test's own call to setTestPurchasesPaid has
// set it to pay. A paid item is owned until it is consumed, and an owned item can't be bought.
package com.fenvono.api.billing;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private static boolean paid;
    private static final Set<String> owned = new HashSet<>();

    public static void setTestPurchasesPaid(boolean pay) { paid = pay; }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String payload) {
        if (!paid) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR), null);
        } else if (!owned.add(sku)) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK), new Purchase(sku));
        }
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        owned.remove(purchase.getSku());
        if (listener != null) listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK));
    }
}
