// Stand-in for the upload storage (zone query and form upload) of the storage SDK.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;

/** The upload storage the SDK talks to: zone query, upload tokens and the form upload. */
final class Storage {
    /**
     * Imitates the upload side of a storage service from the server's shared state. token() signs
     * a one-hour policy for the configured bucket with HMAC-SHA1. query() answers the zone lookup
     * with the first configured up host as main and the rest as backup, for each of the four zone
     * kinds. upload() checks the token, the crc32, the key scope and any existing file, then
     * stores the bytes in the server's file map under "/" + key. Each reply is JSON with a fresh
     * 16-character id.
     */
    private final StandInServer srv;
    private final JsonObject cfg;

    Storage(StandInServer srv) {
        this.srv = srv;
        this.cfg = srv.state.getAsJsonObject("storage");
    }

    static String reqId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }

    private static String b64(byte[] b) {
        return Base64.getUrlEncoder().encodeToString(b);
    }

    private String hmac(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(Api.s(cfg, "secret_key").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return b64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An upload token for the bucket, valid for an hour: ak:sign:policy. */
    String token() {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", Api.s(cfg, "bucket"));
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
        String enc = b64(StandInServer.GSON.toJson(policy).getBytes(StandardCharsets.UTF_8));
        return Api.s(cfg, "access_key") + ":" + hmac(enc) + ":" + enc;
    }

    /** The bucket scope of a valid token (optionally "bucket:key"), or null. */
    private String scope(String token) {
        String[] t = token == null ? new String[0] : token.split(":");
        if (t.length != 3 || !t[0].equals(Api.s(cfg, "access_key")) || !t[1].equals(hmac(t[2]))) return null;
        try {
            JsonObject p = StandInServer.GSON.fromJson(new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8), JsonObject.class);
            return p.get("deadline").getAsLong() < System.currentTimeMillis() / 1000 ? null : Api.s(p, "scope");
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** GET /v2/query?ak=&bucket= : the upload hosts of the bucket's zone. */
    void query(HttpExchange ex, Map<String, String> q) throws IOException {
        if (!Api.s(cfg, "access_key").equals(q.get("ak")) || !Api.s(cfg, "bucket").equals(q.get("bucket"))) {
            reply(ex, 631, error("no such bucket"));
            return;
        }
        JsonArray hosts = cfg.getAsJsonArray("up_hosts");
        JsonObject up = new JsonObject();
        for (String k : new String[]{"acc", "src", "old_acc", "old_src"}) {
            JsonObject z = new JsonObject();
            JsonArray main = new JsonArray(), backup = new JsonArray();
            for (int i = 0; i < hosts.size(); i++) (i == 0 ? main : backup).add(hosts.get(i));
            z.add("main", main);
            z.add("backup", backup);
            up.add(k, z);
        }
        JsonObject out = new JsonObject();
        out.addProperty("ttl", 86400);
        out.add("up", up);
        reply(ex, 200, out);
    }

    /** The form upload: fields token, key, crc32 and the part "file"; stores the file under "/" + key. */
    void upload(HttpExchange ex, Map<String, StandInServer.Part> parts) throws IOException {
        StandInServer.Part file = parts.get("file"), tok = parts.get("token"), k = parts.get("key"), crc = parts.get("crc32");
        String scope = scope(tok == null ? null : tok.text());
        if (scope == null) {
            reply(ex, 401, error("bad token"));
            return;
        }
        if (file == null || file.data.length == 0) {
            reply(ex, 400, error("file is empty"));
            return;
        }
        CRC32 c = new CRC32();
        c.update(file.data);
        if (crc != null && !crc.text().isEmpty() && !crc.text().equals(String.valueOf(c.getValue()))) {
            reply(ex, 406, error("crc32 not match"));
            return;
        }
        String hash = etag(file.data);
        String key = k == null ? hash : k.text();
        if (scope.contains(":") && !scope.substring(scope.indexOf(':') + 1).equals(key)) {
            reply(ex, 403, error("key doesn't match with scope"));
            return;
        }
        StandInServer.Stored old = srv.files.get("/" + key);
        if (old != null && !Arrays.equals(old.data, file.data)) {
            reply(ex, 614, error("file exists"));
            return;
        }
        String type = file.type == null || file.type.startsWith("application/octet-stream") ? Gen.type(key) : file.type;
        srv.files.put("/" + key, new StandInServer.Stored(file.data, type));
        JsonObject out = new JsonObject();
        out.addProperty("key", key);
        out.addProperty("hash", hash);
        reply(ex, 200, out);
    }

    /** The storage's content hash of a file under 4 MB: urlsafe base64 of 0x16 + sha1. */
    private static String etag(byte[] data) {
        try {
            // Files of 4 MB or more also get this single-SHA-1 form here, whereas the real service
            // hashes each 4 MB block and marks the result with 0x96.
            byte[] sha = MessageDigest.getInstance("SHA-1").digest(data);
            byte[] b = new byte[21];
            b[0] = 0x16;
            System.arraycopy(sha, 0, b, 1, 20);
            return b64(b);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject error(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("error", msg);
        return o;
    }

    private static void reply(HttpExchange ex, int status, JsonObject body) throws IOException {
        StandInServer.send(ex, status, "application/json", StandInServer.GSON.toJson(body).getBytes(StandardCharsets.UTF_8), reqId());
    }
}
