/*
 * Lists every ShortingEnum entry as a single-choice list and checks the one whose position is
 * stored under "urlMethod" in the "urlPref" preferences. It writes a new position there as soon as
 * a row is tapped, so the choice is already saved when the up button or back leaves the screen.
 */
package solsavex.shorturlcreator.activitys;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import solsavex.shorturlcreator.R;
import solsavex.shorturlcreator.models.ShortingEnum;

/**
 * Settings screen: the default shortening method, stored as its position "urlMethod" in the prefs
 * "urlPref" that MainActivity reads on resume.
 */
public class SettingActivity extends AppCompatActivity {
    Toolbar toolbar;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        toolbar = findViewById(R.id.toolBar);
        toolbar.setTitle(R.string.activity_setting);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Fetched before the listener is built because the anonymous click listener captures it,
        // which is why it is final.
        final SharedPreferences urlPref = getSharedPreferences("urlPref", Context.MODE_PRIVATE);
        listView = findViewById(R.id.listShortMethod);
        // Positions follow ShortingEnum declaration order, as in the main spinner.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, ShortingEnum.values()));
        // With nothing stored yet, position 0, the first entry, is checked.
        listView.setItemChecked(urlPref.getInt("urlMethod", 0), true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // apply() updates the in-memory preferences at once, so the next read of
                // "urlMethod" sees the new position.
                urlPref.edit().putInt("urlMethod", position).apply();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and is handled like the back key.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();

        return super.onOptionsItemSelected(item);
    }
}
