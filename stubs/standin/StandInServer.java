package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the app's servers, on this machine only: it speaks the wire formats of the app's
 * own clients and computes each answer from the request and the data files in a data folder
 * (stubs/data). Endpoints: /guru (upgrade, register, statistics), /report.php (crash reports),
 * /zurich (offers, events, impressions and clicks), /applovin (native ads and impressions),
 * /themes (the recommended themes) and /files/ (the files the answers name). Run: java standin.StandInServer PORT [DATA_DIR].
 */
public class StandInServer {
    private final HttpServer server;
    final File dataDir;
    final int port;
    public final GuruEndpoint guru;
    public final CrashEndpoint crash;
    public final ZurichEndpoint zurich;
    public final AppLovinEndpoint applovin;
    public final ThemeEndpoint themes;

    public StandInServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.port = server.getAddress().getPort();
        guru = new GuruEndpoint(this);
        server.createContext("/guru", exchange -> answer(exchange, guru.handle(readAll(exchange.getRequestBody()))));
        crash = new CrashEndpoint(Files.createTempDirectory("standin-reports").toFile());
        server.createContext("/report.php", exchange -> {
            int status = crash.handle(exchange.getRequestURI().getRawQuery(), readAll(exchange.getRequestBody()));
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        zurich = new ZurichEndpoint(this);
        server.createContext("/zurich", zurich::handle);
        applovin = new AppLovinEndpoint(this);
        server.createContext("/applovin", applovin::handle);
        themes = new ThemeEndpoint(this);
        server.createContext("/themes", exchange -> answer(exchange, themes.handle(readAll(exchange.getRequestBody()))));
        server.createContext("/files/", this::serveFile);
    }

    public StandInServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public File dataDirectory() {
        return dataDir;
    }

    /** The address of a file under the data folder, as the answers give it. */
    String fileUrl(String relPath) {
        return "http://127.0.0.1:" + port + "/files/" + relPath;
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        String rel = exchange.getRequestURI().getPath().substring("/files/".length());
        File file = new File(dataDir, rel);
        if (rel.contains("..") || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        answer(exchange, Files.readAllBytes(file.toPath()));
    }

    static void answer(HttpExchange exchange, byte[] body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(400, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        File data = new File(args.length > 1 ? args[1] : "stubs/data");
        new StandInServer(port, data).start();
        System.out.println("stand-in server on 127.0.0.1:" + port);
    }
}
