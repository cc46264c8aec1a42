// Stand-in for Google Mobile Ads (AdMob), an ad service that is not rebuilt here: it lets the app's
// code run, and no ad is ever filled. The banner is an empty view, as the real one is before an ad fills it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing here; the SDK's loadAd requests a banner.
     */
    public void loadAd(AdRequest request) {
    }
}
