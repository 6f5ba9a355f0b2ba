/*
 * Sends the encoded long URL to is.gd's plain-text create endpoint.
 */
package solsavex.shorturlcreator.urlshortener;

public class IsGdShortener extends HttpShortener {
    public IsGdShortener() {
        super("https://is.gd", "/create.php?format=simple&url=");
    }
}
