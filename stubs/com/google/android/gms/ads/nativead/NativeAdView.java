// Stand-in for com.google.android.gms.ads.nativead.NativeAdView (Google Mobile Ads SDK): a
// FrameLayout usable as a layout root that keeps the asset views registered on it and the ad.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public final class NativeAdView extends FrameLayout {
    private MediaView mediaView;
    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private View iconView;
    private NativeAd nativeAd;

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaView(MediaView view) {
        this.mediaView = view;
    }

    public void setHeadlineView(View view) {
        this.headlineView = view;
    }

    public void setBodyView(View view) {
        this.bodyView = view;
    }

    public void setCallToActionView(View view) {
        this.callToActionView = view;
    }

    public void setIconView(View view) {
        this.iconView = view;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public View getBodyView() {
        return bodyView;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public View getIconView() {
        return iconView;
    }

    /** No price view is ever registered here. */
    public View getPriceView() {
        return null;
    }

    /** No store view is ever registered here. */
    public View getStoreView() {
        return null;
    }

    /** No star rating view is ever registered here. */
    public View getStarRatingView() {
        return null;
    }

    /** No advertiser view is ever registered here. */
    public View getAdvertiserView() {
        return null;
    }

    public void setNativeAd(NativeAd ad) {
        this.nativeAd = ad;
    }
}
