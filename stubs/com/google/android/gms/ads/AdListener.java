// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members the app
// calls. InterstitialAd never loads an ad, so these callbacks are reached only through onAdFailedToLoad.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
