/*
 * Handles coin packs bought inside an ad. A result is credited only when it reports success and
 * its product id is one of the SKUs in Config.Purchases. The credit goes through Purchases, then
 * the purchase is finished and the owner's RefreshListener is called.
 */
package com.fenvono.footballclubs.purchases;

import android.app.Activity;

import com.fenvono.footballclubs.GameActivity;
import com.fenvono.footballclubs.config.Config;
import com.google.android.gms.ads.purchase.InAppPurchaseResult;
import com.google.android.gms.ads.purchase.PlayStorePurchaseListener;

import java.util.Arrays;

/**
 * Takes coin packs bought from inside an ad: credits them through Purchases, finishes the
 * purchase and asks the screen to redraw.
 */
public class AdPurchaseListener implements PlayStorePurchaseListener {
    public interface RefreshListener {
        void onRefresh();
    }

    private final GameActivity activity;
    private final RefreshListener refreshListener;

    public AdPurchaseListener(GameActivity activity, RefreshListener refreshListener) {
        this.activity = activity;
        this.refreshListener = refreshListener;
    }

    @Override
    public boolean isValidPurchase(String productId) {
        return Arrays.asList(Config.Purchases).contains(productId);
    }

    @Override
    public void onInAppPurchaseFinished(InAppPurchaseResult result) {
        Purchases purchases = new Purchases(activity);
        // A cancelled result and an unknown SKU both land in onError, so neither credits coins.
        if (result.getResultCode() == Activity.RESULT_OK && isValidPurchase(result.getProductId())) {
            purchases.onSuccess(result.getProductId(), "From AdPurchaseListener");
            // finishPurchase is reached only on the credited path; failed results are never
            // finished here.
            result.finishPurchase();
            refreshListener.onRefresh();
        } else {
            purchases.onError(result.getProductId(), "From AdPurchaseListener");
        }
    }
}
