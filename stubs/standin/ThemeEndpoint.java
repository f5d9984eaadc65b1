/*
 * Filters themes/themes.json only by type: the 2-byte length and all other request fields are read
 * and ignored, and {server} becomes this server's address.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The recommended-theme server: POST /themes with a 2-byte length and the raw-deflated JSON
 * request; the answer is the raw-deflated JSON {"result":0,"data":[...]} of the themes in
 * themes/themes.json whose type is the request's data_type.
 */
public class ThemeEndpoint {
    private final StandInServer server;
    /** Requests answered. */
    public volatile int requests;

    ThemeEndpoint(StandInServer server) {
        this.server = server;
    }

    byte[] handle(byte[] body) throws IOException {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
            in.readUnsignedShort();
            JSONObject request = new JSONObject(new String(
                    StandInServer.readAll(new InflaterInputStream(in, new Inflater(true))), StandardCharsets.UTF_8));
            String type = request.optString("data_type");
            String text = new String(Files.readAllBytes(new File(server.dataDir, "themes/themes.json").toPath()), StandardCharsets.UTF_8)
                    .replace("{server}", "http://127.0.0.1:" + server.port);
            JSONArray all = new JSONArray(text);
            JSONArray data = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                if (type.equals(all.getJSONObject(i).optString("type"))) {
                    data.put(all.getJSONObject(i));
                }
            }
            requests++;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DeflaterOutputStream deflate = new DeflaterOutputStream(out, new Deflater(Deflater.BEST_COMPRESSION, true));
            deflate.write(new JSONObject().put("result", 0).put("data", data).toString().getBytes(StandardCharsets.UTF_8));
            deflate.close();
            return out.toByteArray();
        } catch (JSONException e) {
            return null;
        }
    }
}
