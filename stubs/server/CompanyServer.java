/*
 * Stand-in for the company's two servers, which can't be had here: the web application under /android/pic2/
 * (MainActivity's mainUrl) and the face registration API under /android/mkt2/absen_face/ (RetrofitClient's
 * BASE_URL). A plain JDK HTTP server on this machine's loopback address. Accounts and open work items come
 * from accounts.csv and tasks.csv; signed-in devices, actions and stored faces live in memory.
 * Run: java stubs/server/CompanyServer.java <port> [data folder, default stubs/server]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

public class CompanyServer {
    record Account(String user, String password, String app, String idemp, String nama, String jabatan) {}
    record Task(String user, String menu, String idsales, String phone) {}

    static final Map<String, Account> accounts = new LinkedHashMap<>();
    static List<Task> tasks;
    static final Set<String> done = ConcurrentHashMap.newKeySet();              // idsales acted on
    static final Map<String, String> devices = new ConcurrentHashMap<>();       // defid -> username
    static final Map<String, Map<String, String>> faces = new ConcurrentHashMap<>(); // idemp -> ident -> encoding
    static final Map<String, String> webLogins = new ConcurrentHashMap<>();     // scanned QR -> username

    static final Map<String, String> PAGE_MENU = Map.of("pool", "nav_pool", "jual", "nav_jual", "stok", "nav_stoka",
            "absen", "nav_absen", "stnk", "nav_stnk", "cdb", "nav_cdb", "ahasshome", "nav_kanv", "ar", "nav_ar",
            "kas", "nav_kas", "cair", "nav_cair");
    /** The actions each list offers: the detail page the app watches for, and its aksi values. */
    static final Map<String, String[]> ACTIONS = Map.of("nav_pool", new String[] {"pooldet", "approve", "reject", "repool"},
            "nav_kas", new String[] {"kasdetkom", "app", "rjc"}, "nav_cair", new String[] {"tfkom", "rjc"});

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/server");
        for (String[] a : rows(data.resolve("accounts.csv"))) accounts.put(a[0], new Account(a[0], a[1], a[2], a[3], a[4], a[5]));
        tasks = rows(data.resolve("tasks.csv")).stream().map(t -> new Task(t[0], t[1], t[2], t[3])).toList();

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/android/pic2/", CompanyServer::web);
        server.createContext("/android/mkt2/absen_face/", CompanyServer::face);
        server.start();
        System.out.println("company server stand-in on port " + port);
    }

    static List<String[]> rows(Path file) throws IOException {
        return Files.readAllLines(file).stream().filter(l -> !l.isBlank() && !l.startsWith("#"))
                .map(l -> l.split(",", -1)).toList();
    }

    static void web(HttpExchange ex) throws IOException {
        try {
            String endpoint = ex.getRequestURI().getPath().substring("/android/pic2/".length());
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) q.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String defid = q.getOrDefault("defid", cookie(ex));
            Account acc = accounts.get(devices.getOrDefault(defid == null ? "" : defid, ""));
            switch (endpoint) {
                case "cek_defid.php" -> json(ex, 200, acc == null ? "{\"status\":\"invalid\"}"
                        : "{\"status\":\"valid\",\"app\":" + str(acc.app()) + "}");
                case "login.php" -> login(ex, q);
                case "logout.php" -> {
                    if (defid != null) devices.remove(defid);
                    json(ex, 200, "{\"status\":\"success\"}");
                }
                case "userinfo.php" -> json(ex, acc == null ? 404 : 200, acc == null ? "{\"status\":\"invalid\"}"
                        : "{\"nama\":" + str(acc.nama()) + ",\"jabatan\":" + str(acc.jabatan()) + ",\"foto\":"
                        + str(base(ex) + "/android/pic2/foto/" + acc.user() + ".png") + "}");
                case "badge_api.php" -> json(ex, 200, badges(acc));
                case "weblogin.php" -> {
                    if (acc != null) webLogins.put(q.getOrDefault("qr", ""), acc.user());
                    json(ex, acc == null ? 403 : 200, "{\"status\":\"" + (acc == null ? "failed" : "success") + "\"}");
                }
                case "wapdi.php" -> json(ex, 200, tasks.stream().filter(t -> t.idsales().equals(q.get("idsales"))).findFirst()
                        .map(t -> "{\"url\":" + str("https://wa.me/" + t.phone() + "?text=PDI%20" + t.idsales()) + "}")
                        .orElse("{\"url\":\"\"}"));
                case "index.php" -> page(ex, q, defid, acc);
                default -> {
                    if (endpoint.startsWith("foto/") && endpoint.endsWith(".png")) photo(ex, endpoint.substring(5, endpoint.length() - 4));
                    else json(ex, 404, "{\"status\":\"not found\"}");
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            json(ex, 500, "{\"status\":\"error\"}");
        }
    }

    static void login(HttpExchange ex, Map<String, String> q) throws IOException {
        Account acc = accounts.get(q.getOrDefault("username", ""));
        String defid = q.getOrDefault("defid", "");
        if (acc == null || !acc.password().equals(q.get("password")) || defid.isEmpty()) {
            json(ex, 200, "{\"status\":\"failed\",\"message\":\"Username atau password salah\"}");
            return;
        }
        devices.put(defid, acc.user());
        System.out.println("device " + defid + " signed in as " + acc.user());
        json(ex, 200, "{\"status\":\"success\",\"app\":" + str(acc.app()) + "}");
    }

    static List<Task> open(Account acc) {
        return tasks.stream().filter(t -> t.user().equals(acc.user()) && !done.contains(t.idsales())).toList();
    }

    static String badges(Account acc) {
        if (acc == null) return "{}";
        return open(acc).stream().collect(Collectors.groupingBy(Task::menu, LinkedHashMap::new, Collectors.counting()))
                .entrySet().stream().map(e -> str(e.getKey()) + ":" + str(e.getValue().toString()))
                .collect(Collectors.joining(",", "{", "}"));
    }

    static void page(HttpExchange ex, Map<String, String> q, String defid, Account acc) throws IOException {
        String name = q.getOrDefault("page", "home");
        StringBuilder body = new StringBuilder();
        if (acc == null) {
            body.append("<p>Perangkat belum login.</p>");
        } else if (q.containsKey("act") && q.containsKey("idsales")) {
            String id = q.get("idsales");
            boolean mine = open(acc).stream().anyMatch(t -> t.idsales().equals(id));
            if (mine) done.add(id);
            System.out.println(acc.user() + ": " + name + " " + q.get("act") + " #" + id + (mine ? "" : " (not open)"));
            body.append("<p>#").append(esc(id)).append(mine ? " diproses: " + esc(q.get("act")) : " tidak ditemukan").append("</p>");
        } else if (q.containsKey("aksi")) {
            body.append("<p>Menunggu otorisasi sidik jari...</p>");
        } else if (name.equals("home") || name.equals("dashboard")) {
            Map<String, String> stored = faces.getOrDefault(acc.idemp(), Map.of());
            body.append("<p>Selamat datang, ").append(esc(acc.nama())).append(" (").append(esc(acc.jabatan())).append(")</p>")
                .append("<p>Wajah terdaftar: ").append(stored.size()).append("/5</p>")
                .append(button("Login web (scan QR)", "Android.scanQR('" + acc.user() + "')"))
                .append(button("Registrasi wajah", "Android.registrasi('" + acc.idemp() + "')"))
                .append(button("Cek sidik jari", "Android.fpAuth('Approval')"))
                .append("<p><a href=\"https://wa.me/081234567890\">Hubungi admin (WhatsApp)</a></p>")
                .append("<p><a href=\"foto/").append(acc.user()).append(".png\">Foto profil</a></p>");
        } else {
            String menu = PAGE_MENU.getOrDefault(name, "");
            String[] actions = ACTIONS.get(menu);
            List<Task> items = open(acc).stream().filter(t -> t.menu().equals(menu)).toList();
            if (items.isEmpty()) body.append("<p>Tidak ada data.</p>");
            for (Task t : items) {
                body.append("<p>#").append(t.idsales());
                for (int i = 1; actions != null && i < actions.length; i++) {
                    body.append(" <a href=\"index.php?page=").append(actions[0]).append("&aksi=").append(actions[i])
                        .append("&idsales=").append(t.idsales()).append("\">").append(actions[i]).append("</a>");
                }
                body.append("</p>");
            }
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(name) + "</title><script>" + SCRIPT + "</script></head><body><h2>" + esc(name) + "</h2>"
                + body + "<p id=\"status\"></p><p><a href=\"index.php?page=home\">Home</a></p></body></html>";
        if (defid != null && q.containsKey("defid")) ex.getResponseHeaders().add("Set-Cookie", "defid=" + defid + "; Path=/");
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The page functions MainActivity runs with javascript: URLs. */
    static final String SCRIPT = """
            function say(t) { document.getElementById('status').textContent = t; }
            function logout() { fetch('logout.php').then(function () { say('Anda sudah logout.'); }); }
            function sendqr(qr, id) { fetch('weblogin.php?qr=' + encodeURIComponent(qr) + '&id=' + encodeURIComponent(id))
              .then(function (r) { say(r.ok ? 'Login web berhasil' : 'Login web gagal'); }); }
            function sendwapdi(id) { fetch('wapdi.php?idsales=' + id).then(function (r) { return r.json(); })
              .then(function (j) { if (j.url) location.href = j.url; }); }
            function opt(n) { location.reload(); }
            """;

    static String button(String label, String call) {
        return "<p><button onclick=\"" + call + "\">" + esc(label) + "</button></p>";
    }

    static void photo(HttpExchange ex, String user) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((user.hashCode() & 0xff) / 255f, 0.5f, 0.8f)));
        g.fillOval(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    static void face(HttpExchange ex) throws IOException {
        String endpoint = ex.getRequestURI().getPath().substring("/android/mkt2/absen_face/".length());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (!endpoint.equals("register_face.php") || type == null || !type.contains("boundary=")) {
            json(ex, 404, "{\"status\":\"not found\"}");
            return;
        }
        Map<String, String> fields = multipart(ex.getRequestBody().readAllBytes(), type.substring(type.indexOf("boundary=") + 9));
        String idemp = fields.getOrDefault("idemp", ""), ident = fields.getOrDefault("ident", ""), encoding = fields.get("encoding");
        if (idemp.isEmpty() || encoding == null || !ident.matches("[0-4]")) {
            json(ex, 400, "{\"status\":\"failed\"}");
            return;
        }
        Map<String, String> stored = faces.computeIfAbsent(idemp, k -> new ConcurrentHashMap<>());
        stored.put(ident, encoding);
        System.out.println("face " + idemp + " ident " + ident + " stored (" + stored.size() + "/5)");
        json(ex, 200, "{\"status\":\"success\",\"stored\":" + stored.size() + "}");
    }

    static Map<String, String> multipart(byte[] body, String boundary) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String part : new String(body, StandardCharsets.UTF_8).split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (split < 0 || name < 0 || name > split) continue;
            String value = part.substring(split + 4);
            fields.put(part.substring(name + 6, part.indexOf('"', name + 6)),
                    value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
        }
        return fields;
    }

    static Map<String, String> form(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    static String cookie(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Cookie");
        if (header == null) return null;
        for (String c : header.split(";\\s*")) if (c.startsWith("defid=")) return c.substring(6);
        return null;
    }

    static String base(HttpExchange ex) {
        return "http://" + ex.getRequestHeaders().getFirst("Host");
    }

    static String str(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static void json(HttpExchange ex, int code, String body) throws IOException {
        send(ex, code, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
