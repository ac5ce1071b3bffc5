// Stand-in for com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback (Google Mobile
// Ads SDK): the two callbacks of its AdLoadCallback parent.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdFailedToLoad(LoadAdError adError) {
    }

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }
}
