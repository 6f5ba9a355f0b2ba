/*
 * Shows the saved favorite URLs in a list and lets the user erase them all. onCreate sets up the
 * toolbar and list, then starts LoadFavorite. LoadFavorite shows the progress bar, reads favorites
 * from DbUrl on a background thread into the list field, then toggles the empty-list text and
 * attaches a FavoriteAdapter over that list. The clean menu item deletes favorites from the
 * database and empties the same list object the adapter holds, so one notifyDataSetChanged redraws
 * it.
 */
package solsavex.shorturlcreator.activitys;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import solsavex.shorturlcreator.R;
import solsavex.shorturlcreator.adapters.FavoriteAdapter;
import solsavex.shorturlcreator.dbsql.DbUrl;
import solsavex.shorturlcreator.models.UrlModel;

public class FavoriteActivity extends AppCompatActivity {
    ArrayList<UrlModel> list;
    DbUrl myDatabase;
    FavoriteAdapter adapter;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    TextView emptyCheck;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        toolbar = findViewById(R.id.toolBar);
        toolbar.setTitle(R.string.activity_fav);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // Turns on the up arrow; onOptionsItemSelected turns its android.R.id.home click into
        // onBackPressed.
        actionBar.setDisplayHomeAsUpEnabled(true);


        recyclerView = findViewById(R.id.bookmarkRecyclerView);
        progressBar = findViewById(R.id.progressBar);
        emptyCheck = findViewById(R.id.checkEmptyList);

        recyclerView.setVerticalScrollBarEnabled(true);
        final DividerItemDecoration itemDecorator = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(itemDecorator);

        // reverseLayout is true, so position 0 sits at the bottom and later entries stack above
        // it.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true));

        // Starts as an empty list so the field is never null before LoadFavorite replaces it.
        list = new ArrayList<>();
        myDatabase = new DbUrl(this);
        new LoadFavorite().execute();

    }

    /**
     * onPreExecute and onPostExecute run on the main thread and may touch views; only
     * doInBackground runs off it, and it touches only the database and the list field.
     */
    private class LoadFavorite extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Replaces the empty starting list with the database result, which onPostExecute then
            // reads.
            list = myDatabase.getAllFavorite();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            progressBar.setVisibility(View.GONE);

            // Example: zero favorites leaves the empty-list text shown over an empty list, while
            // one or more hides it.
            if (list.size()>0){
                emptyCheck.setVisibility(View.GONE);
            }else {
                emptyCheck.setVisibility(View.VISIBLE);
            }

            // The adapter is created only here, so the adapter field stays null until loading
            // completes; clearing before then leaves the redraw to this point.
            adapter = new FavoriteAdapter(FavoriteActivity.this,list);
            recyclerView.setAdapter(adapter);

        }
    }

    public void actionCleanPerform() {
        // Database rows go first, then the in-memory list, so the screen empties only after
        // storage has.
        myDatabase.clearAllFav();
        list.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mm_clean_all, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled cases still go on to the superclass call below.
        switch (item.getItemId()) {
            case R.id.mainMenuAction:
                actionCleanPerform();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
