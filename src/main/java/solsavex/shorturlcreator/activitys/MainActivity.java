/*
 * Takes a long URL, typed or pasted, lets the user pick a shortening method from a spinner, and
 * shortens it in the background. Pasting loads the clipboard URL in an off-screen WebView to
 * capture the page title, and the text watcher drops that title once the box changes. ShortAsync
 * builds a ShortenContainer from the views on the main thread and fills in the short URL and title
 * off it. It then opens UrlExtraActivity with the results and empties the box. Other buttons open
 * the history, favorites and settings screens, and onResume restores the saved method choice.
 */
package solsavex.shorturlcreator.activitys;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import solsavex.shorturlcreator.R;
import solsavex.shorturlcreator.models.ShortingEnum;
import solsavex.shorturlcreator.urlshortener.ShortenContainer;
import solsavex.shorturlcreator.urlshortener.ShortenerFactory;
import solsavex.shorturlcreator.utils.StringUtils;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    Button   btnShortIt, btnPaste;
    TextView edtLongUrl;
    String   title;
    Toolbar  toolbar;
    Spinner  spinner;
    ImageButton btnHistory, btnFavorite, btnSetting;
    ImageButton btnClean;
    ArrayAdapter<ShortingEnum> adapter;
    RelativeLayout             progressBar;
    /**
     * Only afterTextChanged acts: it hides the clean button whenever the box is empty and shows it
     * otherwise.
     */
    TextWatcher    textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Any change to the box drops the pasted page's title; a paste sets it again after.
            title = null;
            if (editable.toString().isEmpty()) {
                btnClean.setVisibility(View.GONE);
            } else {
                btnClean.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences urlPref = getSharedPreferences("urlPref", Context.MODE_PRIVATE);
        int               index   = urlPref.getInt("urlMethod", 0);
        spinner.setSelection(index);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViews();

        ArrayList<ShortingEnum> arrayList = new ArrayList<>();

        // Adds the constants in declaration order, so a spinner position equals that constant's
        // place in ShortingEnum.values().
        for (ShortingEnum shortingEnum : ShortingEnum.values()) {
            try {
                arrayList.add(shortingEnum);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, arrayList);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinner.setAdapter(adapter);
        // Registered after the views exist; it keeps btnClean's visibility and the title field in
        // step with the box.
        edtLongUrl.addTextChangedListener(textWatcher);
    }

    void findViews() {
        toolbar = findViewById(R.id.toolBar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);

        edtLongUrl = findViewById(R.id.editLongUrl);
        spinner = findViewById(R.id.spinnerShortMethod);
        btnShortIt = findViewById(R.id.shortit);
        btnClean = findViewById(R.id.cleanUrl);
        btnPaste = findViewById(R.id.pasteUrl);
        btnShortIt.setOnClickListener(this);
        btnClean.setOnClickListener(this);
        btnPaste.setOnClickListener(this);

        progressBar = findViewById(R.id.progressBarView);

        btnHistory = findViewById(R.id.btnHistory);
        btnFavorite = findViewById(R.id.btnFavorite);
        btnSetting = findViewById(R.id.btnSetting);

        btnHistory.setOnClickListener(this);
        btnFavorite.setOnClickListener(this);
        btnSetting.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.shortit:
                // A blank box shows a toast instead of starting a shortening task.
                if (!edtLongUrl.getText().toString().isEmpty()) {
                    new ShortAsync().execute();
                } else
                    Toast.makeText(this, "Empty UrL.", Toast.LENGTH_SHORT).show();
                break;

            case R.id.cleanUrl:
                if (!edtLongUrl.getText().toString().isEmpty()) {
                    // Setting empty text runs the watcher, which hides this button and clears the
                    // title.
                    edtLongUrl.setText("");
                } else
                    Toast.makeText(this, "Already clean edit box.", Toast.LENGTH_SHORT).show();
                break;

            case R.id.pasteUrl:
                progressBar.setVisibility(View.VISIBLE);
                // A null clip, or a first item with no text, both end as a NullPointerException in
                // the catch below, which hides the overlay and asks the user to copy a URL first.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = clipboard.getPrimaryClip();
                try {
                    String strUrl = clip.getItemAt(0).getText().toString();
                    // The WebView is never attached to a layout; it only loads the page so its
                    // title can be read once loading finishes, and destroy releases it afterwards.
                    WebView  wv   = new WebView(this);
                    wv.loadUrl(strUrl);
                    wv.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            // The box is set before the title because setText runs the watcher,
                            // which sets title to null; in the reverse order the captured title
                            // would be lost.
                            edtLongUrl.setText(strUrl);
                            title = view.getTitle();
                            progressBar.setVisibility(View.GONE);
                            view.destroy();
                        }
                    });
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(this, "First copy url.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnHistory:
                startActivity(new Intent(this, HistoryActivity.class));
                break;
            case R.id.btnFavorite:
                startActivity(new Intent(this, FavoriteActivity.class));
                break;
            case R.id.btnSetting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
        }
    }

    /**
     * Reads both the box and the spinner, so it has to run on the main thread; ShortAsync calls it
     * from onPreExecute, which runs there. The method is the adapter item at the selected
     * position, matching the order built in onCreate.
     */
    public ShortenContainer createContainer() {
        String edtLongUrlText = edtLongUrl.getText().toString();

        ShortenContainer container = new ShortenContainer();
        container.setLongUrl(StringUtils.createURL(edtLongUrlText));
        container.setListModel(adapter.getItem(spinner.getSelectedItemPosition()));
        return container;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * onPreExecute takes a snapshot of the input and shows the overlay. doInBackground shortens
     * off the main thread. onPostExecute hides the overlay and passes the results to the next
     * screen.
     */
    private class ShortAsync extends AsyncTask<Void, Void, Void> {
        ShortenContainer container;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            container = createContainer();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The factory builds a shortener from the class tied to the chosen ShortingEnum
            // constant, and the result goes on the same container that onPostExecute reads.
            URL       shortUrl  = ShortenerFactory.create(container.getListModel().getClazz()).shorten(container.getLongUrl());
            container.setShortUrl(shortUrl);
            // title holds the pasted page's title while the box still holds that pasted URL, and
            // is null otherwise.
            container.setTitle(title);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);
            if (container != null) {
                Date   currentTime     = Calendar.getInstance().getTime();
                // The pattern gives 12-hour time with an AM/PM marker, a bar, the full weekday
                // name, the day of month, a literal apostrophe from the doubled quote, the short
                // month name and the year, ending in a space, all in the device's default locale.
                String dateAndTime     = new SimpleDateFormat("hh:mm a | EEEE, dd''MMM yyyy ").format(currentTime);
                Intent intentToTextUrl = new Intent(MainActivity.this, UrlExtraActivity.class);
                intentToTextUrl.putExtra("title", container.getTitle());
                intentToTextUrl.putExtra("longUrl", container.getLongUrl().toString());
                intentToTextUrl.putExtra("shortUrl", container.getShortUrl().toString());
                intentToTextUrl.putExtra("dateAndTIme", dateAndTime);

                intentToTextUrl.putExtra("isNew", true);
                startActivity(intentToTextUrl);
                // Clearing the box afterwards also runs the watcher, which resets title and hides
                // the clean button for the next URL.
                edtLongUrl.setText("");
            }
        }
    }
}
