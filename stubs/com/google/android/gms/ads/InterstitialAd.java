// Stand-in for Google Mobile Ads (not served by the registries here). Ads are not rebuilt: a
// loaded interstitial is ready at once, and showing it only logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.purchase.PlayStorePurchaseListener;

public class InterstitialAd {
    private PlayStorePurchaseListener purchaseListener;
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {}

    public void setPlayStorePurchaseParams(PlayStorePurchaseListener listener, String publicKey) {
        purchaseListener = listener;
    }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public void loadAd(AdRequest request) {
        loaded = true;
        Log.i("InterstitialAd", "loaded " + adUnitId);
    }

    public boolean isLoaded() { return loaded; }

    public void show() {
        loaded = false;
        Log.i("InterstitialAd", "shown " + adUnitId);
    }
}
