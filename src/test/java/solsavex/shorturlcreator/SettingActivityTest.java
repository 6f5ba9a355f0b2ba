/*
 * Walks the settings round trip. The main screen's settings button starts SettingActivity, a tap
 * on the second row stores is.gd, and the up button finishes settings. The main activity,
 * restarted and resumed, must then both show and use is.gd.
 */
package solsavex.shorturlcreator;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import solsavex.shorturlcreator.activitys.MainActivity;
import solsavex.shorturlcreator.activitys.SettingActivity;
import solsavex.shorturlcreator.models.ShortingEnum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The method chosen in settings is the main screen's on return. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Test
    public void chosenMethodIsSelectedOnMainScreenAndUsed() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.btnSetting).performClick();
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        // The main screen is paused and stopped as a real switch of screens would do, so its later
        // resume reads the stored choice again.
        main.pause().stop();

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
        ListView methods = settings.findViewById(R.id.listShortMethod);
        // No value is stored yet, so the first entry is checked.
        assertEquals(0, methods.getCheckedItemPosition());
        assertEquals(ShortingEnum.IS_GD, methods.getItemAtPosition(1));
        shadowOf(methods).performItemClick(1);
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());

        main.restart().start().resume();
        Spinner spinner = main.get().findViewById(R.id.spinnerShortMethod);
        assertEquals("is.gd", spinner.getSelectedItem().toString());
        // The container a shorten would build carries is.gd as well.
        assertEquals(ShortingEnum.IS_GD, main.get().createContainer().getListModel());
    }
}
