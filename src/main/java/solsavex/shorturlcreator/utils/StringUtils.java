package solsavex.shorturlcreator.utils;

import java.net.MalformedURLException;
import java.net.URL;

public final class StringUtils {
    private StringUtils() {
    }

    /**
     * The text as a URL, with "http://" put before it when it names no scheme.
     */
    public static URL createURL(String text) {
        try {
            return new URL(text.contains("://") ? text : "http://" + text);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
