/*
 * Exercises the main screen under Robolectric with a local shortening server, checking what each
 * button starts, shows and stores. Shortening and pasting run in background tasks, so every click
 * that starts one is followed by AsyncTasks.finish before the intent, toast or box is checked. The
 * server rule makes both services answer with short URLs under the server's own address.
 */
package solsavex.shorturlcreator;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import solsavex.shorturlcreator.activitys.MainActivity;
import solsavex.shorturlcreator.activitys.UrlExtraActivity;
import solsavex.shorturlcreator.dbsql.DbUrl;
import solsavex.shorturlcreator.models.UrlModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shorten, paste and clear on the main screen with the stubs/ shortening server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @ClassRule
    public static final ShortUrlServerRule SERVER = new ShortUrlServerRule();

    /**
     * JUnit makes a new instance for each test, so every test gets a freshly set-up activity. box
     * is looked up in the activity built by the line just above, so the order of these two fields
     * matters.
     */
    private final MainActivity main = Robolectric.setupActivity(MainActivity.class);
    private final TextView box = main.findViewById(R.id.editLongUrl);

    @Test
    public void shortItWithEachServiceOpensResultAndStoresHistory() throws Exception {
        Spinner spinner = main.findViewById(R.id.spinnerShortMethod);
        // One pass per spinner entry, two with the current enum, so each service is used once.
        for (int position = 0; position < spinner.getCount(); position++) {
            spinner.setSelection(position);
            box.setText("example.com/page" + position);
            main.findViewById(R.id.shortit).performClick();
            AsyncTasks.finish();

            Intent result = shadowOf(main).getNextStartedActivity();
            assertEquals(UrlExtraActivity.class.getName(), result.getComponent().getClassName());
            String shortUrl = result.getStringExtra("shortUrl");
            // The short URL must come from the local server, which shows that the system property
            // redirected the request.
            assertTrue(shortUrl, shortUrl.startsWith(SERVER.address() + "/"));
            // A successful shorten leaves the box empty for the next pass.
            assertEquals("", box.getText().toString());

            UrlExtraActivity extra = Robolectric.buildActivity(UrlExtraActivity.class, result).setup().get();
            assertEquals("http://example.com/page" + position, ((TextView) extra.findViewById(R.id.txtLongUrl)).getText().toString());
            assertEquals(shortUrl, ((TextView) extra.findViewById(R.id.txtShortUrl)).getText().toString());
            // The time travels under the key "dateAndTIme" and is shown unchanged.
            assertEquals(result.getStringExtra("dateAndTIme"), ((TextView) extra.findViewById(R.id.txtTimeAndDate)).getText().toString());
            assertTrue(result.getStringExtra("dateAndTIme").contains(" | "));
        }
        List<UrlModel> history = new DbUrl(main).getHistory();
        // Each pass stored one row, and the second pass's row is read back last.
        assertEquals(2, history.size());
        assertEquals("http://example.com/page1", history.get(1).getLongUrl());
    }

    @Test
    public void shortItOnEmptyBoxOnlyWarns() throws Exception {
        main.findViewById(R.id.shortit).performClick();
        AsyncTasks.finish();
        // With an empty box there is only a toast, and no activity is started.
        assertEquals("Empty UrL.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    @Config(shadows = PageLoadingShadowWebView.class)
    public void pastePutsClipboardUrlInBoxAndTitleReachesResult() throws Exception {
        // With no clip on the clipboard, the paste button only warns.
        main.findViewById(R.id.pasteUrl).performClick();
        assertEquals("First copy url.", ShadowToast.getTextOfLatestToast());

        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("url", "https://example.org/article"));
        main.findViewById(R.id.pasteUrl).performClick();
        // The progress bar is up while the pasted URL's background work is pending, and gone once
        // finish has run it.
        assertEquals(View.VISIBLE, main.findViewById(R.id.progressBarView).getVisibility());
        AsyncTasks.finish();
        assertEquals("https://example.org/article", box.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.progressBarView).getVisibility());

        main.findViewById(R.id.shortit).performClick();
        AsyncTasks.finish();
        // Robolectric's WebView gives the page's address as its title.
        assertEquals("https://example.org/article", shadowOf(main).getNextStartedActivity().getStringExtra("title"));
    }

    @Test
    public void cleanButtonShowsWithTextAndEmptiesBox() {
        // The clear button stays hidden while the box is empty and follows the text as it changes.
        View clean = main.findViewById(R.id.cleanUrl);
        assertEquals(View.GONE, clean.getVisibility());
        box.setText("example.com");
        assertEquals(View.VISIBLE, clean.getVisibility());

        clean.performClick();
        assertEquals("", box.getText().toString());
        assertEquals(View.GONE, clean.getVisibility());

        // A second clear on an already empty box only warns.
        clean.performClick();
        assertEquals("Already clean edit box.", ShadowToast.getTextOfLatestToast());
    }
}
