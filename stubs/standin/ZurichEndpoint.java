/*
 * Offers come only from zurich/offers.json, keyed entry_sub_pos by the placement, and events are
 * only collected in memory; request fields other than 4 and 5 are ignored.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.obvabex.tlv.SimpleDecryptInputStream;
import org.obvabex.tlv.SimpleEncryptOutputStream;

/**
 * The Zurich offer server. POST /zurich: byte 3, a 2-byte length, the session key, then the XORed
 * raw-deflate JSON; the answer is byte 3 and the JSON framed alike. A request with a placement
 * ("4": {1 entry, 2 sub, 3 pos}) gets the offers of zurich/offers.json for it; one with events
 * ("5") has them kept. GET /zurich/imp counts an impression; GET /zurich/click redirects twice,
 * the last time to the ad's market:// link with the ad's id in its referrer.
 */
public class ZurichEndpoint {
    private final StandInServer server;
    /** Impressions by ad id. */
    public final Map<String, Integer> impressions = new ConcurrentHashMap<>();
    /** Every event received. */
    public final List<JSONObject> events = new CopyOnWriteArrayList<>();
    /** Offer requests answered. */
    public volatile int offerRequests;

    ZurichEndpoint(StandInServer server) {
        this.server = server;
    }

    void handle(HttpExchange exchange) throws IOException {
        try {
            route(exchange);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void route(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        String ad = query != null && query.startsWith("ad=") ? query.substring(3) : "";
        if (path.equals("/zurich/imp")) {
            // Impressions are only counted; an ad id missing from the query is counted under the
            // empty string.
            impressions.merge(ad, 1, Integer::sum);
            exchange.sendResponseHeaders(204, -1);
        } else if (path.equals("/zurich/click")) {
            exchange.getResponseHeaders().add("Location", "/zurich/track?ad=" + ad);
            exchange.sendResponseHeaders(302, -1);
        } else if (path.equals("/zurich/track")) {
            // An ad id found in no placement still redirects, with an empty package id.
            JSONObject offer = findOffer(ad);
            exchange.getResponseHeaders().add("Location", "market://details?id=" + (offer == null ? "" : offer.optString("2"))
                    + "&referrer=utm_source%3Dzurich%26utm_content%3D" + ad);
            exchange.sendResponseHeaders(302, -1);
        } else {
            byte[] answer = answer(StandInServer.readAll(exchange.getRequestBody()));
            StandInServer.answer(exchange, answer);
            return;
        }
        exchange.close();
    }

    private JSONObject data() throws IOException, JSONException {
        String text = new String(Files.readAllBytes(new File(server.dataDir, "zurich/offers.json").toPath()), StandardCharsets.UTF_8);
        return new JSONObject(text.replace("{server}", "http://127.0.0.1:" + server.port));
    }

    private JSONObject findOffer(String ad) throws IOException, JSONException {
        JSONObject placements = data().getJSONObject("placements");
        for (Iterator<String> keys = placements.keys(); keys.hasNext(); ) {
            JSONArray offers = placements.getJSONObject(keys.next()).getJSONArray("offers");
            for (int i = 0; i < offers.length(); i++) {
                if (ad.equals(offers.getJSONObject(i).optString("1"))) {
                    return offers.getJSONObject(i);
                }
            }
        }
        return null;
    }

    private byte[] answer(byte[] body) throws IOException, JSONException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        if (in.read() != 3) {
            return null;
        }
        // The 2-byte length is skipped, not checked against the body.
        in.readUnsignedShort();
        byte key = in.readByte();
        JSONObject request = new JSONObject(new String(StandInServer.readAll(new SimpleDecryptInputStream(in, key)), StandardCharsets.UTF_8));
        // Field 1 is always 0 here.
        JSONObject reply = new JSONObject().put("1", 0);
        JSONObject placement = request.optJSONObject("4");
        if (placement != null) {
            offerRequests++;
            JSONObject data = data();
            JSONObject slot = data.getJSONObject("placements").optJSONObject(
                    placement.optInt("1") + "_" + placement.optInt("2") + "_" + placement.optInt("3"));
            reply.put("4", data.getInt("ttl"));
            reply.put("2", slot == null ? new JSONArray() : slot.getJSONArray("offers"));
            if (slot != null) {
                reply.put("3", new JSONObject().put("1", slot.getInt("max_positions")).put("2", slot.getInt("display_mode")));
            }
        }
        JSONArray received = request.optJSONArray("5");
        for (int i = 0; received != null && i < received.length(); i++) {
            events.add(received.getJSONObject(i));
        }
        ByteArrayOutputStream framed = new ByteArrayOutputStream();
        framed.write(3);
        DeflaterOutputStream deflate = new DeflaterOutputStream(new SimpleEncryptOutputStream(framed, key),
                new Deflater(Deflater.BEST_COMPRESSION, true));
        deflate.write(reply.toString().getBytes(StandardCharsets.UTF_8));
        deflate.close();
        return framed.toByteArray();
    }
}
