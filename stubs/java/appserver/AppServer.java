// Stands in for the app's server, the WeChat sns API and the object store, which are not on this
// machine. Reference data comes from stubs/resources/appserver/data.json; all else is in memory.
package appserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import cn.jpush.im.android.api.model.ChatService;

/**
 * In-memory stand-in for the app server (the endpoints of net/api/RetrofitService.kt), the WeChat
 * sns API, the object store and the web pages the app opens. One instance is one world; every
 * request runs under the instance's lock.
 *
 * <p>App endpoints take POST with their parameters in the query string and answer HTTP 200 with
 * {"code":200,"msg":"ok","data":...} or a self-enveloped model; a failure is {"code":4xx,"msg":"..."}.
 * WeChat endpoints (GET /sns/...) answer like the public API, with {"errcode":...,"errmsg":...} on
 * failure. Endpoints that play outside parties:
 * <ul>
 * <li>POST /sns/connect/authorize?nickname=X plays the WeChat app: it answers {"code":"..."}, an
 * auth code for /sns/oauth2/access_token.</li>
 * <li>POST /teacher/photo/mark?photo_id=N with a JSON list of marks plays the teachers' app: it adds
 * a correction round to that photo (see {@link #teacherMark}).</li>
 * <li>POST /teacher/homework/vote?guide_id=N&amp;vote=1..5&amp;comment=... rates a homework.</li>
 * </ul>
 * Verification codes are not sent anywhere: each is written to {@link #log()} as
 * "verify-code &lt;phone&gt; &lt;code&gt;". Starting also plays the teachers' app at the chat service
 * in this process: each teacher's chat account, "QSXG_TEACHER&lt;id&gt;", gets the teacher's name.
 */
public final class AppServer {
    private static final String WX_PAY_APPID = "wxstandin00000000";
    private static final String WX_PAY_PARTNER = "1900000000";
    private static final long WX_CODE_SECONDS = 300, WX_TOKEN_SECONDS = 7200, WX_REFRESH_SECONDS = 30L * 86400;

