package solsavex.shorturlcreator.urlshortener;

import java.net.URL;

/**
 * A shortening service. ShortenerFactory makes one from the class that a ShortingEnum entry names.
 */
public interface Shortener {
    /**
     * Gives the service's short URL for longUrl, or longUrl itself when the service gives none.
     */
    URL shorten(URL longUrl);
}
