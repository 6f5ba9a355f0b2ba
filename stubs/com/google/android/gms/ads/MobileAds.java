// Stand-in for the mobile ads SDK's MobileAds, which no registry here serves: no ad service is
// reached; initialize logs under "AdStandIn" and calls its listener back at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        Log.i("AdStandIn", "initialized");
        listener.onInitializationComplete(new InitializationStatus());
    }
}
