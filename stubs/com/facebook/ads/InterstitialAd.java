// Stand-in for Meta Audience Network (com.facebook.ads), an ad service that is not rebuilt here: it
// lets the app's code run, and no ad is ever filled. Every load answers that no ad was filled.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public LoadAdConfig<InterstitialAdListener> buildLoadAdConfig() {
        return new LoadAdConfig<>();
    }

    public void loadAd(LoadAdConfig<InterstitialAdListener> config) {
        // Fails synchronously here; the SDK calls back later.
        config.listener.onError(this, AdError.NO_FILL);
    }

    public void show() {
    }
}
