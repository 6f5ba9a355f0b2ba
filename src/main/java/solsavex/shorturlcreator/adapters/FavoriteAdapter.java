/*
 * Binds a list of saved URL models to RecyclerView rows that show title, short URL and date, and
 * handles the actions on each row. Tapping a row opens UrlExtraActivity with that model's strings.
 * The row's menu icon opens a popup whose delete path asks for confirmation, clears the favorite
 * flag in DbUrl by long URL, then removes the model from the same list object the caller passed in
 * and redraws. The share path sends the short URL with a download line to any app that accepts
 * plain text.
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

public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.ViewHolder> {

    Context context;
    /**
     * Caller's list, held by reference: deletions made here change the caller's list too.
     */
    ArrayList<UrlModel> list;
    /**
     * Each adapter opens its own DbUrl helper on the same context.
     */
    DbUrl myDatabase;

    public FavoriteAdapter(Context context, ArrayList<UrlModel> list) {
        this.context = context;
        this.list = list;
        myDatabase = new DbUrl(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated against the parent for layout params but not attached (false), since
        // RecyclerView attaches the row itself.
        View view = layoutInflater.inflate(R.layout.adapter_favorite,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int i) {

        // Position i runs from 0 to getItemCount() - 1, so it always indexes into the list.
        final UrlModel favoriteModel = list.get(i);

        // Copied into finals so the listeners below can capture them; each bind installs fresh
        // listeners, so a recycled holder never keeps an earlier row's values.
        final String title = favoriteModel.getTitle();
        final String longUrl = favoriteModel.getLongUrl();
        final String shortUrl = favoriteModel.getShortUrl();
        final String dateAndTime = favoriteModel.getDateAndTime();

        viewHolder.txtTitle.setText(title);
        viewHolder.txtShortUrl.setText(shortUrl);
        viewHolder.txtDate.setText(dateAndTime);

        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These extra keys, including the "dateAndTIme" spelling, are what
                // UrlExtraActivity must read; isNew is passed as false.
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
                // The popup is anchored to the menu icon of this row.
                overflowDialog(viewHolder.imgMenu,favoriteModel);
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

            // This layout names its menu icon imgMore.
            imgMenu = itemView.findViewById(R.id.imgMore);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtShortUrl = itemView.findViewById(R.id.txtShortUrl);
            txtDate = itemView.findViewById(R.id.txtDate);

        }
    }

    public void overflowDialog(View view, final UrlModel favoriteModel){
        PopupMenu pm = new PopupMenu(context,view);
        final MenuInflater menuInflater = pm.getMenuInflater();
        menuInflater.inflate(R.menu.mm_adapter,pm.getMenu());

        pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Ids other than delete and share do nothing, yet true is still returned, so the
                // click is always reported as handled.
                switch (menuItem.getItemId()){
                    case R.id.delete:
                        confirmDelete(favoriteModel);
                        break;
                    case R.id.share:
                        shareShortLink(favoriteModel.getShortUrl());
                        break;
                }
                return true;
            }
        });
        pm.show();
    }

    public void confirmDelete(final UrlModel favoriteModel){
        // The "No" button has a null listener, so it only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage("You want to delete this file?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String longUrl = favoriteModel.getLongUrl();
                        // The database update comes first; the row then leaves the list whether or
                        // not any database row matched the long URL.
                        myDatabase.deleteSingleBookmark(longUrl);
                        // remove(Object) drops the first element equal to the model, not an index,
                        // so it works even if positions moved.
                        list.remove(favoriteModel);
                        // No position is tracked, so every visible row is rebound.
                        notifyDataSetChanged();
                        Toast.makeText(context, "Delete successfully.", Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton("No", null);
        builder.show();

    }

    void shareShortLink(String sharingUrl){

        // For a short URL "s" the text is "s", a blank line, then "Download: " + app name + "
        // android app " + the store listing address ending in this app's package name.
        String share = sharingUrl + "\n" + "\n" + "Download: "+ context.getResources().getString(R.string.app_name) +"  android app " + "https://play.google.com/store/apps/details?id=" + context.getPackageName();

        Intent shareIntent = new Intent()
                .setAction(Intent.ACTION_SEND)
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT,share);

        // startActivity throws ActivityNotFoundException when no installed app handles ACTION_SEND
        // with text/plain; catching it shows a toast instead of crashing.
        try {
            context.startActivity(shareIntent);
        } catch (ActivityNotFoundException e){
            Toast.makeText(context, "Ops... Something went wrong.", Toast.LENGTH_SHORT).show();
        }
    }
}
