// Stand-in for Meta Audience Network (com.facebook.ads), an ad service that is not rebuilt here: it
// lets the app's code run, and no ad is ever filled.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
