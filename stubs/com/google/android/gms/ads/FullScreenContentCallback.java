// Stand-in for Google Mobile Ads (AdMob), an ad service that is not rebuilt here: it lets the app's
// code run, and no ad is ever filled.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }
}
