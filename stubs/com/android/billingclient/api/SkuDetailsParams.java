// Stand-in for com.android.billingclient.api.SkuDetailsParams (Google Play Billing Library 3.x).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsParams {
    final List<String> skusList;
    final String skuType;

    private SkuDetailsParams(Builder builder) {
        this.skusList = builder.skusList;
        this.skuType = builder.skuType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private List<String> skusList = new ArrayList<>();
        private String skuType;

        public Builder setSkusList(List<String> skusList) {
            this.skusList = new ArrayList<>(skusList);
            return this;
        }

        public Builder setType(String type) {
            this.skuType = type;
            return this;
        }

        /**
         * There is no check here; the library's build throws IllegalArgumentException when no type
         * is set.
         */
        public SkuDetailsParams build() {
            return new SkuDetailsParams(this);
        }
    }
}
