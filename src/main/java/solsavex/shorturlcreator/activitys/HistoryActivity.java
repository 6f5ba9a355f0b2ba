/*
 * Lists the stored history of shortened URLs and offers one action that wipes it. LoadHistory
 * shows the progress bar and fetches DbUrl.getHistory off the main thread into the list field. It
 * then hides the bar, shows the empty-list text only when nothing came back, and binds a
 * HistoryAdapter to that list. Clearing deletes history in the database and clears that same list
 * instance before telling the adapter, and the toolbar's up arrow goes back.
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
import solsavex.shorturlcreator.adapters.HistoryAdapter;
import solsavex.shorturlcreator.dbsql.DbUrl;
import solsavex.shorturlcreator.models.UrlModel;

public class HistoryActivity extends AppCompatActivity {
    ArrayList<UrlModel> list;
    DbUrl myDatabase;
    HistoryAdapter adapter;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    TextView emptyCheck;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        toolbar = findViewById(R.id.toolBar);
        toolbar.setTitle(R.string.activity_history);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.historyRecyclerView);
        progressBar = findViewById(R.id.progressBar);
        emptyCheck = findViewById(R.id.checkEmptyList);

        recyclerView.setVerticalScrollBarEnabled(true);
        // The decoration draws a divider line between the vertically stacked rows.
        final DividerItemDecoration itemDecorator = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(itemDecorator);

        // With reverse layout the first history row is drawn at the bottom and higher positions
        // appear above it.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true));

        list = new ArrayList<>();
        myDatabase = new DbUrl(this);
        new LoadHistory().execute();

    }

    /**
     * Only doInBackground leaves the main thread; the pre and post steps change views, which has
     * to happen on the main thread.
     */
    private class LoadHistory extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            list = myDatabase.getHistory();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            progressBar.setVisibility(View.GONE);

            // Example: a history of three rows hides the empty notice, and an empty result shows
            // it.
            if (list.size()>0){
                emptyCheck.setVisibility(View.GONE);
            }else {
                emptyCheck.setVisibility(View.VISIBLE);
            }

            // The adapter is created only here, so the adapter field stays null until loading
            // completes; clearing before then leaves the redraw to this point.
            adapter = new HistoryAdapter(HistoryActivity.this,list);
            recyclerView.setAdapter(adapter);

        }
    }


    public void actionCleanPerform() {
        // Clears stored history before the in-memory copy, so reopening the screen also finds
        // nothing.
        myDatabase.clearAllHistory();
        list.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the same clean-all menu as the favorites screen; its item leads to
        // actionCleanPerform.
        getMenuInflater().inflate(R.menu.mm_clean_all, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
