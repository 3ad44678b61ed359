/*
 * Builds one interstitial ad bound to MyApplication.AppContext, and each showAD call requests a
 * fresh ad on that context's UI thread. The listener shows the ad as soon as a load completes, so
 * a request both loads and displays.
 */
package com.solnenix.opalyer.business;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.solnenix.player.MyApplication;

public class LoadADs {

    private InterstitialAd mInterstitialAd;
    public LoadADs()
    {
        init();
    }

    private void init()
    {
        mInterstitialAd = new InterstitialAd(MyApplication.AppContext);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.setAdListener(new AdListener() {
        @Override
        public void onAdClosed() {
        }
        @Override
        public void onAdLoaded() {
            // Showing from onAdLoaded means every completed request puts an ad on screen at once.
            mInterstitialAd.show();
        }
        });
    }

    /**
     * MyApplication.AppContext must hold an Activity, because it is cast to one here to run the
     * request on its UI thread; any other Context throws ClassCastException.
     */
    public void showAD()
    {
        ((Activity)MyApplication.AppContext).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                requestNewInterstitial();
            }
        });   
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
        .build();

        mInterstitialAd.loadAd(adRequest);
    }
}
