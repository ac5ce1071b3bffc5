// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings (Firebase Remote
// Config): the builder members that the app calls.
package com.google.firebase.remoteconfig;

/**
 * Holds the fetch interval, keeping negatives, where Firebase throws.
 */
public class FirebaseRemoteConfigSettings {
    private final long minimumFetchInterval;

    private FirebaseRemoteConfigSettings(Builder builder) {
        this.minimumFetchInterval = builder.minimumFetchInterval;
    }

    public static class Builder {
        private long minimumFetchInterval;

        public Builder setMinimumFetchIntervalInSeconds(long duration) {
            this.minimumFetchInterval = duration;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(this);
        }
    }
}
