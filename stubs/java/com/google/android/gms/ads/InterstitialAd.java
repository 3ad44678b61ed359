package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Google Mobile Ads' interstitial ad: a load always succeeds, and showing logs that
 * the ad was shown, under the tag "Ads".
 */
public class InterstitialAd {

    static final String TAG = "Ads";

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        Log.i(TAG, "loadAd " + adUnitId);
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    /**
     * Never calls onAdClosed, unlike a real ad when it is dismissed.
     */
    public void show() {
        Log.i(TAG, "show " + adUnitId);
    }
}
