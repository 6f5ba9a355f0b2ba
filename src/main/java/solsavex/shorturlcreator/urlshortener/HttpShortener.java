package solsavex.shorturlcreator.urlshortener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks a service with GET {server}{query}&lt;encoded long URL&gt;; the answer's body, trimmed, is
 * the short URL. {server} is the service's own address unless the system property
 * "shorturl.server" (for example http://localhost:8089) points every service at another one.
 */
abstract class HttpShortener implements Shortener {
    private final String server;
    private final String query;

    HttpShortener(String server, String query) {
        this.server = server;
        this.query = query;
    }

    /**
     * A failed request or an answer that is no URL gives the long URL back, since the caller
     * shows whatever comes back.
     */
    @Override
    public URL shorten(URL longUrl) {
        try {
            URL request = new URL(System.getProperty("shorturl.server", server) + query
                    + URLEncoder.encode(longUrl.toString(), "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) request.openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                    return longUrl;
                StringBuilder body = new StringBuilder();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                    for (String line = reader.readLine(); line != null; line = reader.readLine())
                        body.append(line);
                }
                return new URL(body.toString().trim());
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return longUrl;
        }
    }
}
