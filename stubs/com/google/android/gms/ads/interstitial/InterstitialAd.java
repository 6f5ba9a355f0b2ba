// Stand-in for the mobile ads SDK's InterstitialAd: load hands a loaded ad to the callback at
// once; show shows nothing and only logs "shown" under "AdStandIn".
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class InterstitialAd {
    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        callback.onAdLoaded(new InterstitialAd());
    }

    public void show(Activity activity) {
        Log.i("AdStandIn", "shown");
    }
}
