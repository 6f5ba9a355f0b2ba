/*
 * Runs once per process start, before any activity. On the first launch it stores shortening
 * method 0 and clears the first-launch flag, then starts the Mobile Ads SDK with an empty
 * completion callback.
 */
package solsavex.shorturlcreator.activitys;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class UrlApplication extends Application {
  @Override
  public void onCreate() {
    super.onCreate();

    SharedPreferences urlPref = getSharedPreferences("urlPref", Context.MODE_PRIVATE);

    boolean isFirst = urlPref.getBoolean("atAppLaunch", true);

    if (isFirst) {
      // The method is committed before the flag, so the seeded value is already stored once the
      // flag reads false.
      urlPref.edit().putInt("urlMethod", 0).commit();
      urlPref.edit().putBoolean("atAppLaunch", false).commit();
    }


    MobileAds.initialize(this, new OnInitializationCompleteListener() {
      @Override
      public void onInitializationComplete(InitializationStatus initializationStatus) {
      }
    });
  }
}
