/*
 * Opens the result screen under Robolectric with the extras MainActivity sends, where isNew marks
 * a freshly made link against one reopened from a list. Each action is checked by the intent it
 * starts, the clipboard, toasts, dialogs, stored flags or log lines. Started intents are read back
 * through getNextStartedActivity, which hands each one out once. The QR tests decode the shown
 * bitmap with ZXing and check that the saved image is shared through a content URI.
 */
package solsavex.shorturlcreator;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import solsavex.shorturlcreator.activitys.UrlExtraActivity;
import solsavex.shorturlcreator.dbsql.DbUrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The result screen's actions, opened with the extras that MainActivity sends. */
@RunWith(RobolectricTestRunner.class)
public class UrlExtraActivityTest {
    private static final String LONG_URL = "http://example.com/long/page";
    private static final String SHORT_URL = "http://localhost:8089/1";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The keys match what MainActivity sends, including the "dateAndTIme" spelling, and isNew
     * tells the screen whether the link was just made.
     */
    private UrlExtraActivity open(boolean isNew) {
        Intent intent = new Intent(app, UrlExtraActivity.class)
                .putExtra("title", "Example page")
                .putExtra("longUrl", LONG_URL)
                .putExtra("shortUrl", SHORT_URL)
                .putExtra("dateAndTIme", "10:00 AM | Monday, 05'Jan 2026 ")
                .putExtra("isNew", isNew);
        return Robolectric.buildActivity(UrlExtraActivity.class, intent).setup().get();
    }

    /**
     * Clicks a view and returns the next intent the activity started, or null when it started
     * none.
     */
    private Intent clickAndGetSent(UrlExtraActivity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Registers a package with Robolectric's package manager, so the share buttons find it
     * installed.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void openViewsShortUrl() {
        Intent sent = clickAndGetSent(open(true), R.id.txtOpenUrl);
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals(Uri.parse(SHORT_URL), sent.getData());
    }

    @Test
    public void copyPutsShortUrlOnClipboard() {
        open(true).findViewById(R.id.btnCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(SHORT_URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied Url: " + SHORT_URL, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsShortLinkToInstalledAppElseAnyApp() {
        UrlExtraActivity activity = open(true);
        Intent sent = clickAndGetSent(activity, R.id.btnWhatsapp);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // With no matching app installed, the share is left open to any app.
        assertNull(sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith(SHORT_URL + "\n\nDownload: Short URL Creator"));

        install("com.whatsapp.w4b");
        assertEquals("com.whatsapp.w4b", clickAndGetSent(activity, R.id.btnWhatsapp).getPackage());
        // Once both packages are installed, the one without the suffix is chosen over the one
        // registered first.
        install("com.whatsapp");
        assertEquals("com.whatsapp", clickAndGetSent(activity, R.id.btnWhatsapp).getPackage());
        assertNull(clickAndGetSent(activity, R.id.btnFB).getPackage());
        install("com.facebook.lite");
        assertEquals("com.facebook.lite", clickAndGetSent(activity, R.id.btnFB).getPackage());
        // The more button leaves the package unset even with those apps installed.
        assertNull(clickAndGetSent(activity, R.id.btnMore).getPackage());
    }

    @Test
    public void qrCodeShowsShortUrlAndSharesSavedImage() throws Exception {
        // The permission is granted before the screen opens, because the QR image file is written
        // during setup.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UrlExtraActivity activity = open(true);
        // The image is saved under the external storage directory as soon as the screen is set up.
        File png = new File(Environment.getExternalStorageDirectory(), "Short URL Creator/temp.png");
        assertTrue(png.length() > 0);

        activity.findViewById(R.id.btnQrCode).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.imgQrCode)).getDrawable()).getBitmap();
        // The bitmap's pixels are decoded back with ZXing, so the QR code must encode exactly the
        // short URL.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        assertEquals(SHORT_URL, new QRCodeReader().decode(image).getText());

        // Each share button in the dialog must send the PNG.
        for (int id : new int[]{R.id.btnWhatsapp, R.id.btnFB, R.id.btnMore}) {
            dialog.findViewById(id).performClick();
            Intent sent = shadowOf(activity).getNextStartedActivity();
            assertEquals("image/png", sent.getType());
            Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", stream.getScheme());
            // The file goes out as a content URI under this provider authority, not as a file
            // path.
            assertEquals("androidmads.library.qrgenearator.provider", stream.getAuthority());
            assertTrue(stream.getPath().endsWith("/temp.png"));
        }
    }

    @Test
    public void qrCodeShareWithoutStoragePermissionIsDenied() {
        // Without the storage permission, the dialog's share asks for it and shows a denial alert
        // instead of sharing.
        UrlExtraActivity activity = open(true);
        activity.findViewById(R.id.btnQrCode).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnMore).performClick();
        assertEquals("PERMISSION DENIED", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Nothing is shared: the last activity started is still the permission request.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void favouriteTogglesStoredFlagAndIcon() {
        // A new link starts with the empty star, and a tap fills it and stores the favourite flag
        // for the long URL.
        ImageButton star = open(true).findViewById(R.id.btnFavorite);
        assertEquals(R.drawable.ic_fav_no, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        assertEquals(R.drawable.ic_fav_yes, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertTrue(new DbUrl(app).isFav(LONG_URL));

        // The same database is reused, so the reopened screen starts with the flag the first tap
        // set, and a tap clears it.
        star = open(false).findViewById(R.id.btnFavorite);
        assertEquals(R.drawable.ic_fav_yes, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        assertEquals(R.drawable.ic_fav_no, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertFalse(new DbUrl(app).isFav(LONG_URL));
    }

    @Test
    public void interstitialLoadedOnOpenIsShownOnBackAndUp() {
        UrlExtraActivity activity = open(true);
        // Opening only loads the interstitial, so nothing is logged as shown yet.
        assertTrue(ShadowLog.getLogsForTag("AdStandIn").stream().noneMatch(log -> log.msg.equals("shown")));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Back must show the ad once before finishing.
        assertEquals(1, ShadowLog.getLogsForTag("AdStandIn").stream().filter(log -> log.msg.equals("shown")).count());

        activity = open(false);
        // The toolbar's up button takes the same path and raises the count to two.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        assertEquals(2, ShadowLog.getLogsForTag("AdStandIn").stream().filter(log -> log.msg.equals("shown")).count());
    }
}
