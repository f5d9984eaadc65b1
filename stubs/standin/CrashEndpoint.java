package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * The crash report server: POST /report.php?p=BASE64URL(s=..&o=..&i=..&v=..&c=..&t=..&n=..&p=..)
 * with the zipped report as the body. The token n must be the MD5 that the client makes of the
 * body's MD5; a good report is stored under the server's reports folder and answered 200, a bad
 * one 403.
 */
public class CrashEndpoint {
    private final File reportDir;
    /** The decoded query of the last accepted report. */
    public volatile Map<String, String> lastQuery;

    CrashEndpoint(File reportDir) {
        this.reportDir = reportDir;
    }

    /** The stored reports. */
    public File[] reports() {
        File[] files = reportDir.listFiles();
        return files == null ? new File[0] : files;
    }

    int handle(String rawQuery, byte[] body) throws IOException {
        if (rawQuery == null || !rawQuery.startsWith("p=")) {
            return 400;
        }
        Map<String, String> query = new HashMap<>();
        String decoded = new String(Base64.getUrlDecoder().decode(rawQuery.substring(2)), StandardCharsets.UTF_8);
        for (String pair : decoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        String token = GuruEndpoint.hex(GuruEndpoint.md5(("PLACEHOLDER_" + GuruEndpoint.hex(GuruEndpoint.md5(body)) + "_mobile")
                .getBytes(StandardCharsets.UTF_8)));
        if (!token.equals(query.get("n")) || body.length == 0) {
            return 403;
        }
        reportDir.mkdirs();
        Files.write(new File(reportDir, query.get("s") + "-" + query.get("t") + "-" + reports().length + ".zip").toPath(), body);
        lastQuery = query;
        return 200;
    }
}
