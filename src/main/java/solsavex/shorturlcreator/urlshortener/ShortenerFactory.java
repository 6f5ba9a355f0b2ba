/*
 * Builds a shortener from its class through the no-argument constructor, and turns any reflection
 * failure into an IllegalArgumentException naming that class.
 */
package solsavex.shorturlcreator.urlshortener;

public final class ShortenerFactory {
    private ShortenerFactory() {
    }

    public static Shortener create(Class<? extends Shortener> clazz) {
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No shortener " + clazz.getName(), e);
        }
    }
}
