/*
 * Drives the history and favourites screens under Robolectric against a real DbUrl, and also
 * checks DbUrl directly for repeated URLs. Rows are written with store, and each list is opened
 * with its background load finished through AsyncTasks.finish. A row is found by the last
 * character of its short URL, which store takes from the long URL's host letter. Popup menus and
 * confirmation dialogs are driven through Robolectric shadows, and each list action is checked
 * both on the adapter and in the database.
 */
package solsavex.shorturlcreator;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import solsavex.shorturlcreator.activitys.FavoriteActivity;
import solsavex.shorturlcreator.activitys.HistoryActivity;
import solsavex.shorturlcreator.activitys.UrlExtraActivity;
import solsavex.shorturlcreator.dbsql.DbUrl;
import solsavex.shorturlcreator.models.UrlModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** History and favourites through their screens, and the DbUrl rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class HistoryAndFavoritesTest {
    /**
     * The two URLs differ only in the eighth character, 'a' or 'b', which store and row use as the
     * key.
     */
    private static final String A = "http://a.example/";
    private static final String B = "http://b.example/";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Writes go straight to the same database that the screens read.
     */
    private final DbUrl db = new DbUrl(app);

    private void store(String longUrl, int fav) {
        db.setHistory("Title of " + longUrl, longUrl, "http://localhost:8089/" + longUrl.charAt(7), "10:00 AM | Monday, 05'Jan 2026 ", fav, 1);
    }

    private static List<String> longUrls(ArrayList<UrlModel> rows) {
        List<String> urls = new ArrayList<>();
        for (UrlModel row : rows)
            urls.add(row.getLongUrl());
        return urls;
    }

    /**
     * setup() runs create, start and resume. finish then waits for the background work the screen
     * queued and runs what it posted, so the adapter is filled before the activity is returned.
     */
    private <T extends Activity> T openList(Class<T> screen) throws InterruptedException {
        T activity = Robolectric.buildActivity(screen).setup().get();
        AsyncTasks.finish();
        return activity;
    }

    /** Taps clear-all while the list's load still waits behind a held executor, then lets it finish. */
    private <T extends Activity> RecyclerView clearBeforeLoad(Class<T> screen, int list) throws InterruptedException {
        // A blocking task is queued first on the serial executor, so the screen's load cannot run
        // until the latch opens.
        CountDownLatch hold = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException ignored) {
            }
        });
        T activity = Robolectric.buildActivity(screen).setup().get();
        try {
            // The clear item is tapped while the load is still queued. The countdown in finally
            // frees the executor even if the click throws, so later work is not stuck behind it.
            shadowOf(activity).clickMenuItem(R.id.mainMenuAction);
        } finally {
            hold.countDown();
        }
        // The load runs only now, after the clear, and the caller expects an empty adapter, so its
        // stale result must not bring the cleared rows back.
        AsyncTasks.finish();
        return activity.findViewById(list);
    }

    /** The row that shows longUrl's short URL; the list is laid out first. */
    private static View row(RecyclerView list, String longUrl) {
        // RecyclerView creates child rows only after a measure and layout pass. A 480 by 800 pixel
        // area leaves room for the few rows these tests store.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // For A this matches a short URL ending in "/a".
            if (((TextView) row.findViewById(R.id.txtShortUrl)).getText().toString().endsWith("/" + longUrl.charAt(7)))
                return row;
        }
        throw new AssertionError("no row for " + longUrl);
    }

    private static void chooseFromRowMenu(View row, int menuButton, int item) {
        row.findViewById(menuButton).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the chosen item, as a tap on that item
        // would call it.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    private static void confirm() {
        // Taps the positive button of the latest dialog, then idles the main looper so the work it
        // posted, such as the list update, runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A tapped row must open UrlExtraActivity with isNew false, and building that screen must
     * leave the history row count unchanged.
     */
    private static void assertReopensWithoutNewRow(Activity screen, View row, DbUrl db) {
        int rows = db.getHistory().size();
        row.performClick();
        Intent reopen = shadowOf(screen).getNextStartedActivity();
        assertEquals(UrlExtraActivity.class.getName(), reopen.getComponent().getClassName());
        assertFalse(reopen.getBooleanExtra("isNew", true));
        Robolectric.buildActivity(UrlExtraActivity.class, reopen).setup();
        assertEquals(rows, db.getHistory().size());
    }

    /**
     * Sharing from a row menu must send ACTION_SEND with text that begins with the row's shown
     * short URL, followed by a download line.
     */
    private static void assertSharesShortLink(Activity screen, View row, int menuButton) {
        chooseFromRowMenu(row, menuButton, R.id.share);
        Intent shared = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        String shortUrl = ((TextView) row.findViewById(R.id.txtShortUrl)).getText().toString();
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith(shortUrl + "\n\nDownload: "));
    }

    @Test
    public void historyListsReopensSharesDeletesAndClears() throws Exception {
        // Opened before any row is stored, so the empty-list view shows.
        HistoryActivity empty = openList(HistoryActivity.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.checkEmptyList).getVisibility());

        // A is also a favourite, so deleting it from history below must leave it among the
        // favourites.
        store(A, 1);
        store(B, 0);
        HistoryActivity history = openList(HistoryActivity.class);
        assertEquals(View.GONE, history.findViewById(R.id.checkEmptyList).getVisibility());
        RecyclerView list = history.findViewById(R.id.historyRecyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertReopensWithoutNewRow(history, row(list, A), db);
        assertSharesShortLink(history, row(list, B), R.id.imgMenu);

        chooseFromRowMenu(row(list, A), R.id.imgMenu, R.id.delete);
        confirm();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(List.of(B), longUrls(db.getHistory()));
        assertEquals(List.of(A), longUrls(db.getAllFavorite()));

        // A second, non-favourite row for A: the clear below removes it but not the favourite row.
        store(A, 0);
        shadowOf(history).clickMenuItem(R.id.mainMenuAction);
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(db.getHistory().isEmpty());
        assertEquals(List.of(A), longUrls(db.getAllFavorite()));

        // B must not appear once the clear runs ahead of the queued load.
        store(B, 0);
        assertEquals(0, clearBeforeLoad(HistoryActivity.class, R.id.historyRecyclerView).getAdapter().getItemCount());
        assertTrue(db.getHistory().isEmpty());
    }

    @Test
    public void favoritesListReopensSharesRemovesAndClears() throws Exception {
        // Two favourites and one plain history row; only the two favourites appear in this list.
        store(A, 1);
        store(B, 1);
        store("http://c.example/", 0);
        FavoriteActivity favorites = openList(FavoriteActivity.class);
        RecyclerView list = favorites.findViewById(R.id.bookmarkRecyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertReopensWithoutNewRow(favorites, row(list, A), db);
        assertSharesShortLink(favorites, row(list, A), R.id.imgMore);

        chooseFromRowMenu(row(list, A), R.id.imgMore, R.id.delete);
        confirm();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(List.of(B), longUrls(db.getAllFavorite()));
        // Removing a favourite leaves all three history rows.
        assertEquals(3, db.getHistory().size());

        shadowOf(favorites).clickMenuItem(R.id.mainMenuAction);
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(db.getAllFavorite().isEmpty());
        assertEquals(3, db.getHistory().size());
        // A fresh screen over the emptied favourites shows the empty-list view.
        assertEquals(View.VISIBLE, openList(FavoriteActivity.class).findViewById(R.id.checkEmptyList).getVisibility());

        // B is flagged again directly, so the clear-before-load case starts with one favourite.
        db.setFavorite(B, 1);
        assertEquals(0, clearBeforeLoad(FavoriteActivity.class, R.id.bookmarkRecyclerView).getAdapter().getItemCount());
        assertTrue(db.getAllFavorite().isEmpty());
    }

    @Test
    public void dbRulesForRepeatedUrlsAndRowsInNeitherList() {
        store(A, 0);
        store(A, 0);
        store(B, 1);
        // A URL shortened twice: both rows take the flag, and it reads as one favourite.
        db.setFavorite(A, 1);
        assertTrue(db.isFav(A));
        db.setFavorite(A, 0);
        assertFalse(db.isFav(A));
        // Deleting a plain history row removes every row of its URL.
        db.deleteSingleHistory(A);
        assertEquals(List.of(B), longUrls(db.getHistory()));
        // A favourite out of history, once removed, is in neither list; clearing history drops it.
        db.clearAllHistory();
        db.deleteSingleBookmark(B);
        assertTrue(db.getHistory().isEmpty() && db.getAllFavorite().isEmpty());
        db.clearAllHistory();
        assertFalse(db.setFavorite(B, 1));
        // A favourite shortened again: deleting it from history keeps the favourite row.
        store(A, 1);
        store(A, 0);
        db.deleteSingleHistory(A);
        assertTrue(db.getHistory().isEmpty());
        assertEquals(List.of(A), longUrls(db.getAllFavorite()));
    }
}
