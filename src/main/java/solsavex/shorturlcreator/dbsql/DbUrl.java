/*
 * Stores saved URLs in one SQLite table whose rows carry integer fav and history flags, so one row
 * can appear on the history page, the favorites page, or both. The database is opened through
 * SQLiteAssetHelper from a file packaged with the app, and each method calls getWritableDatabase
 * on demand. Inserts go through setHistory; reads filter on history = 1 or fav = 1; the delete and
 * clear methods either zero one flag or remove the row when the other flag is 0. Rows are located
 * by long_url, so rows sharing a long URL are changed together.
 */
package solsavex.shorturlcreator.dbsql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;

import solsavex.shorturlcreator.models.UrlModel;

public class DbUrl extends SQLiteAssetHelper {

    /**
     * File name the asset helper looks for and opens; VERSION 1 is the schema version passed to
     * it.
     */
    private static final String DATABASE_NAME = "sqlite_table.db";
    private static final int VERSION = 1;

    Context context;

    /**
     * Column names below must match the packaged table; getColumnIndex looks them up by these
     * strings.
     */
    public static final String TABLE_NAME = "table_url";
    private static final String TITLE = "title";
    private static final String LONG_URL = "long_url";
    private static final String SHORT_URL = "short_url";
    private static final String DATE_AND_TIME = "date_and_time";
    private static final String FAV = "fav";
    private static final String HISTORY = "history";


    public DbUrl(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
        this.context = context;
    }

    //history page - start
    public ArrayList<UrlModel> getHistory(){

        SQLiteDatabase db = getWritableDatabase();

        String[] columns = {TITLE,LONG_URL,SHORT_URL,DATE_AND_TIME,FAV,HISTORY};
        // Literal column name here, so it must agree with HISTORY.
        String selection = "history = ?";
        String[] selectionArg = {"1"};
        String orderBy = null;

        Cursor cursor = db.query(TABLE_NAME,columns,selection,selectionArg,null,null,orderBy);

        ArrayList<UrlModel> list = new ArrayList<>();

        // Each row becomes one UrlModel; an empty result gives an empty list, never null.
        while (cursor.moveToNext()){
            final String title = cursor.getString(cursor.getColumnIndex(TITLE));
            final String longUrl = cursor.getString(cursor.getColumnIndex(LONG_URL));
            final String shortUrl = cursor.getString(cursor.getColumnIndex(SHORT_URL));
            final String dateAndTime = cursor.getString(cursor.getColumnIndex(DATE_AND_TIME));
            final int fav = cursor.getInt(cursor.getColumnIndex(FAV));
            final int history = cursor.getInt(cursor.getColumnIndex(HISTORY));

            list.add(new UrlModel(title,longUrl,shortUrl,dateAndTime,fav,history));
        }
        cursor.close();
        return list;
    }

    //Save History
    public void setHistory(String selTitle, String selLongUrl, String selShortUrl, String selDateAndTime, int selFav, int selHistory){
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(TITLE,selTitle);
        values.put(LONG_URL,selLongUrl);
        values.put(SHORT_URL,selShortUrl);
        values.put(DATE_AND_TIME,selDateAndTime);
        values.put(FAV,selFav);
        values.put(HISTORY,selHistory);
        // Plain insert with no uniqueness check in this code, so saving the same long URL twice
        // adds a second row.
        db.insert(TABLE_NAME,null,values);

    }

    //Clear all History
    public void clearAllHistory(){
        SQLiteDatabase db = getWritableDatabase();

        // Only fav drives the loop: for any row with fav 1 every favorite row gets history 0, and
        // for any row with fav 0 every non-favorite row is deleted. Net effect: non-favorites are
        // gone and favorites stay with history cleared.
        Cursor cursor = db.query(TABLE_NAME,new String[]{DATE_AND_TIME,FAV,HISTORY},null,null,null,null,null,null);

        while (cursor.moveToNext()){
            int fav = cursor.getInt(cursor.getColumnIndex(FAV));
            if (fav == 1){
                ContentValues values = new ContentValues();
                values.put(HISTORY,0);
                db.update(TABLE_NAME,values,"fav = ?" , new String[]{"1"});
            } else {
                db.delete(TABLE_NAME,"fav = ?" , new String[]{"0"});
            }
        }
    }

