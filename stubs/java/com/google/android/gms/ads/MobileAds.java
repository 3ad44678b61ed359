package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Google Mobile Ads: logs its start.
 */
public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
        Log.i(InterstitialAd.TAG, "initialize " + applicationCode);
    }
}
