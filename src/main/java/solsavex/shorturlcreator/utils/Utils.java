/*
 * Static helpers: a titled message dialog whose only button, OK, just closes it, and the display's
 * size in pixels. The size comes from the system resources, so no Context is needed.
 */
package solsavex.shorturlcreator.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;

public final class Utils {
    private Utils() {
    }

    public static void alertDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    /** The display's width in pixels. */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /** The display's height in pixels. */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