    //Delete single history
    public void deleteSingleHistory(String deletedLongUrl){
        SQLiteDatabase db = getWritableDatabase();

        String[] selectionArg = {String.valueOf(deletedLongUrl)};
        // Example: a row with fav 1 and history 1 ends with history 0 and stays on the favorites
        // page; a row with fav 0 is deleted.
        Cursor cursor = db.query(TABLE_NAME,new String[]{LONG_URL,FAV,HISTORY},"long_url = ?",
                selectionArg,null,null,null,null);
        while (cursor.moveToNext()){
            int fav = cursor.getInt(cursor.getColumnIndex(FAV));
            if (fav == 1){
                ContentValues values = new ContentValues();
                values.put(HISTORY,0);
                db.update(TABLE_NAME,values,"long_url = ?" , selectionArg);
            } else {
                // The fav = 0 condition guards the delete, so rows with the same long URL that are
                // favorites survive.
                db.delete(TABLE_NAME, "long_url = ? AND fav = ?", new String[]{selectionArg[0], "0"});
            }

        }
    }
    //history page - end

    //favorite page - start
    //Get favoriteList arraylist
    public ArrayList<UrlModel> getAllFavorite(){
        SQLiteDatabase db = getWritableDatabase();

        String[] columns = {TITLE,LONG_URL,SHORT_URL,DATE_AND_TIME,FAV,HISTORY};
        // Same filter as getHistory but on the fav column.
        String selection = "fav=?";
        String[] selectionArg = {"1"};
        String groupBy = null;
        String having = null;
        String orderBy = null;

        Cursor cursor = db.query(TABLE_NAME,columns,selection,selectionArg, groupBy, having, orderBy);

        ArrayList<UrlModel> list = new ArrayList<>();

        while (cursor.moveToNext()){
            final String title = cursor.getString(cursor.getColumnIndex(TITLE));
            final String longUrl = cursor.getString(cursor.getColumnIndex(LONG_URL));
            final String shortUrl = cursor.getString(cursor.getColumnIndex(SHORT_URL));
            final String dateAndTime = cursor.getString(cursor.getColumnIndex(DATE_AND_TIME));
            final int fav = cursor.getInt(cursor.getColumnIndex(FAV));
            final int history = cursor.getInt(cursor.getColumnIndex(HISTORY));

            list.add(new UrlModel(title,longUrl,shortUrl,dateAndTime,fav,history));
        }
        cursor.close();
        return list;
    }

    // set favorite
    public boolean setFavorite(String longUrl, int fav){
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(FAV,fav);
        // Updates every row with that long URL; true when at least one row changed, false when
        // none exist.
        int updateRow = db.update(TABLE_NAME,values,LONG_URL + " =? ", new String[]{longUrl + ""});
        return updateRow > 0;
    }

    //isFav
    public boolean isFav(String selectedLongUrl){

        SQLiteDatabase db = getWritableDatabase();

        boolean flag = false;
        String[] columns = {LONG_URL,FAV};
        String selection = LONG_URL + "=?";
        String[] selectionArg = {String.valueOf(selectedLongUrl)};
        String groupBy = null;

        Cursor cursor = db.query(TABLE_NAME,columns,selection,selectionArg, groupBy, null, null);

        // True if any matching row has fav 1; no matching rows gives false.
        while (cursor.moveToNext()){
            int fav = cursor.getInt(cursor.getColumnIndex(FAV));
            if (fav == 1){
                flag = true;
            }
        }
        return flag;
    }

    public void deleteSingleBookmark(String deletedLongUrl ){
        SQLiteDatabase db = getWritableDatabase();

        String[] selectionArg = {String.valueOf(deletedLongUrl)};
        // Each matching row triggers the same update, which sets fav 0 on all rows with that long
        // URL; the rows themselves stay, even with history 0.
        Cursor cursor = db.query(TABLE_NAME,new String[]{LONG_URL,FAV},"long_url = ?",
                selectionArg,null,null,null,null);
        while (cursor.moveToNext()){
            ContentValues values = new ContentValues();
            values.put(FAV,0);
            db.update(TABLE_NAME,values,"long_url = ?" , selectionArg);
        }
    }

    public void clearAllFav(){

        SQLiteDatabase db = getWritableDatabase();

        String[] columns = {FAV};
        String[] selectionArg = {"1"};

        // Each favorite row triggers an update that already clears fav on all favorites; later
        // passes find nothing left with fav 1 to change.
        Cursor cursor = db.query(TABLE_NAME,columns,"fav = ?",selectionArg,null,null,null,null);

        while (cursor.moveToNext()){
            ContentValues values = new ContentValues();
            values.put(FAV,0);
            db.update(TABLE_NAME,values,"fav = ?" , selectionArg);
        }
    }

    //favorite page - end


}