    private final World world;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Route> routes = new HashMap<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "appserver");
        t.setDaemon(true);
        return t;
    });
    private HttpServer http;

    private AppServer(JsonObject data) {
        world = new World(data);
        // app server
        app("/common/verify-code", this::verifyCode);
        app("/student/phone-login", this::phoneLogin);
        app("/student/weix-login", this::weixLogin);
        app("/student/binding-phone", this::bindPhone);
        app("/common/grade", r -> ok(world.array("grades")));
        app("/common/city", r -> self("data", world.array("cities")));
        app("/common/school", this::school);
        app("/common/subject", this::subject);
        app("/common/teacher-list", this::teacherList);
        app("/common/teacher-info", this::teacherInfo);
        app("/common/news-list", this::newsList);
        app("/common/news-info", this::newsInfo);
        app("/common/picture", this::picture);
        app("/common/version", this::version);
        app("/student/user/update", this::userUpdate);
        app("/student/user/info", r -> ok(userView(user(r), r.base)));
        app("/student/user/pay", this::rechargeList);
        app("/student/user/billing-status", this::billingStatus);
        app("/pay/ali-index", r -> payOrder(r, "alipay"));
        app("/pay/wx-index", r -> payOrder(r, "wxpay"));
        app("/student/project/update", this::planUpdate);
        app("/student/project/status", this::planStatus);
        app("/student/project/delete", this::planDelete);
        app("/student/project/show", this::planShow);
        app("/student/photo/upload", this::photoUpload);
        app("/student/photo/all-subject-show", this::homeworkList);
        app("/student/photo/one-subject-show", this::homeworkRounds);
        app("/student/photo/add", this::addQuestions);
        app("/student/photo/err-year", this::mistakeDays);
        app("/student/photo/one-subject-photo", this::mistakeList);
        app("/student/topic/pattern", this::abilitySummary);
        app("/student/topic/notice", this::abilityRanking);
        app("/student/topic/suggest", this::abilitySuggest);
        app("/student/topic/point", this::knowledgePoints);
        app("/student/topic/question", this::questionTypes);
        app("/teacher/photo/correct-show", this::correctShow);
        // teachers' side, played by tests
        app("/teacher/photo/mark", this::teacherMark);
        app("/teacher/homework/vote", this::teacherVote);
        // WeChat
        wx("POST", "/sns/connect/authorize", this::wxAuthorize);
        wx("GET", "/sns/oauth2/access_token", this::wxAccessToken);
        wx("GET", "/sns/oauth2/refresh_token", this::wxRefreshToken);
        wx("GET", "/sns/auth", r -> {
            wxGrant(r);
            return map("errcode", 0, "errmsg", "ok");
        });
        wx("GET", "/sns/userinfo", this::wxUserInfo);
    }

    // ---- life cycle ------------------------------------------------------------------------

    /** Starts a new world on 127.0.0.1:port (0 = a free port). */
    public static AppServer start(int port) throws IOException {
        AppServer server = new AppServer(loadData());
        server.listen(port);
        for (JsonElement e : server.world.array("teachers")) {
            JsonObject t = e.getAsJsonObject();
            ChatService.setNickname("QSXG_TEACHER" + t.get("id").getAsInt(), t.get("name").getAsString());
        }
        return server;
    }

    /** "http://127.0.0.1:&lt;port&gt;/" */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Publishes a newer app version, as the app's maker would (tests play the maker). */
    public void release(String version, int level) {
        synchronized (world) {
            JsonObject v = world.data.getAsJsonObject("version");
            v.addProperty("version", version);
            v.addProperty("level", level);
        }
    }

    /** A copy of the log: "verify-code &lt;phone&gt; &lt;code&gt;", "pay-order ..." and "request &lt;METHOD&gt; &lt;path&gt;" lines. */
    public List<String> log() {
        synchronized (world) {
            return new ArrayList<>(world.log);
        }
    }

    public static void main(String[] args) throws Exception {
        AppServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.url());
        Thread.currentThread().join();
    }

    private static JsonObject loadData() throws IOException {
        try (InputStream in = AppServer.class.getResourceAsStream("/appserver/data.json")) {
            if (in == null) {
                throw new IOException("appserver/data.json is not on the class path (stubs/resources)");
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    // ---- dispatch --------------------------------------------------------------------------

    private interface Route {
        Reply handle(Req r) throws IOException;
    }

    private interface JsonRoute {
        Object handle(Req r);
    }

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** A refused request: code and msg of the app envelope, or errcode and errmsg for WeChat. */
    private static final class Failure extends RuntimeException {
        final int code;

        Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static final class Req {
        String method, path, base;
        byte[] body;
        final Map<String, List<String>> params = new LinkedHashMap<>();

        String opt(String name, String def) {
            List<String> values = params.get(name);
            return values == null || values.isEmpty() ? def : values.get(0);
        }

        String str(String name) {
            String value = opt(name, "");
            if (value.isEmpty()) {
                throw new Failure(400, "缺少参数 " + name);
            }
            return value;
        }

        int num(String name) {
            return parse(name, str(name));
        }

        int optNum(String name, int def) {
            String value = opt(name, "");
            return value.isEmpty() ? def : parse(name, value);
        }

        List<String> all(String name) {
            List<String> values = params.get(name);
            return values == null ? Collections.<String>emptyList() : values;
        }

        private static int parse(String name, String value) {
            try {
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                throw new Failure(400, "参数格式错误 " + name);
            }
        }
    }

    private void app(String path, JsonRoute route) {
        route("POST " + path, "code", "msg", route);
    }

    private void wx(String method, String path, JsonRoute route) {
        route(method + " " + path, "errcode", "errmsg", route);
    }

    /** A JSON route: a refusal is answered with HTTP 200 and its code and message under these keys. */
    private void route(String key, String codeKey, String msgKey, JsonRoute route) {
        routes.put(key, r -> {
            Object body;
            try {
                body = route.handle(r);
            } catch (Failure f) {
                body = map(codeKey, f.code, msgKey, f.getMessage());
            }
            return json(200, body);
        });
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = request(ex);
            Reply reply;
            synchronized (world) {
                world.log("request " + r.method + " " + r.path);
                Route route = routes.get(r.method + " " + r.path);
                try {
                    reply = route != null ? route.handle(r) : resource(r);
                } catch (RuntimeException e) {
                    world.log("error " + r.method + " " + r.path + " " + e);
                    reply = json(500, map("code", 500, "msg", "服务器错误 " + e));
                }
            }
            reply.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
            ex.getResponseHeaders().set("Content-Type", reply.type);
            boolean head = r.method.equals("HEAD");
            ex.sendResponseHeaders(reply.status, head || reply.body.length == 0 ? -1 : reply.body.length);
            if (!head) {
                ex.getResponseBody().write(reply.body);
            }
        } finally {
            ex.close();
        }
    }

    private Req request(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        URI uri = ex.getRequestURI();
        String raw = (uri.getRawAuthority() != null ? "/" + uri.getRawAuthority() : "") + (uri.getRawPath() == null ? "" : uri.getRawPath());
        r.path = decode(raw.replace("+", "%2B")).replaceFirst("^/+", "/");
        String host = ex.getRequestHeaders().getFirst("Host");
        r.base = host != null ? "http://" + host + "/" : url();
        r.body = ex.getRequestBody().readAllBytes();
        parseForm(uri.getRawQuery(), r.params);
        if (!r.method.equals("POST")) {
            return r;
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String text = new String(r.body, StandardCharsets.UTF_8).trim();
        if (type != null && type.contains("x-www-form-urlencoded")) {
            parseForm(text, r.params);
        } else if (text.startsWith("{")) {
            try {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                    if (e.getValue().isJsonPrimitive()) {
                        r.params.computeIfAbsent(e.getKey(), k -> new ArrayList<>()).add(e.getValue().getAsString());
                    }
                }
            } catch (RuntimeException ignored) {
                // not a JSON object: left to the route
            }
        }
        return r;
    }

    private static void parseForm(String form, Map<String, List<String>> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** Object store, generated assets, the version's apk and the web pages. */
    private Reply resource(Req r) throws IOException {
        boolean read = r.method.equals("GET") || r.method.equals("HEAD");
        if (r.path.startsWith("/oss/") && r.path.length() > 5) {
            String name = r.path.substring(5);
            if (r.method.equals("PUT")) {
                world.objects.put(name, r.body);
                Reply reply = new Reply(200, "text/plain", new byte[0]);
                reply.headers.put("ETag", "\"" + md5(r.body) + "\"");
                return reply;
            }
            if (read) {
                byte[] bytes = world.objects.get(name);
                return bytes == null ? new Reply(404, "text/plain", ("NoSuchKey " + name).getBytes(StandardCharsets.UTF_8))
                        : new Reply(200, contentType(name), bytes);
            }
        }
        if (read && r.path.startsWith("/static/") && r.path.length() > 8) {
            return new Reply(200, "image/png", image(r.path));
        }
        JsonObject version = world.data.getAsJsonObject("version");
        if (read && r.path.equals(version.get("apk_url").getAsString())) {
            return new Reply(200, contentType(r.path), apk(version.get("version").getAsString()));
        }
        for (JsonElement e : world.array("pages")) {
            JsonObject page = e.getAsJsonObject();
            if (read && r.path.equals(page.get("path").getAsString())) {
                String title = page.get("title").getAsString();
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                        + title + "</h1><p>" + page.get("text").getAsString() + "</p></body></html>";
                return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        }
        for (String key : routes.keySet()) {
            if (key.endsWith(" " + r.path)) {
                return json(405, map("code", 405, "msg", "请求方法错误"));
            }
        }
        return json(404, map("code", 404, "msg", "接口不存在"));
    }

    private Reply json(int status, Object body) {
        return new Reply(status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "webp": return "image/webp";
            case "mp3": return "audio/mpeg";
            case "amr": return "audio/amr";
            case "m4a": return "audio/mp4";
            case "aac": return "audio/aac";
            case "wav": return "audio/wav";
            case "mp4": return "video/mp4";
            case "html": return "text/html; charset=utf-8";
            case "txt": return "text/plain; charset=utf-8";
            case "json": return "application/json; charset=utf-8";
            case "apk": return "application/vnd.android.package-archive";
            default: return "application/octet-stream";
        }
    }

    // ---- helpers ---------------------------------------------------------------------------

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> ok(Object data) {
        return ok(data, "ok");
    }

    private static Map<String, Object> ok(Object data, String msg) {
        return map("code", 200, "msg", msg, "data", data);
    }

    /** A self-enveloped model: code, msg and the given fields at the top level. */
    private static Map<String, Object> self(Object... kv) {
        Map<String, Object> m = map("code", 200, "msg", "ok");
        m.putAll(map(kv));
        return m;
    }

    private static String abs(String base, String path) {
        if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) {
            return path == null ? "" : path;
        }
        return base + path.replaceFirst("^/+", "");
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static int num(JsonObject o, String key) {
        return o.get(key).getAsInt();
    }

    private String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    private static String md5(byte[] bytes) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte x : bytes) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    private static String date(String value) {
        try {
            String[] p = value.trim().split("-");
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])).toString();
        } catch (RuntimeException e) {
            throw new Failure(400, "日期格式错误");
        }
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private static byte[] image(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.5f, 0.9f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                img.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static byte[] apk(String version) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("stand-in.txt"));
            zip.write(("Generated by the app server's stand-in, version " + version + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    // ---- views -----------------------------------------------------------------------------

    private Map<String, Object> userView(World.User u, String base) {
        int growth = 0;
        for (World.Plan p : world.plansOf(u.id)) {
            if (!p.rounds.isEmpty()) {
                growth++;
            }
        }
        long days = (World.now() - u.createdAt) / 86400 + 1;
        return map("student_id", u.id, "uuid", u.uuid, "phone", u.phone, "name", u.name, "sex", u.sex,
                "city_id", u.cityId, "school_id", u.schoolId, "grade_id", u.gradeId, "class", u.className,
                "address", u.address, "telephone", u.telephone, "parent_name", u.parentName, "relation", u.relation,
                "photo", abs(base, u.photo), "growth", growth, "days", days, "billing_status", u.billingStatus);
    }

    private Map<String, Object> courseView(JsonObject s, String base) {
        return map("id", num(s, "id"), "grade_id", num(s, "grade_id"), "name", str(s, "name"), "title", str(s, "title"),
                "content", str(s, "content"), "icon", abs(base, str(s, "icon")));
    }

    private Map<String, Object> teacherView(JsonObject t, String base) {
        return map("id", num(t, "id"), "teacher_id", num(t, "id"), "name", str(t, "name"), "subject", str(t, "subject"),
                "photo", abs(base, str(t, "photo")), "sex", num(t, "sex"));
    }

    private Map<String, Object> planView(World.Plan p, String base) {
        JsonObject s = world.subject(p.subjectId);
        return map("id", p.id, "student_id", p.studentId, "grade_id", p.gradeId, "subject_id", p.subjectId,
                "name", str(s, "name"), "icon", abs(base, str(s, "icon")), "content", p.content, "detail", p.detail,
                "cost_time", p.costTime, "actual_time", p.actualTime, "status", p.status, "date_at", p.date);
    }

    private Map<String, Object> markView(World.Mark m, String base) {
        String content = m.type == World.VOICE || m.type == World.PHOTO ? abs(base, m.content) : m.content;
        return map("id", m.id, "pid", m.pid, "type", m.type, "x", m.x, "y", m.y, "content", content,
                "knowledge", m.knowledge, "question_type", m.questionType, "score", m.score);
    }

    private static List<Map<String, Object>> photoViews(List<World.Photo> photos, boolean status) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (World.Photo p : photos) {
            Map<String, Object> view = map("id", p.id, "url", p.url);
            if (status) {
                view.put("status", World.photoStatus(p));
            }
            list.add(view);
        }
        return list;
    }

    // ---- lookups that refuse -----------------------------------------------------------------

    private World.User user(Req r) {
        World.User u = world.users.get(r.num("student_id"));
        if (u == null) {
            throw new Failure(404, "学生不存在");
        }
        return u;
    }

    private World.Plan plan(Req r, String param) {
        World.Plan p = world.plans.get(r.num(param));
        if (p == null) {
            throw new Failure(404, "计划不存在");
        }
        return p;
    }

    private JsonObject subjectParam(Req r) {
        JsonObject s = world.subject(r.num("subject_id"));
        if (s == null) {
            throw new Failure(400, "科目不存在");
        }
        return s;
    }

    private void checkCode(String phone, String code) {
        String expected = world.verifyCodes.get(phone);
        if (expected == null || !expected.equals(code)) {
            throw new Failure(401, "验证码错误");
        }
    }

    // ---- accounts ----------------------------------------------------------------------------

    private Object verifyCode(Req r) {
        String phone = r.str("number").trim();
        if (!phone.matches("1\\d{10}")) {
            throw new Failure(400, "手机号格式错误");
        }
        String code = String.format("%04d", random.nextInt(10000));
        world.verifyCodes.put(phone, code);
        world.log("verify-code " + phone + " " + code);
        return ok(null, "验证码发送成功");
    }

    private Object phoneLogin(Req r) {
        String phone = r.str("cellphone").trim();
        checkCode(phone, r.opt("verify-code", ""));
        world.verifyCodes.remove(phone);
        World.User u = world.userByPhone(phone);
        if (u == null) {
            u = world.newUser();
            u.phone = phone;
        }
        return ok(userView(u, r.base), "登录成功");
    }

    /** code is the openid the app got from sns/userinfo; the first login creates the user. */
    private Object weixLogin(Req r) {
        String openid = r.str("code");
        World.WxAccount account = world.wxByOpenid.get(openid);
        if (account == null) {
            throw new Failure(400, "微信授权无效");
        }
        World.User u = world.userByUuid(openid);
        if (u == null) {
            u = world.newUser();
            u.uuid = openid;
            u.name = account.nickname;
            u.sex = account.sex == 2 ? "2" : "1";
            u.photo = abs(r.base, account.headimgurl);
        }
        return ok(userView(u, r.base), "登录成功");
    }

    private Object bindPhone(Req r) {
        String phone = r.opt("phone", r.opt("cellphone", "")).trim();
        if (phone.isEmpty()) {
            throw new Failure(400, "缺少参数 phone");
        }
        // the app sends the WeChat user's student id as its uuid
        World.User u = world.users.get(r.num("uuid"));
        if (u == null) {
            throw new Failure(404, "用户不存在");
        }
        checkCode(phone, r.opt("verify-code", ""));
        World.User other = world.userByPhone(phone);
        if (other != null && other != u) {
            throw new Failure(400, "该手机号已绑定其他账号");
        }
        world.verifyCodes.remove(phone);
        u.phone = phone;
        return ok(userView(u, r.base), "绑定成功");
    }

    private Object userUpdate(Req r) {
        World.User u = user(r);
        String sex = r.opt("sex", u.sex);
        int gradeId = r.optNum("grade_id", u.gradeId);
        int schoolId = r.optNum("school_id", u.schoolId);
        String cityId = r.opt("city_id", u.cityId).trim();
        if (!sex.isEmpty() && !sex.equals("1") && !sex.equals("2")) {
            throw new Failure(400, "性别无效");
        }
        if (gradeId != 0 && world.grade(gradeId) == null) {
            throw new Failure(400, "年级不存在");
        }
        if (schoolId != 0 && world.school(schoolId) == null) {
            throw new Failure(400, "学校不存在");
        }
        int city = Req.parse("city_id", cityId.isEmpty() ? "0" : cityId);
        if (city != 0 && world.cityOrDistrict(city) == null) {
            throw new Failure(400, "地区不存在");
        }
        u.sex = sex;
        u.gradeId = gradeId;
        u.schoolId = schoolId;
        u.cityId = String.valueOf(city);
        u.name = r.opt("name", u.name);
        u.className = r.opt("class", u.className);
        u.address = r.opt("address", u.address);
        u.parentName = r.opt("parent_name", u.parentName);
        u.relation = r.opt("relation", u.relation);
        u.telephone = r.opt("telephone", u.telephone);
        u.photo = r.opt("photo", u.photo);
        return ok(null, "修改成功");
    }

    private Object billingStatus(Req r) {
        World.User u = user(r);
        u.billingStatus = 1 - u.billingStatus;
        return ok(map("billing_status", u.billingStatus));
    }

    // ---- reference data ----------------------------------------------------------------------

    private Object school(Req r) {
        return ok(world.schoolsOf(r.num("city_id")));
    }

    private Object subject(Req r) {
        int gradeId = r.num("grade_id");
        if (world.grade(gradeId) == null) {
            throw new Failure(400, "年级不存在");
        }
        List<Object> list = new ArrayList<>();
        for (JsonObject s : world.subjectsOfGrade(gradeId)) {
            list.add(courseView(s, r.base));
        }
        return ok(list);
    }

    private Object teacherList(Req r) {
        user(r);
        List<Object> list = new ArrayList<>();
        for (JsonElement e : world.array("teachers")) {
            list.add(teacherView(e.getAsJsonObject(), r.base));
        }
        return ok(list);
    }

    private Object teacherInfo(Req r) {
        JsonObject t = world.teacher(r.num("teacher_id"));
        if (t == null) {
            throw new Failure(404, "老师不存在");
        }
        return ok(teacherView(t, r.base));
    }

    private Object newsList(Req r) {
        List<Object> list = new ArrayList<>();
        for (JsonElement e : world.array("help")) {
            JsonObject category = e.getAsJsonObject();
            List<Object> son = new ArrayList<>();
            for (JsonElement a : category.getAsJsonArray("son")) {
                son.add(map("id", num(a.getAsJsonObject(), "id"), "title", str(a.getAsJsonObject(), "title")));
            }
            list.add(map("id", num(category, "id"), "name", str(category, "name"), "son", son));
        }
        return ok(list);
    }

    private Object newsInfo(Req r) {
        int id = r.num("id");
        for (JsonElement e : world.array("help")) {
            for (JsonElement a : e.getAsJsonObject().getAsJsonArray("son")) {
                JsonObject article = a.getAsJsonObject();
                if (num(article, "id") == id) {
                    return ok(map("id", id, "title", str(article, "title"), "content", str(article, "content")));
                }
            }
        }
        throw new Failure(404, "文章不存在");
    }

    private Object picture(Req r) {
        List<Object> list = new ArrayList<>();
        for (JsonElement e : world.array("banners")) {
            JsonObject b = e.getAsJsonObject();
            list.add(map("id", num(b, "id"), "img", abs(r.base, str(b, "img")), "title", str(b, "title"),
                    "content", str(b, "content")));
        }
        return ok(list);
    }

    private Object version(Req r) {
        JsonObject v = world.data.getAsJsonObject("version");
        String newest = str(v, "version");
        int level = compareVersions(r.opt("version", "0"), newest) < 0 ? num(v, "level") : 0;
        return ok(map("version", newest, "level", level, "description", str(v, "description"),
                "apk_url", abs(r.base, str(v, "apk_url"))));
    }

    // ---- recharge ----------------------------------------------------------------------------

    private Object rechargeList(Req r) {
        user(r);
        return self("data", world.array("recharge"));
    }

    /** Makes an order and the data to start paying it; no payment is taken. */
    private Object payOrder(Req r, String channel) {
        World.User u = user(r);
        JsonObject category = world.category(r.num("category_id"));
        if (category == null) {
            throw new Failure(400, "套餐不存在");
        }
        World.Order order = new World.Order();
        order.createdAt = World.now();
        order.no = String.format("%s%d%06d", channel.equals("alipay") ? "A" : "W", order.createdAt, world.nextOrderId());
        order.channel = channel;
        order.studentId = u.id;
        order.categoryId = num(category, "category_id");
        order.subject = r.opt("subject", str(category, "month_name"));
        order.amount = str(category, "discount_quota");
        world.orders.add(order);
        world.log("pay-order " + order.no + " " + channel + " student " + u.id + " category " + order.categoryId
                + " amount " + order.amount);
        if (channel.equals("alipay")) {
            String biz = gson.toJson(map("out_trade_no", order.no, "total_amount", order.amount, "subject", order.subject,
                    "product_code", "QUICK_MSECURITY_PAY"));
            String info = "app_id=stand-in&method=alipay.trade.app.pay&charset=utf-8&timestamp=" + order.createdAt
                    + "&biz_content=" + URLEncoder.encode(biz, StandardCharsets.UTF_8);
            // The orderInfo is signed with an MD5 of its own text, not with the RSA signature that
            // Alipay's app payment checks, so only code that does not verify the signature accepts
            // it.
            return self("orderInfo", info + "&sign=" + md5(info.getBytes(StandardCharsets.UTF_8)), "responseData", null);
        }
        String prepayId = "wx" + order.no;
        String nonce = token(16);
        String timestamp = String.valueOf(order.createdAt);
        String signed = "appid=" + WX_PAY_APPID + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + WX_PAY_PARTNER
                + "&prepayid=" + prepayId + "&timestamp=" + timestamp;
        // The sign is an uppercase MD5 of the fields without a merchant key; WeChat Pay appends
        // the merchant's API key before hashing, so this sign would not pass a real WeChat Pay
        // check.
        return self("orderInfo", "", "responseData", map("appid", WX_PAY_APPID, "partnerid", WX_PAY_PARTNER,
                "prepayid", prepayId, "packagestr", "Sign=WXPay", "noncestr", nonce, "timestamp", timestamp,
                "sign", md5(signed.getBytes(StandardCharsets.UTF_8)).toUpperCase(Locale.ROOT)));
    }

    // ---- plans -------------------------------------------------------------------------------

    /**
     * Adds a plan for today (a test may backdate it with date_at), or with id changes a plan that
     * has not started.
     */
    private Object planUpdate(Req r) {
        World.User u = user(r);
        int gradeId = r.num("grade_id");
        JsonObject subject = subjectParam(r);
        if (num(subject, "grade_id") != gradeId) {
            throw new Failure(400, "科目不属于该年级");
        }
        String content = r.opt("content", "").trim();
        if (content.isEmpty()) {
            throw new Failure(400, "请填写计划内容");
        }
        int costTime;
        try {
            costTime = Integer.parseInt(r.opt("cost_time", "").trim());
        } catch (NumberFormatException e) {
            costTime = -1;
        }
        if (costTime < 0 || costTime > 1440) {
            throw new Failure(400, "用时格式错误");
        }
        World.Plan p;
        if (r.optNum("id", 0) != 0) {
            p = plan(r, "id");
            if (p.studentId != u.id) {
                throw new Failure(404, "计划不存在");
            }
            if (p.status != 0) {
                throw new Failure(400, "计划已开始，不能修改");
            }
        } else {
            p = world.newPlan();
            p.studentId = u.id;
            p.date = r.opt("date_at", "").isEmpty() ? World.today() : date(r.opt("date_at", ""));
        }
        p.gradeId = gradeId;
        p.subjectId = num(subject, "id");
        p.content = content;
        p.detail = r.opt("detail", "");
        p.costTime = costTime;
        return ok(map("id", p.id), r.optNum("id", 0) != 0 ? "修改成功" : "添加成功");
    }

    /** status 1 starts a waiting plan, 2 finishes a started one, 0 puts a started one back. */
    private Object planStatus(Req r) {
        World.Plan p = plan(r, "id");
        int status = r.num("status");
        if (status == 1) {
            if (p.status != 0) {
                throw new Failure(400, "计划已开始");
            }
            for (World.Plan other : world.plansOf(p.studentId)) {
                if (other.status == 1) {
                    throw new Failure(400, "您有未完成的作业");
                }
            }
            p.status = 1;
            p.startedAt = World.now();
        } else if (status == 2 || status == 0) {
            if (p.status != 1) {
                throw new Failure(400, "计划尚未开始");
            }
            if (status == 2) {
                finish(p);
            } else {
                p.status = 0;
                p.startedAt = 0;
            }
        } else {
            throw new Failure(400, "状态无效");
        }
        return ok(planView(p, r.base));
    }

    private static void finish(World.Plan p) {
        p.actualTime = p.startedAt > 0 ? (int) Math.max(1, (World.now() - p.startedAt + 59) / 60) : 0;
        p.status = 2;
    }

    private Object planDelete(Req r) {
        world.deletePlan(plan(r, "id"));
        return ok(null, "删除成功");
    }

    /** Today's plans. */
    private Object planShow(Req r) {
        World.User u = user(r);
        List<Object> list = new ArrayList<>();
        for (World.Plan p : world.plansOf(u.id)) {
            if (p.date.equals(World.today())) {
                list.add(planView(p, r.base));
            }
        }
        return ok(list);
    }

    // ---- homework ----------------------------------------------------------------------------

    /** photo_status 1 submits the homework (and finishes the plan), 3 a correction, 4 added questions. */
    private Object photoUpload(Req r) {
        World.Plan p = plan(r, "guide_id");
        int status = r.num("photo_status");
        List<String> urls = new ArrayList<>();
        for (String url : r.all("url_arr[]").isEmpty() ? r.all("url_arr") : r.all("url_arr[]")) {
            if (!url.trim().isEmpty()) {
                urls.add(url.trim());
            }
        }
        if (urls.isEmpty()) {
            throw new Failure(400, "请添加照片");
        }
        if (status == 1 && !p.rounds.isEmpty()) {
            throw new Failure(400, "作业已提交");
        } else if (status == 3 && (p.rounds.isEmpty() || World.homeworkStatus(p) != 2)) {
            throw new Failure(400, "没有需要订正的错题");
        } else if (status == 4 && p.isAdd != 1) {
            throw new Failure(400, "未开放加题");
        } else if (status != 1 && status != 3 && status != 4) {
            throw new Failure(400, "photo_status 无效");
        }
        World.Round round = world.newRound();
        round.titleStatus = status;
        List<Integer> ids = new ArrayList<>();
        for (String url : urls) {
            World.Photo photo = world.newPhoto(p.id, url);
            round.photos.add(photo);
            ids.add(photo.id);
        }
        p.rounds.add(round);
        if (status == 1 && p.status != 2) {
            finish(p);
        }
        if (status == 4) {
            p.isAdd = 2;
        }
        return ok(map("round_id", round.id, "photo_ids", ids), "提交成功");
    }

    private Object homeworkList(Req r) {
        World.User u = user(r);
        String date = date(r.str("date_at"));
        List<Object> list = new ArrayList<>();
        for (World.Plan p : world.plansOf(u.id)) {
            if (p.date.equals(date) && !p.rounds.isEmpty()) {
                JsonObject s = world.subject(p.subjectId);
                list.add(map("id", p.id, "teacher_id", world.teacherOfSubject(p.subjectId), "subject_id", p.subjectId,
                        "name", str(s, "name"), "icon", abs(r.base, str(s, "icon")), "content", p.content,
                        "detail", p.detail, "photo_status", World.homeworkStatus(p), "actual_time", p.actualTime,
                        "end_time", p.rounds.get(0).createdAt, "son", photoViews(World.photosOf(p), false)));
            }
        }
        return ok(list);
    }

    private Object homeworkRounds(Req r) {
        World.Plan p = plan(r, "guide_id");
        List<Object> rounds = new ArrayList<>();
        for (World.Round round : p.rounds) {
            rounds.add(map("id", round.id, "title_status", round.titleStatus, "actual_time", p.actualTime,
                    "created_at", round.createdAt, "son", photoViews(round.photos, true)));
        }
        return self("add_time", p.addTime, "is_add", p.isAdd, "vote_at", p.voteAt, "comment", p.comment,
                "vote", p.vote, "data", rounds);
    }

    /** Asks for added questions once the homework is corrected with no errors; they open at once. */
    private Object addQuestions(Req r) {
        World.Plan p = plan(r, "guide_id");
        if (p.addTime != 0) {
            throw new Failure(400, "已申请过加题");
        }
        if (p.rounds.isEmpty() || World.homeworkStatus(p) != 5) {
            throw new Failure(400, "作业尚未批改完成");
        }
        p.addTime = World.now();
        p.isAdd = 1;
        return ok(null, "申请加题已提交");
    }

    private Object correctShow(Req r) {
        World.Photo photo = world.photos.get(r.num("photo_id"));
        if (photo == null) {
            throw new Failure(404, "照片不存在");
        }
        List<Object> list = new ArrayList<>();
        for (World.Mark m : photo.marks()) {
            list.add(markView(m, r.base));
        }
        return ok(list);
    }

    private static List<World.Photo> wrongPhotos(World.Plan p) {
        List<World.Photo> list = new ArrayList<>();
        for (World.Photo photo : World.photosOf(p)) {
            if (World.photoStatus(photo) == 2) {
                list.add(photo);
            }
        }
        return list;
    }

    private Object mistakeDays(Req r) {
        World.User u = user(r);
        int subjectId = num(subjectParam(r), "id");
        String year = r.num("year") + "-";
        TreeSet<String> days = new TreeSet<>();
        for (World.Plan p : world.plansOf(u.id)) {
            if (p.subjectId == subjectId && p.date.startsWith(year) && !wrongPhotos(p).isEmpty()) {
                days.add(p.date);
            }
        }
        List<Object> list = new ArrayList<>();
        for (String day : days) {
            list.add(map("date_at", day));
        }
        return ok(list);
    }

    private Object mistakeList(Req r) {
        World.User u = user(r);
        int subjectId = num(subjectParam(r), "id");
        String date = date(r.str("date_at"));
        List<Object> list = new ArrayList<>();
        for (World.Plan p : world.plansOf(u.id)) {
            List<World.Photo> wrong = wrongPhotos(p);
            if (p.subjectId == subjectId && p.date.equals(date) && !wrong.isEmpty()) {
                list.add(map("id", p.id, "teacher_id", world.teacherOfSubject(p.subjectId), "subject_id", subjectId,
                        "content", p.content, "detail", p.detail, "date_at", p.date, "son", photoViews(wrong, false)));
            }
        }
        return ok(list);
    }

    // ---- study ability -----------------------------------------------------------------------

    private Object abilitySummary(Req r) {
        World.User u = user(r);
        Map<Integer, Integer> scores = world.subjectScores(u);
        List<Object> list = new ArrayList<>();
        for (JsonObject s : world.subjectsOfGrade(u.gradeId)) {
            Integer score = scores.get(num(s, "id"));
            list.add(map("id", num(s, "id"), "name", str(s, "name"), "score", score == null ? 0.0 : score.doubleValue()));
        }
        return self("total_score", world.totalScore(u), "data", list);
    }

    private Object abilityRanking(Req r) {
        World.User u = user(r);
        List<World.User> ranking = world.ranking(r.optNum("city_id", 0), r.optNum("grade_id", 0));
        List<Object> list = new ArrayList<>();
        for (World.User other : ranking) {
            JsonObject school = world.school(other.schoolId);
            list.add(map("student_id", other.id, "student_name", other.name.isEmpty() ? "学生" + other.id : other.name,
                    "school_name", school == null ? "" : str(school, "name"), "score", world.totalScore(other)));
        }
        int sort = ranking.indexOf(u);
        return self("sort", sort < 0 ? ranking.size() : sort, "data", list);
    }

    private Object abilitySuggest(Req r) {
        World.User u = user(r);
        JsonObject subject = subjectParam(r);
        int subjectId = num(subject, "id");
        List<World.Mark> marks = world.gradedMarks(u.id, subjectId, null);
        if (marks.isEmpty()) {
            return self("data", null);
        }
        int wrong = 0;
        long latest = 0;
        for (World.Mark m : marks) {
            wrong += m.type == World.WRONG ? 1 : 0;
            latest = Math.max(latest, m.createdAt);
        }
        String weakest = null;
        int weakestScore = 100;
        for (Map.Entry<String, Map<String, List<World.Mark>>> root : world.knowledgeTree(u.id, subjectId).entrySet()) {
            for (Map.Entry<String, List<World.Mark>> sub : root.getValue().entrySet()) {
                int score = World.average(sub.getValue());
                if (score < weakestScore) {
                    weakestScore = score;
                    weakest = sub.getKey();
                }
            }
        }
        String content = str(subject, "name") + "当前得分" + World.average(marks) + "分，已批改" + marks.size() + "题，错"
                + wrong + "题。" + (weakest != null ? "建议重点复习「" + weakest + "」。" : wrong > 0 ? "建议整理错题并订正。" : "继续保持。");
        return self("data", map("subject_id", subjectId, "content", content, "created_at", latest));
    }

    private Object knowledgePoints(Req r) {
        World.User u = user(r);
        return ok(scores(world.knowledgeTree(u.id, num(subjectParam(r), "id")), "knowledge", "knowledge"));
    }

    private Object questionTypes(Req r) {
        World.User u = user(r);
        return ok(scores(world.questionTypes(u.id, num(subjectParam(r), "id")), "question_type", "date_at"));
    }

    /** Each group's score under key, with the scores of its parts under subKey in "son". */
    private static List<Object> scores(Map<String, ? extends Map<String, List<World.Mark>>> groups, String key, String subKey) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, ? extends Map<String, List<World.Mark>>> group : groups.entrySet()) {
            List<World.Mark> all = new ArrayList<>();
            List<Object> son = new ArrayList<>();
            for (Map.Entry<String, List<World.Mark>> part : group.getValue().entrySet()) {
                all.addAll(part.getValue());
                son.add(map(subKey, part.getKey(), "score", World.average(part.getValue())));
            }
            list.add(map(key, group.getKey(), "score", World.average(all), "son", son));
        }
        return list;
    }

    // ---- teachers' side ----------------------------------------------------------------------

    /**
     * Body: a JSON list (or {"marks":[...]}) of marks, each {"type":"right|wrong|text|voice|photo"
     * (or 1..5; 6..99 stand for kinds of mark that the app does not know), "x":0..1, "y":0..1,
     * "text" or "url" (or "content"), "knowledge":"root/sub", "question_type":"...",
     * "score":0..100}. Only right and wrong marks are graded; their score defaults to 100 and 0.
     * The list becomes the photo's current correction.
     */
    private Object teacherMark(Req r) {
        World.Photo photo = world.photos.get(r.num("photo_id"));
        if (photo == null) {
            throw new Failure(404, "照片不存在");
        }
        JsonArray items;
        try {
            JsonElement body = JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8));
            items = body.isJsonArray() ? body.getAsJsonArray() : body.getAsJsonObject().getAsJsonArray("marks");
        } catch (RuntimeException e) {
            items = null;
        }
        if (items == null) {
            throw new Failure(400, "标记格式错误");
        }
        List<World.Mark> marks = new ArrayList<>();
        for (JsonElement e : items) {
            marks.add(mark(e, photo.id));
        }
        photo.markRounds.add(marks);
        List<Object> list = new ArrayList<>();
        for (World.Mark m : marks) {
            list.add(markView(m, r.base));
        }
        return ok(list, "批改成功");
    }

    /** The trimmed text of a primitive member, or "" when it is absent, null or not a primitive. */
    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString().trim() : "";
    }

    private World.Mark mark(JsonElement element, int photoId) {
        if (!element.isJsonObject()) {
            throw new Failure(400, "标记格式错误");
        }
        JsonObject o = element.getAsJsonObject();
        World.Mark m = world.newMark();
        m.pid = photoId;
        String type = text(o, "type").toLowerCase(Locale.ROOT);
        List<String> names = List.of("right", "text", "voice", "photo", "wrong");
        m.type = names.indexOf(type) + 1;
        if (m.type == 0 && type.matches("[1-9]\\d?")) {
            m.type = Integer.parseInt(type);
        }
        if (m.type == 0) {
            throw new Failure(400, "标记类型无效 " + type);
        }
        try {
            m.x = Double.parseDouble(text(o, "x"));
            m.y = Double.parseDouble(text(o, "y"));
        } catch (NumberFormatException e) {
            throw new Failure(400, "标记需要 x、y");
        }
        if (!(m.x >= 0 && m.x <= 1 && m.y >= 0 && m.y <= 1)) {
            throw new Failure(400, "标记位置须在 0 到 1 之间");
        }
        for (String key : new String[]{"text", "url", "file", "content"}) {
            if (!text(o, key).isEmpty()) {
                m.content = text(o, key);
                break;
            }
        }
        if ((m.type == World.TEXT || m.type == World.VOICE || m.type == World.PHOTO) && m.content.isEmpty()) {
            throw new Failure(400, m.type == World.TEXT ? "文字标记需要 text" : "语音和图片标记需要 url");
        }
        m.knowledge = text(o, "knowledge");
        m.questionType = text(o, "question_type");
        m.score = m.type == World.RIGHT ? 100 : 0;
        if (m.graded() && !text(o, "score").isEmpty()) {
            try {
                m.score = Integer.parseInt(text(o, "score"));
            } catch (NumberFormatException e) {
                m.score = -1;
            }
            if (m.score < 0 || m.score > 100) {
                throw new Failure(400, "分数须在 0 到 100 之间");
            }
        }
        return m;
    }

    private Object teacherVote(Req r) {
        World.Plan p = plan(r, "guide_id");
        int vote = r.num("vote");
        if (vote < 1 || vote > 5) {
            throw new Failure(400, "评分须在 1 到 5 之间");
        }
        p.vote = vote;
        p.comment = r.opt("comment", "");
        p.voteAt = World.now();
        return ok(null, "评价成功");
    }

    // ---- WeChat ------------------------------------------------------------------------------

    /** Plays the WeChat app: the account is kept per nickname, and each call issues a new auth code. */
    private Object wxAuthorize(Req r) {
        String nickname = r.opt("nickname", "微信用户");
        World.WxAccount account = world.wxByNickname.get(nickname);
        if (account == null) {
            account = new World.WxAccount();
            account.openid = "o" + token(14);
            account.unionid = "u" + token(14);
            account.nickname = nickname;
            account.sex = r.optNum("sex", 1);
            account.headimgurl = "/static/wx-" + account.openid + ".png";
            world.wxByNickname.put(nickname, account);
            world.wxByOpenid.put(account.openid, account);
        }
        World.WxGrant grant = new World.WxGrant();
        grant.openid = account.openid;
        grant.appid = r.opt("appid", "");
        grant.expiresAt = World.now() + WX_CODE_SECONDS;
        String code = token(16);
        world.wxCodes.put(code, grant);
        return map("code", code);
    }

    private Object wxAccessToken(Req r) {
        String appid = wxAppid(r);
        // Any non-empty secret is accepted and the appid is not checked against a registered app,
        // unlike WeChat, which refuses a wrong appid or appsecret.
        if (r.opt("secret", "").isEmpty()) {
            throw new Failure(41004, "appsecret missing");
        }
        if (!r.opt("grant_type", "").equals("authorization_code")) {
            throw new Failure(40002, "invalid grant_type");
        }
        World.WxGrant code = world.wxCodes.remove(r.opt("code", ""));
        if (code == null || code.expiresAt < World.now() || (!code.appid.isEmpty() && !code.appid.equals(appid))) {
            throw new Failure(40029, "invalid code");
        }
        World.WxGrant refresh = new World.WxGrant();
        refresh.openid = code.openid;
        refresh.appid = appid;
        refresh.expiresAt = World.now() + WX_REFRESH_SECONDS;
        String refreshToken = token(24);
        world.wxRefreshTokens.put(refreshToken, refresh);
        return issueToken(refresh, refreshToken);
    }

    private Object wxRefreshToken(Req r) {
        wxAppid(r);
        if (!r.opt("grant_type", "").equals("refresh_token")) {
            throw new Failure(40002, "invalid grant_type");
        }
        String refreshToken = r.opt("refresh_token", "");
        World.WxGrant refresh = world.wxRefreshTokens.get(refreshToken);
        if (refresh == null || refresh.expiresAt < World.now()) {
            throw new Failure(40030, "invalid refresh_token");
        }
        return issueToken(refresh, refreshToken);
    }

    private String wxAppid(Req r) {
        String appid = r.opt("appid", "");
        if (appid.isEmpty()) {
            throw new Failure(41002, "appid missing");
        }
        return appid;
    }

    private Object issueToken(World.WxGrant refresh, String refreshToken) {
        World.WxGrant access = new World.WxGrant();
        access.openid = refresh.openid;
        access.appid = refresh.appid;
        access.refreshToken = refreshToken;
        access.expiresAt = World.now() + WX_TOKEN_SECONDS;
        String accessToken = token(24);
        world.wxTokens.put(accessToken, access);
        World.WxAccount account = world.wxByOpenid.get(refresh.openid);
        return map("access_token", accessToken, "expires_in", WX_TOKEN_SECONDS, "refresh_token", refreshToken,
                "openid", account.openid, "scope", "snsapi_userinfo", "unionid", account.unionid);
    }

    /** The access token's grant, if it is valid for the openid. */
    private World.WxGrant wxGrant(Req r) {
        World.WxGrant grant = world.wxTokens.get(r.opt("access_token", ""));
        if (grant == null) {
            throw new Failure(40001, "invalid credential, access_token is invalid or not latest");
        }
        if (grant.expiresAt < World.now()) {
            throw new Failure(42001, "access_token expired");
        }
        if (!grant.openid.equals(r.opt("openid", ""))) {
            throw new Failure(40003, "invalid openid");
        }
        return grant;
    }

    private Object wxUserInfo(Req r) {
        World.WxAccount a = world.wxByOpenid.get(wxGrant(r).openid);
        // Province, city and country are always empty and privilege an empty list here, whereas
        // WeChat fills them from the user's account.
        return map("openid", a.openid, "nickname", a.nickname, "sex", a.sex, "province", "", "city", "", "country", "",
                "headimgurl", abs(r.base, a.headimgurl), "privilege", new ArrayList<>(), "unionid", a.unionid);
    }
}
