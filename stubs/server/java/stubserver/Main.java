// Stand-in for the app's backend (API server, file and OCR services, the S3 object store and the STOMP message
// centre): one HTTPS server on 127.0.0.1 that keeps every record in memory, optionally saved to a data folder.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Requests are routed by the last segment of their path to the handlers held in the shared routes
 * map, and every handler runs under LOCK against the one db tree. Its result comes back in a
 * code/msg/data envelope; for a non-GET or operator call, the tree is then written to db.json and
 * a STOMP refresh is sent. PUT requests and unrouted GETs go to the object store, and /operator/
 * paths reach the Accounts operator actions. start loads the seed and registers the routes before
 * the listener opens, and stop clears all of that, so start can run again in the same JVM.
 */
public final class Main {
    static final Object LOCK = new Object();
    static final String S3_ENDPOINT = "eos-chengdu-1.cmecloud.cn";
    static final String PUBLIC_BASE = "https://storage.example/";
    static final String PASSWORD = "stubserver";
    static final Random RANDOM = new Random();

    static JSONObject db;
    static JSONObject seed;
    static final Map<String, byte[]> objects = new HashMap<>();
    static final Map<String, Api> routes = new HashMap<>();
    static File dataDir;
    private static HttpsServer server;
    private static ExecutorService pool;

    interface Api { Object call(Req r) throws Exception; }

    /** A business failure: HTTP 200 with this code and msg. */
    static final class Fail extends RuntimeException {
        final String code;
        Fail(String code, String msg) { super(msg); this.code = code; }
    }

    static Fail fail(String msg) { return new Fail("500", msg); }

    /** Args: port=443 stompPort=7200 data=DIR (or -Dstubserver.port, -Dstubserver.stompPort, -Dstubserver.data). */
    public static void main(String[] args) throws Exception {
        Map<String, String> a = new HashMap<>();
        for (String s : args) {
            int i = s.indexOf('=');
            if (i > 0) a.put(s.substring(0, i), s.substring(i + 1));
        }
        int port = Integer.parseInt(a.getOrDefault("port", System.getProperty("stubserver.port", "443")));
        int stomp = Integer.parseInt(a.getOrDefault("stompPort", System.getProperty("stubserver.stompPort", "7200")));
        String data = a.getOrDefault("data", System.getProperty("stubserver.data"));
        start(port, stomp, data == null ? null : new File(data));
        System.out.println("stubserver: https://127.0.0.1:" + port() + ", stomp ws://127.0.0.1:" + stompPort()
                + (data == null ? "" : ", data in " + data));
    }

    /** Starts the server in this JVM; stompPort -1 leaves the STOMP endpoint off, port 0 picks a free port. */
    public static synchronized void start(int port, int stompPort, File data) throws Exception {
        if (server != null) throw new IllegalStateException("stubserver already running");
        System.setProperty("java.awt.headless", "true");
        synchronized (LOCK) {
            dataDir = data;
            seed = JSON.parseObject(new String(Files.readAllBytes(
                    new File(System.getProperty("stubserver.seed", "stubs/server/seed.json")).toPath()), StandardCharsets.UTF_8));
            load();
            Products.register();
            Accounts.register();
            save();
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stubserver.keystore", "stubs/server/server.p12"))) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver-http");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", Main::handle);
        server.start();
        if (stompPort >= 0) Stomp.start(stompPort);
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        pool.shutdownNow();
        Stomp.stop();
        server = null;
        synchronized (LOCK) {
            db = null;
            objects.clear();
            routes.clear();
            Accounts.reset();
        }
    }

    public static int port() { return server.getAddress().getPort(); }

    public static int stompPort() { return Stomp.port(); }

    /**
     * The operator calls, also served as /operator/&lt;action&gt;: "approve" and "reject" (reason) a pending
     * certification named by phone or record id (kind "enterprise"/"artist" optional), "sms" (phone) gives the last
     * SMS code, "captcha" (sessionId optional) the captcha text. Returns the reply envelope.
     */
    public static JSONObject operator(String action, Map<String, String> params) {
        Req r = new Req();
        r.query.putAll(params);
        return run(q -> Accounts.operator(action, q), r, true);
    }

