/*
 * Answers from files in the data folder, so the answer depends only on the placement: an ad exists
 * just when applovin/<placement>.xml does, and {server} in it becomes this server's address.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The AppLovin ad server: GET /applovin/ad?...&placement=P answers the ad XML of
 * applovin/P.xml, or nothing (no fill) for a placement without one. GET /applovin/imp counts the
 * placement's impression.
 */
public class AppLovinEndpoint {
    private final StandInServer server;
    /** Impressions by placement. */
    public final Map<String, Integer> impressions = new ConcurrentHashMap<>();

    AppLovinEndpoint(StandInServer server) {
        this.server = server;
    }

    private static String param(String query, String name) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return "";
    }

    void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String placement = param(query, "placement");
        if (exchange.getRequestURI().getPath().equals("/applovin/imp")) {
            impressions.merge(placement, 1, Integer::sum);
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
            return;
        }
        File ad = new File(server.dataDir, "applovin/" + placement + ".xml");
        if (placement.isEmpty() || placement.contains("/") || !ad.isFile()) {
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
            return;
        }
        String xml = new String(Files.readAllBytes(ad.toPath()), StandardCharsets.UTF_8)
                .replace("{server}", "http://127.0.0.1:" + server.port);
        StandInServer.answer(exchange, xml.getBytes(StandardCharsets.UTF_8));
    }
}
