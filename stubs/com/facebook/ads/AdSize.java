// Stand-in for Meta Audience Network (com.facebook.ads), an ad service that is not rebuilt here: it
// lets the app's code run, and no ad is ever filled.
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
