/*
 * Holds one stored link in final fields that the constructor sets once. Getters read back the
 * title, the long and short URL and the time text, and the fav and history integers are kept
 * alongside as flags.
 */
package solsavex.shorturlcreator.models;

/**
 * One row of table_url, as DbUrl reads it for the history and favourite lists.
 */
public class UrlModel {
    private final String title;
    private final String longUrl;
    private final String shortUrl;
    private final String dateAndTime;
    private final int fav;
    private final int history;

    public UrlModel(String title, String longUrl, String shortUrl, String dateAndTime, int fav, int history) {
        this.title = title;
        this.longUrl = longUrl;
        this.shortUrl = shortUrl;
        this.dateAndTime = dateAndTime;
        this.fav = fav;
        this.history = history;
    }

    public String getTitle() {
        return title;
    }

    public String getLongUrl() {
        return longUrl;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public String getDateAndTime() {
        return dateAndTime;
    }
}
