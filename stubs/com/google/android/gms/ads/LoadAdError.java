// Stand-in for the mobile ads SDK's LoadAdError: the ad stand-in never fails, so none is made.
package com.google.android.gms.ads;

public class LoadAdError {
}
