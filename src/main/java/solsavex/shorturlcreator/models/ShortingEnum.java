package solsavex.shorturlcreator.models;

import solsavex.shorturlcreator.urlshortener.IsGdShortener;
import solsavex.shorturlcreator.urlshortener.Shortener;
import solsavex.shorturlcreator.urlshortener.TinyUrlShortener;

/**
 * The shortening methods offered in the main spinner and in settings. The declaration order is
 * the spinner order, and the stored "urlMethod" value is a position in it.
 */
public enum ShortingEnum {
    TINY_URL("TinyURL", TinyUrlShortener.class),
    IS_GD("is.gd", IsGdShortener.class);

    private final String displayName;
    private final Class<? extends Shortener> clazz;

    ShortingEnum(String displayName, Class<? extends Shortener> clazz) {
        this.displayName = displayName;
        this.clazz = clazz;
    }

    public Class<? extends Shortener> getClazz() {
        return clazz;
    }

    @Override
    public String toString() {
        return displayName;
    }
}
