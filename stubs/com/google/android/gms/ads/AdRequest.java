/*
 * Stand-in for the ad SDK's request (no ad service is rebuilt here): built as the app builds it,
 * carrying nothing, since no ad is ever served.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
