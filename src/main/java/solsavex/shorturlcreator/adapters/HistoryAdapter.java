/*
 * Shows the history rows of saved URLs in a RecyclerView, mirroring the favorites adapter with a
 * different layout and delete rule. Binding fills title, short URL and date and attaches two
 * listeners per row: one opens UrlExtraActivity with the model's strings, the other opens a
 * delete/share popup. A confirmed delete calls DbUrl.deleteSingleHistory, which clears the history
 * flag or deletes the row depending on its favorite flag, then removes the model from the caller's
 * shared list and redraws every row.
 */
package solsavex.shorturlcreator.adapters;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import solsavex.shorturlcreator.R;
import solsavex.shorturlcreator.activitys.UrlExtraActivity;
import solsavex.shorturlcreator.dbsql.DbUrl;
import solsavex.shorturlcreator.models.UrlModel;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

    Context context;
    /**
     * Same object the caller passed; confirmDelete removes from it in place.
     */
    ArrayList<UrlModel> list;
    DbUrl myDatabase;

    public HistoryAdapter(Context context, ArrayList<UrlModel> list) {
        this.context = context;
        this.list = list;
        myDatabase = new DbUrl(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Parent supplies layout params; false leaves attachment to RecyclerView.
        View view = layoutInflater.inflate(R.layout.adapter_history,parent,false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int i) {

        // i is always below getItemCount(), which reads the same list.
        final UrlModel historyModel = list.get(i);

        // Finals are captured by the listeners; rebinding replaces both listeners, so stale values
        // never survive recycling.
        final String title = historyModel.getTitle();
        final String longUrl = historyModel.getLongUrl();
        final String shortUrl = historyModel.getShortUrl();
        final String dateAndTime = historyModel.getDateAndTime();

        viewHolder.txtTitle.setText(title);
        viewHolder.txtShortUrl.setText(shortUrl);
        viewHolder.txtDate.setText(dateAndTime);

        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras keys must stay in step with UrlExtraActivity, including
                // "dateAndTIme"; isNew is false here.
                Intent intent = new Intent(context, UrlExtraActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("longUrl",longUrl);
                intent.putExtra("shortUrl",shortUrl);
                intent.putExtra("dateAndTIme",dateAndTime);
                intent.putExtra("isNew",false);
                context.startActivity(intent);
            }
        });

        viewHolder.imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Popup anchors to this row's menu icon.
                overflowDialog(viewHolder.imgMenu,historyModel);
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        View view;
        ImageView imgMenu;
        TextView txtTitle;
        TextView txtShortUrl;
        TextView txtDate;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView;

            // Here the menu icon id is imgMenu, unlike the favorites layout.
            imgMenu = itemView.findViewById(R.id.imgMenu);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtShortUrl = itemView.findViewById(R.id.txtShortUrl);
            txtDate = itemView.findViewById(R.id.txtDate);
        }
    }

    public void overflowDialog(View view, final UrlModel historyModel){
        PopupMenu pm = new PopupMenu(context,view);
        final MenuInflater menuInflater = pm.getMenuInflater();
        menuInflater.inflate(R.menu.mm_adapter,pm.getMenu());

        pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Unknown ids fall through, and true is returned in every case.
                switch (menuItem.getItemId()){
                    case R.id.delete:
                        confirmDelete(historyModel);
                        break;
                    case R.id.share:
                        shareShortLink(historyModel.getShortUrl());
                        break;
                }
                return true;
            }
        });
        pm.show();
    }

    public void confirmDelete(final UrlModel historyModel){
        // Nothing changes unless "Yes" is pressed; "No" just dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage("You want to delete this file?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String longUrl = historyModel.getLongUrl();
                        // A row that is also a favorite keeps existing with history cleared;
                        // otherwise it is deleted, as done in DbUrl.
                        myDatabase.deleteSingleHistory(longUrl);
                        // Removal is by object equality, not by position.
                        list.remove(historyModel);
                        // Full redraw, since the removed position is not known here.
                        notifyDataSetChanged();
                        Toast.makeText(context, "Delete successfully.", Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton("No", null);
        builder.show();

    }

    void shareShortLink(String sharingUrl){

        // Produces the short URL, a blank line, then a download line naming the app and linking to
        // its store page by package name.
        String share = sharingUrl + "\n" + "\n" + "Download: "+ context.getResources().getString(R.string.app_name) +"  android app " + "https://play.google.com/store/apps/details?id=" + context.getPackageName();

        Intent shareIntent = new Intent()
                .setAction(Intent.ACTION_SEND)
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, share);
        // Without an app for plain-text ACTION_SEND, startActivity throws and the toast is shown
        // instead.
        try {
            context.startActivity(shareIntent);
        } catch (ActivityNotFoundException e){
            Toast.makeText(context, "Ops... Something went wrong.", Toast.LENGTH_SHORT).show();
        }
    }
}
