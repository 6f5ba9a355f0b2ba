/*
 * Checks app start-up under Robolectric. The application object must be UrlApplication, its
 * start-up must have cleared the "atAppLaunch" flag and logged "initialized" under the "AdStandIn"
 * tag, and the launcher intent must open MainActivity. The main spinner must list both services in
 * enum order and follow the stored "urlMethod" value once the activity resumes.
 */
package solsavex.shorturlcreator;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Spinner;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import solsavex.shorturlcreator.activitys.MainActivity;
import solsavex.shorturlcreator.activitys.UrlApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The launch, as the app starts here: the manifest's launcher activity through UrlApplication,
 * with the stubs/ shortening server running.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunchTest {
    /**
     * A class rule starts the shortening server once for the class and sets "shorturl.server"
     * before any activity is built.
     */
    @ClassRule
    public static final ShortUrlServerRule SERVER = new ShortUrlServerRule();

    @Test
    public void launcherOpensMainScreenWithStoredMethod() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof UrlApplication);
        SharedPreferences pref = app.getSharedPreferences("urlPref", Context.MODE_PRIVATE);
        // The default of true reads back as false only if launch code already wrote the flag.
        assertFalse(pref.getBoolean("atAppLaunch", true));
        assertEquals("initialized", ShadowLog.getLogsForTag("AdStandIn").get(0).msg);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        Spinner spinner = controller.get().findViewById(R.id.spinnerShortMethod);
        assertEquals(2, spinner.getCount());
        assertEquals("TinyURL", spinner.getItemAtPosition(0).toString());
        assertEquals("is.gd", spinner.getItemAtPosition(1).toString());
        assertEquals(0, spinner.getSelectedItemPosition());

        // commit() writes synchronously, so the value is in place before the pause and resume that
        // make MainActivity read it again.
        pref.edit().putInt("urlMethod", 1).commit();
        controller.pause().resume();
        assertEquals(1, spinner.getSelectedItemPosition());
    }
}
