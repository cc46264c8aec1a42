// Stand-in for Meta Audience Network (com.facebook.ads), an ad service that is not rebuilt here: it
// lets the app's code run, and no ad is ever filled.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
