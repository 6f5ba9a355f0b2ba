/*
 * Covers both ways a shortening request fails, for every service: an HTTP error status from the
 * local server, and a refused connection on a port that was free a moment earlier. In each case
 * shorten must return the same long URL.
 */
package solsavex.shorturlcreator;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;

import java.net.ServerSocket;
import java.net.URL;

import solsavex.shorturlcreator.models.ShortingEnum;
import solsavex.shorturlcreator.urlshortener.ShortenerFactory;

import static org.junit.Assert.assertEquals;

/** Shortening's error path: a service that refuses or is down gives the long URL back. */
public class ShortenerTest {
    @ClassRule
    public static final ShortUrlServerRule SERVER = new ShortUrlServerRule();

    @After
    public void pointBackAtStandIn() {
        // Restores the server address after each test, because the test points the property
        // elsewhere.
        System.setProperty("shorturl.server", SERVER.address());
    }

    @Test
    public void failedRequestGivesLongUrlBack() throws Exception {
        URL longUrl = new URL("http://example.com/page");
        int closedPort;
        // Binding port 0 and closing the socket at once gives a port with nothing listening on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        for (ShortingEnum method : ShortingEnum.values()) {
            // The stand-in answers 404 under an unknown path.
            System.setProperty("shorturl.server", SERVER.address() + "/nowhere");
            assertEquals(longUrl, ShortenerFactory.create(method.getClazz()).shorten(longUrl));
            System.setProperty("shorturl.server", "http://localhost:" + closedPort);
            assertEquals(longUrl, ShortenerFactory.create(method.getClazz()).shorten(longUrl));
        }
    }
}
