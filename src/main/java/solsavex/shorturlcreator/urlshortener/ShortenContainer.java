package solsavex.shorturlcreator.urlshortener;

import java.net.URL;

import solsavex.shorturlcreator.models.ShortingEnum;

/**
 * What one "Short it" carries from the main screen to the service and on to the result screen.
 */
public class ShortenContainer {
    private URL longUrl;
    private URL shortUrl;
    private String title;
    private ShortingEnum listModel;

    public URL getLongUrl() {
        return longUrl;
    }

    public void setLongUrl(URL longUrl) {
        this.longUrl = longUrl;
    }

    public URL getShortUrl() {
        return shortUrl;
    }

    public void setShortUrl(URL shortUrl) {
        this.shortUrl = shortUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ShortingEnum getListModel() {
        return listModel;
    }

    public void setListModel(ShortingEnum listModel) {
        this.listModel = listModel;
    }
}
