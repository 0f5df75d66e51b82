package com.lornetor.icecreamrecipes.image;

import android.content.Context;

import com.lornetor.icecreamrecipes.R;

/**
 * Whether ads show, as set by the ads_enabled bool resource.
 */
public final class AdConfig {

    private AdConfig() {
    }

    /**
     * Nothing is cached: each call asks the context's current Resources, so whatever Resources the
     * context returns decides it.
     */
    public static boolean isAdEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.ads_enabled);
    }
}
