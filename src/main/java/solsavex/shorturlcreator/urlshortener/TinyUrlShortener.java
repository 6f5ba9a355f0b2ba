/*
 * Sends the encoded long URL to TinyURL's create endpoint.
 */
package solsavex.shorturlcreator.urlshortener;

public class TinyUrlShortener extends HttpShortener {
    public TinyUrlShortener() {
        super("https://tinyurl.com", "/api-create.php?url=");
    }
}
