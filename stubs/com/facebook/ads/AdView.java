// Stand-in for Meta Audience Network (com.facebook.ads), an ad service that is not rebuilt here: it
// lets the app's code run, and no ad is ever filled. The banner is an empty view, as the real one is before an ad fills it.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /**
     * Does nothing here, unlike the SDK's loadAd, which requests a banner.
     */
    public void loadAd() {
    }
}
