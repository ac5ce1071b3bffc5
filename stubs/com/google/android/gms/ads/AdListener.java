// Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads SDK): the callbacks that
// the app overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError adError) {
    }

    public void onAdLoaded() {
    }
}
