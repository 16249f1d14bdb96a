package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the weather service at https://query.yahooapis.com/v1/public/yql, which can't be had
 * here. It serves HTTPS on 127.0.0.1:443 (stubs/hosts points the host there) with the self-signed
 * stubs/weather.p12, reads the city from the query's text="..." and answers from cities.tsv
 * (city, low and high in degrees F, condition code) in the JSON shape that MainActivity.parseData
 * reads. A city it doesn't hold gets an answer with no results.
 */
public class WeatherServer {
    private static final Pattern CITY = Pattern.compile("text=\"([^\"]*)\"");

    private final HttpsServer server;

    public WeatherServer(final File cities, File keyStore, String password)
            throws IOException, GeneralSecurityException {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, password.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/v1/public/yql", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            // Only the first text="..." value in the decoded query is read and the rest of the YQL
            // statement is ignored, whereas the real service runs the whole statement.
            Matcher city = CITY.matcher(URLDecoder.decode(query == null ? "" : query, "UTF-8"));
            JsonObject answer = new JsonObject();
            answer.add("query", forecast(cities, city.find() ? city.group(1) : null));
            CmsServer.send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        });
        server.start();
    }

    private static JsonObject forecast(File cities, String city) throws IOException {
        JsonObject query = new JsonObject();
        query.addProperty("count", 0);
        query.add("results", null);
        for (String line : Files.readAllLines(cities.toPath(), StandardCharsets.UTF_8)) {
            String[] row = line.split("\t");
            if (row.length == 4 && row[0].equalsIgnoreCase(city)) {
                // A matching city gets one forecast day holding only low and high, while the real
                // forecast lists several days with further fields such as date, day and text.
                JsonObject day = new JsonObject();
                day.addProperty("low", row[1]);
                day.addProperty("high", row[2]);
                JsonArray days = new JsonArray();
                days.add(day);
                JsonObject item = new JsonObject();
                item.add("forecast", days);
                item.addProperty("description", "<![CDATA[<img src=\"http://l.yimg.com/a/i/us/we/52/"
                        + row[3] + ".gif\"/>\n<BR />]]>");
                JsonObject location = new JsonObject();
                location.addProperty("city", row[0]);
                JsonObject channel = new JsonObject();
                channel.add("location", location);
                channel.add("item", item);
                JsonObject results = new JsonObject();
                results.add("channel", channel);
                query.addProperty("count", 1);
                query.add("results", results);
            }
        }
        return query;
    }

    public void stop() {
        server.stop(0);
    }
}