    // ---- HTTP ----

    private static void handle(HttpExchange ex) {
        try {
            Req r = new Req(ex);
            String last = r.path.substring(r.path.lastIndexOf('/') + 1);
            Api api = routes.get(last);
            if (r.path.startsWith("/operator/")) {
                send(ex, 200, "application/json;charset=utf-8", json(run(q -> Accounts.operator(last, q), r, true)));
            } else if ("PUT".equals(r.method)) {
                Accounts.s3Put(r, ex);
            } else if (api != null) {
                send(ex, 200, "application/json;charset=utf-8", json(run(api, r, !"GET".equals(r.method))));
            } else if ("GET".equals(r.method)) {
                Accounts.s3Get(r, ex);
            } else {
                send(ex, 404, "application/json;charset=utf-8", json(envelope("404", "接口不存在", null)));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private static JSONObject run(Api api, Req r, boolean changes) {
        JSONObject reply;
        synchronized (LOCK) {
            try {
                Object data = api.call(r);
                reply = envelope("200", r.msg, data);
                if (changes) save();
            } catch (Fail f) {
                return envelope(f.code, f.getMessage(), null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        if (changes) Stomp.refresh();
        return reply;
    }

    static JSONObject envelope(String code, String msg, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("msg", msg);
        o.put("data", data);
        return o;
    }

    static byte[] json(Object o) {
        return JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    /** One request: parameters come from the JSON body first, then form fields, then the query. */
    static final class Req {
        String method = "POST", path = "/", host = "", token;
        final Map<String, String> query = new HashMap<>(), form = new HashMap<>();
        JSONObject json = new JSONObject();
        JSONArray array;
        byte[] body = new byte[0];
        String contentType = "";
        final List<Part> files = new ArrayList<>();
        String msg = "操作成功";

        Req() {}

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getRawPath();
            path = URLDecoder.decode(path.replace("+", "%2B"), StandardCharsets.UTF_8);
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceAll(":\\d+$", "").toLowerCase();
            token = ex.getRequestHeaders().getFirst("v_token");
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            contentType = ct == null ? "" : ct;
            decodeForm(ex.getRequestURI().getRawQuery(), query);
            body = ex.getRequestBody().readAllBytes();
            String lower = contentType.toLowerCase();
            if (lower.startsWith("multipart/")) {
                multipart(lower.contains("boundary=") ? contentType.substring(lower.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim() : "");
            } else if (lower.startsWith("application/x-www-form-urlencoded")) {
                decodeForm(new String(body, StandardCharsets.UTF_8), form);
            } else {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                if (text.startsWith("{")) json = JSON.parseObject(text);
                else if (text.startsWith("[")) array = JSON.parseArray(text);
            }
        }

        String p(String key) {
            Object v = json.get(key);
            if (v == null) v = form.get(key);
            if (v == null) v = query.get(key);
            return v == null ? null : v.toString();
        }

        String s(String key) {
            String v = p(key);
            return v == null ? "" : v.trim();
        }

        int num(String key, int dflt) {
            try {
                return Integer.parseInt(s(key));
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        /** The token's user, or the token-invalid answer the app turns into a new login. */
        JSONObject user() {
            String id = token == null ? null : db.getJSONObject("tokens").getString(token);
            JSONObject u = id == null ? null : rec("users", id);
            if (u == null) throw new Fail("401", "登录已过期，请重新登录");
            return u;
        }

        private static void decodeForm(String text, Map<String, String> into) {
            if (text == null || text.isEmpty()) return;
            for (String pair : text.split("&")) {
                int i = pair.indexOf('=');
                if (i <= 0) continue;
                into.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }

        private void multipart(String boundary) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
                start += 2;
                int next = indexOf(body, delim, start);
                int headEnd = indexOf(body, blank, start);
                if (next < 0 || headEnd < 0 || headEnd > next) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
                String name = attr(head, "name"), filename = attr(head, "filename"), type = "application/octet-stream";
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) type = line.substring(13).trim();
                }
                if (filename != null) files.add(new Part(name, filename, type, content));
                else if (name != null) form.put(name, new String(content, StandardCharsets.UTF_8));
                pos = next;
            }
        }

        private static String attr(String head, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }
    }

    record Part(String name, String filename, String type, byte[] data) {}

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- state ----

    private static final String[] COLLECTIONS = {"users", "tokens", "enterprises", "artists", "products", "templates",
            "audits", "processes", "batches", "checkouts", "patents", "intros", "caches", "objects"};
    private static final String[] LISTS = {"tagHistory", "tagLogs", "relations"};

    private static void load() throws IOException {
        File file = dataDir == null ? null : new File(dataDir, "db.json");
        if (file != null && file.exists()) {
            db = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (String key : db.getJSONObject("objects").keySet()) {
                objects.put(key, Files.readAllBytes(objectFile(key).toPath()));
            }
            return;
        }
        db = new JSONObject();
        db.put("seq", 1000L);
        for (String c : COLLECTIONS) db.put(c, new JSONObject());
        for (String c : LISTS) db.put(c, new JSONArray());
        for (Object o : seed.getJSONArray("processes")) {
            JSONObject p = ((JSONObject) o).clone();
            String id = newId();
            p.put("id", id);
            p.put("processType", "0");
            p.put("processTypeName", "通用");
            p.put("status", "1");
            p.put("createTime", now());
            for (Object f : p.getJSONArray("flowList")) {
                JSONObject flow = (JSONObject) f;
                flow.put("id", newId());
                flow.put("flowImg", image("seed/flow-" + flow.getString("id") + ".png", flow.getString("label"), 400, 300));
                flow.remove("label");
            }
            coll("processes").put(id, p);
        }
        for (Object o : seed.getJSONArray("introTree")) {
            JSONObject first = (JSONObject) o;
            addIntro(first, 1, first.getString("firstType"), null);
            for (Object o2 : first.getJSONArray("children")) {
                JSONObject second = (JSONObject) o2;
                addIntro(second, 2, first.getString("firstType"), second.getString("secondType"));
                for (Object o3 : second.getJSONArray("children")) {
                    JSONObject third = (JSONObject) o3;
                    JSONObject node = addIntro(third, 3, first.getString("firstType"), second.getString("secondType"));
                    JSONArray imgs = new JSONArray();
                    imgs.add(image("seed/intro-" + node.getString("id") + ".png", third.getString("label"), 400, 300));
                    node.put("imgInfo", imgs);
                }
            }
        }
        for (Object o : seed.getJSONArray("codeTypes")) {
            JSONObject c = (JSONObject) o;
            image("codetype/" + c.getString("codeType") + ".png", c.getString("label"), 300, 300);
        }
    }

    private static JSONObject addIntro(JSONObject from, int level, String firstType, String secondType) {
        JSONObject n = new JSONObject(true);
        n.put("id", newId());
        n.put("tagName", from.getString("tagName"));
        n.put("firstType", firstType);
        n.put("secondType", secondType);
        n.put("desc", from.getString("desc"));
        n.put("imgInfo", new JSONArray());
        n.put("status", "1");
        n.put("createDate", now());
        n.put("_level", level);
        coll("intros").put(n.getString("id"), n);
        return n;
    }

    static void save() {
        if (dataDir == null) return;
        try {
            dataDir.mkdirs();
            File tmp = new File(dataDir, "db.json.tmp");
            Files.write(tmp.toPath(), json(db));
            Files.move(tmp.toPath(), new File(dataDir, "db.json").toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static File objectFile(String key) {
        return new File(new File(dataDir, "objects"), URLEncoder.encode(key, StandardCharsets.UTF_8));
    }

    static void putObject(String key, byte[] data, String type) {
        objects.put(key, data);
        coll("objects").put(key, type == null ? "application/octet-stream" : type);
        if (dataDir == null) return;
        try {
            objectFile(key).getParentFile().mkdirs();
            Files.write(objectFile(key).toPath(), data);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    static boolean deleteObject(String key) {
        coll("objects").remove(key);
        if (dataDir != null) objectFile(key).delete();
        return objects.remove(key) != null;
    }

    static JSONObject coll(String name) { return db.getJSONObject(name); }

    static JSONArray list(String name) { return db.getJSONArray(name); }

    static JSONObject rec(String coll, String id) { return id == null ? null : coll(coll).getJSONObject(id); }

    static String newId() {
        long n = db.getLongValue("seq") + 1;
        db.put("seq", n);
        return String.valueOf(n);
    }

    static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }

    static boolean empty(String s) { return s == null || s.trim().isEmpty(); }

    /** A copy without the server-side keys (those starting with "_"). */
    static JSONObject pub(JSONObject o) {
        if (o == null) return null;
        JSONObject c = new JSONObject(true);
        for (Map.Entry<String, Object> e : o.entrySet()) if (!e.getKey().startsWith("_")) c.put(e.getKey(), e.getValue());
        return c;
    }

    /** The records of a collection, newest first. */
    static List<JSONObject> newest(String coll) {
        List<JSONObject> all = new ArrayList<>();
        for (Object o : coll(coll).values()) all.add((JSONObject) o);
        all.sort(Comparator.comparingLong((JSONObject o) -> Long.parseLong(o.getString("id"))).reversed());
        return all;
    }

    /** PageHelper-style page of pageNum (1-based) and pageSize. */
    static JSONObject page(List<?> all, Req r) {
        int size = Math.max(1, r.num("pageSize", 10)), num = Math.max(1, r.num("pageNum", 1));
        int from = Math.min(all.size(), (num - 1) * size), to = Math.min(all.size(), from + size);
        int pages = (all.size() + size - 1) / size;
        JSONObject p = new JSONObject(true);
        p.put("list", new JSONArray(new ArrayList<>(all.subList(from, to))));
        p.put("pageNum", num);
        p.put("pageSize", size);
        p.put("total", all.size());
        p.put("pages", pages);
        p.put("isFirstPage", num == 1);
        p.put("isLastPage", num >= pages);
        p.put("hasPreviousPage", num > 1);
        p.put("hasNextPage", num < pages);
        return p;
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A PNG with the text on a noisy background. */
    static byte[] png(String text, int w, int h, Random rnd) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(235, 232, 225));
        g.fillRect(0, 0, w, h);
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(rnd.nextInt(160), rnd.nextInt(160), rnd.nextInt(160)));
            g.setStroke(new BasicStroke(1 + rnd.nextInt(2)));
            g.drawLine(rnd.nextInt(w), rnd.nextInt(h), rnd.nextInt(w), rnd.nextInt(h));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.min(h * 2 / 3, w * 3 / 2 / Math.max(1, text.length()))));
        int x = (w - g.getFontMetrics().stringWidth(text)) / 2;
        for (char c : text.toCharArray()) {
            g.setColor(new Color(rnd.nextInt(120), rnd.nextInt(120), rnd.nextInt(120)));
            g.drawString(String.valueOf(c), x, h / 2 + g.getFontMetrics().getAscent() / 3 + rnd.nextInt(5) - 2);
            x += g.getFontMetrics().charWidth(c);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return out.toByteArray();
    }

    /** Stores a generated picture under key (once) and returns its file info. */
    static JSONObject image(String key, String text, int w, int h) {
        if (!objects.containsKey(key)) putObject(key, png(text, w, h, new Random(key.hashCode())), "image/png");
        JSONObject f = new JSONObject(true);
        f.put("imgUrl", PUBLIC_BASE + key);
        f.put("imgName", key.substring(key.lastIndexOf('/') + 1));
        f.put("imgType", ".png");
        f.put("imgSize", String.valueOf(objects.get(key).length));
        f.put("fileMark", f.getString("imgName"));
        f.put("sort", "1");
        return f;
    }
}
