package solsavex.shorturlcreator;

import org.junit.rules.ExternalResource;

import shorturlserver.ShortUrlServer;

/**
 * Runs the stubs/ shortening server on a free port and points the shorteners at it through the
 * system property "shorturl.server".
 */
public class ShortUrlServerRule extends ExternalResource {
    private ShortUrlServer server;

    @Override
    protected void before() throws Throwable {
        server = new ShortUrlServer(0);
        System.setProperty("shorturl.server", address());
    }

    @Override
    protected void after() {
        System.clearProperty("shorturl.server");
        server.stop();
    }

    public String address() {
        return "http://localhost:" + server.getPort();
    }
}
