/*
 * Groups static helpers that show or hide a SpinKitView and that load ads from Google Mobile Ads
 * and the Facebook ads SDK. Each ad helper starts a load and shows the ad from its load callback,
 * so the ad appears as soon as it arrives. The ad objects are kept in static fields so the
 * callbacks can reach them, and each new call replaces the previous object of that kind. Only the
 * rewarded-video helper reports its outcome to the caller, through OnSuccessListener.
 */
package com.norvoria.adaravadan.Support;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.norvoria.adaravadan.R;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class Utils {
    /**
     * Each field holds the ad most recently created or loaded by its helper.
     */
    private static com.google.android.gms.ads.interstitial.InterstitialAd mInterstitialAd;
    private static com.facebook.ads.AdView mFBAdView;
    private static com.facebook.ads.InterstitialAd mFBInterstitialAd;
    private static com.facebook.ads.RewardedVideoAd mFBRewardedVideoAd;

    public static void showProgressLoading(SpinKitView progressLoader) {
        progressLoader.setVisibility(View.VISIBLE);
    }

    public static void hideProgressLoading(SpinKitView progressLoader) {
        // INVISIBLE hides the spinner but keeps its place in the layout.
        progressLoader.setVisibility(View.INVISIBLE);
    }

    /**
     * The interstitialAd argument is stored only until a load result arrives. A successful load
     * replaces it, and a failed load clears it.
     */
    public static void setInterstitialAds(final Activity activity, com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
        mInterstitialAd = interstitialAd;
        // The init callback is empty, and the load below is issued without waiting for init to
        // finish.
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        com.google.android.gms.ads.interstitial.InterstitialAd.load(activity, activity.getString(R.string.interstitial_unitId), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                // The ad is shown as soon as it loads.
                mInterstitialAd.show(activity);
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Clears the reference once the ad is on screen, so the same ad object is
                        // not shown again.
                        mInterstitialAd = null;
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });
    }

    /**
     * Loads a banner into the given view with a plain request; no load listener is attached.
     */
    public static void setBannerAd(Activity activity, com.google.android.gms.ads.AdView mAdView) {
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView.loadAd(new AdRequest.Builder().build());
    }

    public static void setFBBannerAd(Activity activity, LinearLayout adContainer) {
        // Each call creates a new banner view and adds it to the container, so repeated calls add
        // more than one banner.
        mFBAdView = new com.facebook.ads.AdView(activity, activity.getString(R.string.fb_banner_placement_id), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        adContainer.addView(mFBAdView);
        mFBAdView.loadAd();
    }

    public static void setFBInterstitialAds(final Activity activity) {
        mFBInterstitialAd = new com.facebook.ads.InterstitialAd(activity, activity.getString(R.string.fb_interstitial_placement_id));

        // Only onAdLoaded acts, by showing the ad; load errors and dismissals are ignored.
        com.facebook.ads.InterstitialAdListener interstitialAdListener = new com.facebook.ads.InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {

            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                mFBInterstitialAd.show();
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }
        };
        mFBInterstitialAd.loadAd(mFBInterstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
    }

    /**
     * The listener gets onSuccess on completion or click, and onFailed on close or error.
     */
    public static void setFBRewardAds(Activity activity, final OnSuccessListener listener) {
        mFBRewardedVideoAd = new com.facebook.ads.RewardedVideoAd(activity, activity.getString(R.string.fb_interstitial_placement_id));

        com.facebook.ads.RewardedVideoAdListener rewardedVideoAdListener = new com.facebook.ads.RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoCompleted() {
                // The ad is destroyed before the caller is told, so the caller never receives a
                // live rewarded ad.
                mFBRewardedVideoAd.destroy();
                listener.onSuccess();
            }

            @Override
            public void onRewardedVideoClosed() {
                // No flag records an earlier completion or click, so closing the video always
                // reports onFailed, even after onSuccess.
                listener.onFailed();
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
                listener.onFailed();
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                mFBRewardedVideoAd.show();
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
                // A click counts as success on its own, so onSuccess can fire more than once for
                // one ad.
                listener.onSuccess();
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }
        };
        mFBRewardedVideoAd.loadAd(mFBRewardedVideoAd.buildLoadAdConfig().withAdListener(rewardedVideoAdListener).build());
    }

    public interface OnSuccessListener {
        void onSuccess();

        void onFailed();
    }

}
