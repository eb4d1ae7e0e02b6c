// Stand-in for the app's API, web pages, linked files and upload storage: proxy front, routing, state.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's servers: API, web pages, linked files and the upload storage. It listens on the
 * loopback address as the JVM's HTTP/HTTPS proxy; plain requests and CONNECT tunnels are piped to an
 * internal HttpServer and HttpsServer that route on the Host header.
 */
public final class StandInServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String PASS = "standin";
    private static final String[] PROPS = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};

    /** A stored file: bytes and content type. */
    static final class Stored {
        final byte[] data;
        final String type;

        Stored(byte[] data, String type) {
            this.data = data;
            this.type = type;
        }
    }

    /** A multipart part; filename is null for plain fields. */
    static final class Part {
        String name, filename, type;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    final JsonObject state;
    final LocalDate today = LocalDate.now();
    final Map<String, Stored> files = new ConcurrentHashMap<>();
    final Map<String, String> codes = new ConcurrentHashMap<>();
    final Api api;
    final Storage storage;
    private final File dir;
    private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();
    private ExecutorService pool;
    private ServerSocket front;
    private HttpServer http;
    private HttpsServer https;

    private StandInServer(File dir) throws IOException {
        this.dir = dir;
        state = JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "data.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        resolveDays(state);
        collectFiles(state);
        api = new Api(this);
        storage = new Storage(this);
    }

    /** Starts a server from the data file and points the JVM's proxy and trust store at it. */
    public static StandInServer start() {
        try {
            StandInServer s = new StandInServer(findDir());
            s.listen();
            String host = InetAddress.getLoopbackAddress().getHostAddress();
            String port = String.valueOf(s.port());
            System.setProperty("http.proxyHost", host);
            System.setProperty("http.proxyPort", port);
            System.setProperty("https.proxyHost", host);
            System.setProperty("https.proxyPort", port);
            System.setProperty("javax.net.ssl.trustStore", new File(s.dir, "truststore.p12").getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", PASS);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            return s;
        } catch (IOException | java.security.GeneralSecurityException e) {
            throw new IllegalStateException("stand-in server failed to start", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        StandInServer s = start();
        System.out.println("stand-in server: proxy port " + s.port());
        Thread.currentThread().join();
    }

    public int port() {
        return front.getLocalPort();
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException ignored) {
        }
        http.stop(0);
        https.stop(0);
        for (Socket s : sockets) close(s);
        pool.shutdownNow();
        String port = String.valueOf(port());
        if (port.equals(System.getProperty("http.proxyPort"))) {
            for (String p : PROPS) System.clearProperty(p);
        }
    }

    /** The last SMS code sent to the phone, or null. */
    public String lastCode(String phone) {
        return codes.get(phone);
    }

    /** The live state (read it under synchronized(state()) while the app runs). */
    public JsonObject state() {
        return state;
    }

    /** A stored or generated file by its path, or null. */
    public byte[] file(String path) {
        Stored s = files.get(path);
        return s == null ? null : s.data;
    }

    private static File findDir() {
        String p = System.getProperty("standin.dir");
        if (p != null) return new File(p);
        for (File d = new File(System.getProperty("user.dir")).getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File f = new File(d, "stubs/server");
            if (new File(f, "data.json").isFile()) return f;
        }
        throw new IllegalStateException("stubs/server/data.json not found");
    }

    private void listen() throws IOException, java.security.GeneralSecurityException {
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in");
            t.setDaemon(true);
            return t;
        });
        InetAddress lo = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(lo, 0), 50);
        https = HttpsServer.create(new InetSocketAddress(lo, 0), 50);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir, "keystore.p12"))) {
            ks.load(in, PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ctx));
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", this::handle);
            s.setExecutor(pool);
            s.start();
        }
        front = new ServerSocket(0, 50, lo);
        pool.execute(this::accept);
    }

    // ---- proxy front: absolute-form requests go to the HTTP server, CONNECT tunnels to the HTTPS one

    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket c = front.accept();
                sockets.add(c);
                pool.execute(() -> proxy(c));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void proxy(Socket c) {
        Socket up = null;
        try {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int b, n = 0;
            while (n < 4 && (b = in.read()) != -1) {
                head.write(b);
                n = b == '\r' || b == '\n' ? n + 1 : 0;
            }
            if (head.size() == 0) return;
            boolean connect = head.toString("ISO-8859-1").startsWith("CONNECT ");
            up = new Socket(InetAddress.getLoopbackAddress(), (connect ? https : http).getAddress().getPort());
            sockets.add(up);
            if (connect) c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            else up.getOutputStream().write(head.toByteArray());
            Socket u = up;
            pool.execute(() -> pipe(in, u));
            pipe(up.getInputStream(), c);
        } catch (IOException ignored) {
        } finally {
            close(c);
            if (up != null) close(up);
        }
    }

    private void pipe(InputStream in, Socket to) {
        byte[] buf = new byte[16384];
        try {
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
            close(to);
        }
    }

    private void close(Socket s) {
        sockets.remove(s);
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    // ---- routing

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI u = ex.getRequestURI();
            String host = u.getHost() != null ? u.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host"));
            host = host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            String path = u.getPath() == null ? "/" : u.getPath();
            byte[] body = readAll(ex.getRequestBody());
            String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, Part> parts = new HashMap<>();
            Map<String, String> params = form(u.getRawQuery());
            if (ctype.startsWith("multipart/form-data")) {
                for (Part p : multipart(body, ctype)) {
                    parts.put(p.name, p);
                    if (p.filename == null) params.put(p.name, p.text());
                }
            } else if (ctype.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(form(new String(body, StandardCharsets.ISO_8859_1)));
            }
            JsonObject sto = state.getAsJsonObject("storage");
            if (state.getAsJsonObject("app_tokens").has(host) && path.startsWith("/app/v1/")) {
                String out = GSON.toJson(api.call(host, path.substring(8), params, parts));
                send(ex, 200, "application/json; charset=utf-8", out.getBytes(StandardCharsets.UTF_8), null);
            } else if (host.equals(Api.s(sto, "query_host"))) {
                storage.query(ex, params);
            } else if (Api.contains(sto.getAsJsonArray("up_hosts"), host) && "POST".equals(ex.getRequestMethod())) {
                storage.upload(ex, parts);
            } else if (host.equals(Api.s(sto, "log_host"))) {
                send(ex, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8), Storage.reqId());
            } else if (Api.contains(state.getAsJsonArray("page_hosts"), host) && state.getAsJsonObject("pages").has(path.substring(1))) {
                send(ex, 200, "text/html; charset=utf-8", page(path.substring(1)), null);
            } else {
                Stored f = files.get(path);
                if (f == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
                else send(ex, 200, f.type, f.data, null);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body, String reqId) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (reqId != null) ex.getResponseHeaders().set("X-Reqid", reqId);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    /** The page's HTML; it calls the page's android bridge once it has been read to the bottom. */
    private byte[] page(String name) {
        JsonObject p = state.getAsJsonObject("pages").getAsJsonObject(name);
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>")
                .append(esc(Api.s(p, "title"))).append("</title></head><body><h3>").append(esc(Api.s(p, "title"))).append("</h3>");
        for (JsonElement e : p.getAsJsonArray("paras")) sb.append("<p>").append(esc(e.getAsString())).append("</p>");
        sb.append("<script>var done=false;function check(){if(!done&&window.android&&window.innerHeight+window.scrollY"
                + ">=document.body.scrollHeight-2){done=true;window.android.").append(Api.s(state, "bridge"))
                .append("();}}window.addEventListener('scroll',check);window.addEventListener('load',check);</script></body></html>");
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- state loading

    /** Turns every "day" offset (and "*_day" offset) into a yyyy-MM-dd date relative to today. */
    private void resolveDays(JsonElement e) {
        if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) resolveDays(c);
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String k : o.keySet().toArray(new String[0])) {
                JsonElement v = o.get(k);
                if ((k.equals("day") || k.endsWith("_day") || k.equals("joined")) && v.isJsonPrimitive()) {
                    o.addProperty(k.equals("day") ? "date" : k.endsWith("_day") ? k.replaceFirst("_day$", "_date") : k + "_date",
                            today.plusDays(v.getAsInt()).toString());
                } else {
                    resolveDays(v);
                }
            }
        }
    }

    /** Generates a small file for every /files/ path the state names. */
    private void collectFiles(JsonElement e) {
        if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) collectFiles(c);
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) collectFiles(c.getValue());
        } else if (e.isJsonPrimitive() && e.getAsString().startsWith("/files/")) {
            String p = e.getAsString();
            files.computeIfAbsent(p, k -> new Stored(Gen.make(k), Gen.type(k)));
        }
    }

    // ---- request parsing

    static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            String v = i < 0 ? "" : kv.substring(i + 1);
            try {
                if (!k.isEmpty()) m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[16384];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static java.util.List<Part> multipart(byte[] body, String ctype) {
        java.util.List<Part> out = new java.util.ArrayList<>();
        String b = ctype.replaceFirst("(?i).*boundary=", "").replaceFirst(";.*", "").replace("\"", "").trim();
        byte[] delim = ("\r\n--" + b).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, Arrays.copyOfRange(delim, 2, delim.length), 0);
        while (pos >= 0) {
            int start = pos + delim.length - 2;
            if (start + 1 >= body.length || body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
            if (next < 0) break;
            Part p = new Part();
            for (String line : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String l = line.toLowerCase(Locale.ROOT);
                if (l.startsWith("content-disposition:")) {
                    p.name = attr(line, "name");
                    p.filename = attr(line, "filename");
                } else if (l.startsWith("content-type:")) {
                    p.type = line.substring(13).trim();
                }
            }
            p.data = Arrays.copyOfRange(body, headEnd + 4, next);
            if (p.name != null) out.add(p);
            pos = next + 2;
        }
        return out;
    }

    private static String attr(String header, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[;\\s]" + name + "=\"([^\"]*)\"").matcher(header);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] p, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) if (a[i + j] != p[j]) continue outer;
            return i;
        }
        return -1;
    }

    static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            o.add(k, e);
        }
        return e.getAsJsonArray();
    }
}
