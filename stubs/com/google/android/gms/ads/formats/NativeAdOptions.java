// Stand-in for com.google.android.gms.ads.formats.NativeAdOptions (Google Mobile Ads SDK).
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {
    /**
     * Unlike the SDK class, the stored placement has no getter here.
     */
    private final int adChoicesPlacement;

    private NativeAdOptions(Builder builder) {
        this.adChoicesPlacement = builder.adChoicesPlacement;
    }

    public static final class Builder {
        private int adChoicesPlacement = 1;

        public Builder setAdChoicesPlacement(int adChoicesPlacement) {
            this.adChoicesPlacement = adChoicesPlacement;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(this);
        }
    }
}
