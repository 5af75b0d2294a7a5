// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which no registry here serves: only
// what the app calls. Ads load and show at once, with no network, through callbacks posted to the main thread;
// a test may set MobileAds.noFill to make every load fail.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {

    private final Map<Class<?>, Bundle> extras;

    private AdRequest(Builder builder) {
        extras = new HashMap<>(builder.extras);
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return extras.get(adapterClass);
    }

    public static class Builder {
        private final Map<Class<?>, Bundle> extras = new HashMap<>();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            extras.put(adapterClass, networkExtras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
