/*
 * Each answer comes from guru/update.properties and guru/files/ in the data folder, and the first
 * CheckUpdate entry is always taken as the app itself, whatever name it carries.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import org.obvabex.tlv.SimpleDecryptInputStream;
import org.obvabex.tlv.SimpleEncryptOutputStream;
import org.obvabex.tlv.TLVInputStream;
import org.obvabex.tlv.TLVOutputStream;

/**
 * The Guru upgrade server: version byte 1, key byte, then the XORed raw-deflate TLV of the
 * request header and methods; the answer is framed alike with the request's key. Register (100)
 * gives a client id made from the device ids, CheckUpdate (101) answers the app's version code
 * against guru/update.properties and names the config files of guru/files/ that are newer than
 * the client's, UploadStat (104) takes the counters.
 */
public class GuruEndpoint {
    static final int REGISTER = 100;
    static final int CHECK_UPDATE = 101;
    static final int UPLOAD_STAT = 104;

    private final StandInServer server;
    /** The counters of the last statistics upload, key to value. */
    public volatile Map<String, String> lastStats;
    /** The counter names of all statistics uploads. */
    public final Set<String> uploadedStats = ConcurrentHashMap.newKeySet();
    /** The client id of the last request header, hex, or null. */
    public volatile String lastClientId;

    GuruEndpoint(StandInServer server) {
        this.server = server;
    }

    private Properties update() throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(new File(server.dataDir, "guru/update.properties"))) {
            p.load(in);
        }
        return p;
    }

    byte[] handle(byte[] body) throws IOException {
        if (body.length < 2 || body[0] != 1) {
            return null;
        }
        byte key = body[1];
        TLVInputStream in = new TLVInputStream(new SimpleDecryptInputStream(
                new ByteArrayInputStream(body, 2, body.length - 2), key));
        int versionCode = readHeader(in);
        int n = in.readByte();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        TLVOutputStream out = new TLVOutputStream(reply);
        // The reply always begins with a fixed 0 int, whatever the request holds.
        out.writeInt(0);
        out.writeByte((byte) n);
        for (int i = 0; i < n; i++) {
            int id = in.readInt();
            out.writeInt(id);
            if (id == REGISTER) {
                // The client id here is just the first 16 hex digits of the MD5 of the device ids
                // joined by |, with null ids as empty strings; nothing is recorded.
                out.writeString(hex(md5(String.join("|", nonNull(in.readStringArray())).getBytes("UTF-8"))).substring(0, 16));
            } else if (id == CHECK_UPDATE) {
                out.writeObjectArray(checkUpdate(in.readObjectArray(), versionCode));
            } else if (id == UPLOAD_STAT) {
                Map<String, String> stats = new LinkedHashMap<>();
                Object[] items = in.readObjectArray();
                for (Object item : items == null ? new Object[0] : items) {
                    TLVInputStream pair = new TLVInputStream(new ByteArrayInputStream((byte[]) item));
                    stats.put(pair.readString(), pair.readString());
                }
                lastStats = stats;
                uploadedStats.addAll(stats.keySet());
                out.writeInt(stats.size());
            } else {
                // Any other method id fails the whole request: handle returns null, which
                // StandInServer answers as HTTP 400.
                return null;
            }
        }
        ByteArrayOutputStream framed = new ByteArrayOutputStream();
        framed.write(1);
        DeflaterOutputStream deflate = new DeflaterOutputStream(new SimpleEncryptOutputStream(framed, key),
                new Deflater(Deflater.BEST_COMPRESSION, true));
        deflate.write(reply.toByteArray());
        deflate.close();
        return framed.toByteArray();
    }

    /** Reads the request header; returns the app's version code. */
    private int readHeader(TLVInputStream in) throws IOException {
        // Every header field but the client id and version code is read only to move past it and
        // is otherwise ignored.
        in.readByte();
        in.readLong();
        byte[] clientId = in.readByteArray();
        lastClientId = clientId == null ? null : hex(clientId);
        in.readShort();
        in.readString();
        int versionCode = in.readInt();
        in.readString();
        in.readString();
        in.readString();
        in.readByte();
        in.readString();
        in.readByte();
        in.readString();
        in.readShort();
        in.readShort();
        in.readInt();
        in.readString();
        in.readString();
        in.readByte();
        in.readString();
        in.readString();
        in.readString();
        in.readByte();
        in.readByteArray();
        return versionCode;
    }

    private Object[] checkUpdate(Object[] entries, int versionCode) throws IOException {
        Properties p = update();
        List<Object> answer = new ArrayList<>();
        for (int i = 0; entries != null && i < entries.length; i++) {
            TLVInputStream entry = new TLVInputStream(new ByteArrayInputStream((byte[]) entries[i]));
            String name = entry.readString();
            int version = entry.readInt();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            TLVOutputStream out = new TLVOutputStream(bytes);
            out.writeString(name);
            if (i == 0) {
                int latest = Integer.parseInt(p.getProperty("version.code"));
                if (versionCode >= latest) {
                    out.writeByte((byte) 0);
                } else {
                    byte type = (byte) (0x01 | ("notification".equals(p.getProperty("notify")) ? 0x20 : 0x10));
                    File apk = new File(server.dataDir, "guru/" + p.getProperty("apk"));
                    out.writeByte(type);
                    out.writeString(server.fileUrl("guru/" + p.getProperty("apk")));
                    out.writeByteArray(md5(Files.readAllBytes(apk.toPath())));
                    out.writeInt((int) apk.length());
                    out.writeByteArray(null);
                    out.writeString(p.getProperty("version.name"));
                    out.writeString(p.getProperty("description"));
                    out.writeString(p.getProperty("title"));
                    out.writeString(imageUrl(p, "image.dialog"));
                    out.writeString(imageUrl(p, "image.notification"));
                }
            } else {
                File file = new File(server.dataDir, "guru/files/" + name);
                // A file with no file.<name> property counts as version -1, so it is never
                // offered.
                int latest = Integer.parseInt(p.getProperty("file." + name, "-1"));
                if (!file.isFile() || latest <= version) {
                    continue;
                }
                byte[] data = Files.readAllBytes(file.toPath());
                out.writeByte((byte) 0x01);
                out.writeString(server.fileUrl("guru/files/" + name));
                out.writeByteArray(md5(data));
                out.writeInt(data.length);
                out.writeByteArray(null);
                out.writeString(String.valueOf(latest));
            }
            answer.add(bytes.toByteArray());
        }
        return answer.toArray();
    }

    private String imageUrl(Properties p, String key) {
        String name = p.getProperty(key);
        return name == null || name.isEmpty() ? null : server.fileUrl("guru/" + name);
    }

    private static String[] nonNull(String[] values) {
        String[] out = values == null ? new String[0] : values.clone();
        for (int i = 0; i < out.length; i++) {
            if (out[i] == null) {
                out[i] = "";
            }
        }
        return out;
    }

    static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
