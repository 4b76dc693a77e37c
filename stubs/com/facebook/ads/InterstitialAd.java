/*
 * Ad service stand-in: no ad network is reached from this build, so a full-screen ad never loads:
 * loadAd reports an error, isAdLoaded stays false and show does nothing.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private final String placementId;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    /**
     * Calls onError before loadAd returns, whereas the real SDK answers later, after a network
     * request.
     */
    public void loadAd(LoadConfig loadConfig) {
        if (loadConfig.listener != null) {
            loadConfig.listener.onError(this, new AdError("No ad service for placement " + placementId));
        }
    }

    @Override
    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }

    @Override
    public void destroy() {
    }

    public static class LoadConfig {
        final InterstitialAdListener listener;

        LoadConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }

    public static class LoadConfigBuilder {
        private InterstitialAdListener listener;

        public LoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadConfig build() {
            return new LoadConfig(listener);
        }
    }
}
