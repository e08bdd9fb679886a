// Stand-in for the app's content and account server (the real one can't be had): serves the
// JSON data file beside it (data.json) on loopback with the JDK's com.sun.net.httpserver.HttpServer.
// Orders are only orders: nothing is paid and nobody becomes a member.
package standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.math.BigInteger;
import java.net.*;
import java.security.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import org.json.*;

public final class StandInServer {
    private static final SecureRandom RND = new SecureRandom();
    private static final Map<String, String> CODES = new ConcurrentHashMap<>(), TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> USERS = new ConcurrentHashMap<>();
    private static final AtomicInteger IDS = new AtomicInteger();
    private static JSONObject data;
    private static String base;

    public static String start() {
        return start(0);
    }

    public static void main(String[] args) throws Exception {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
        Thread.currentThread().join();
    }

    private static synchronized String start(int port) {
        if (base != null) return base;
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            String b = "http://127.0.0.1:" + s.getAddress().getPort() + "/";
            // every string value in the data that starts with "/" gets the base in front
            data = new JSONObject(new String(read("data.json"), UTF_8).replaceAll("([:\\[,]\\s*)\"/", "$1\"" + b));
            ExecutorService x = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin-server");
                t.setDaemon(true);
                return t;
            });
            s.setExecutor(x);
            s.createContext("/", StandInServer::handle);
            x.submit(s::start).get(); // started on a daemon thread, so its dispatcher thread is a daemon too
            base = b;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("bbt.ip", base + "api/bbt/");
        System.setProperty("basis.ip", base + "api/");
        return base;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            JSONObject r = route(path, params(ex));
            String page = data.optJSONObject("pages").optString(path.substring(1), null);
            byte[] b = r != null ? r.toString().getBytes(UTF_8) : path.equals("/img/placeholder.png") ? read("placeholder.png")
                    : page != null ? ("<html><meta charset=\"utf-8\"><body>" + page + "</body></html>").getBytes(UTF_8) : null;
            if (b == null) ex.sendResponseHeaders(404, -1);
            else {
                ex.getResponseHeaders().set("Content-Type", r != null ? "application/json; charset=utf-8"
                        : page != null ? "text/html; charset=utf-8" : "image/png");
                ex.sendResponseHeaders(200, b.length);
                ex.getResponseBody().write(b);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static JSONObject route(String path, Map<String, String> p) throws Exception {
        JSONObject info = new JSONObject();
        String phone = p.get("phone"), token = p.get("token"), code = p.get("code");
        int page = Math.max(1, Math.min(num(p.get("page")), 100000));
        JSONObject user = token == null || !TOKENS.containsKey(token) ? null : USERS.get(TOKENS.get(token));
        switch (path) {
            case "/api/bbt/bbt-class-list":
                return ok(info.put("data", list("tags", "pid", num(p.get("pid")), 0)));
            case "/api/bbt/bbt-album-list":
                return ok(info.put("data", list("albums", "tag", num(p.get("pid")), page)));
            case "/api/bbt/bbt-video-list":
                return ok(info.put("data", tracks(num(p.get("class_id")), page)));
            case "/api/user/sms":
                if (phone == null || phone.length() != 11) return fail("手机号错误");
                CODES.put(phone, code = String.format("%06d", RND.nextInt(1000000)));
                System.out.println("sms code for " + phone + ": " + code);
                return ok(info);
            case "/api/user/login":
                if (phone == null || code == null || !CODES.remove(phone, code)) return fail("验证码错误");
                user = USERS.computeIfAbsent(phone, k -> obj("id", IDS.incrementAndGet(), "name", "用户" + k.substring(7),
                        "photo", data.optString("img"), "time", 0L, "vip_id", ""));
                TOKENS.put(token = rnd() + rnd(), phone);
                return ok(info.put("token", token).put("user", user));
            case "/api/user/info":
                return user == null ? fail("请重新登录") : ok(info.put("user", user));
            case "/api/vip/list":
                return ok(info.put("data", data.getJSONArray("vip")).put("pay", obj("wx", 1, "zfb", 1)));
            case "/api/vip/order":
                JSONObject plan = find("vip", p.get("vip_id"));
                String no = rnd(), pay = "" + p.get("pay_type");
                if (user == null || plan == null) return fail(user == null ? "请重新登录" : "套餐不存在");
                // The order string puts app_id, out_trade_no, subject and total_amount at top
                // level and carries no sign, sign_type, method or biz_content, whereas an Alipay
                // app-payment order string puts the order fields inside biz_content and is signed.
                if (pay.equals("zfb")) return ok(info.put("order_info", "app_id=standin&out_trade_no=" + no
                        + "&subject=" + plan.get("name") + "&total_amount=" + plan.get("zfb_money")));
                if (!pay.equals("wx")) return fail("支付方式错误");
                // partnerid is a new random ten-digit number (1000000000 to 1899999999) on each
                // order, whereas in WeChat Pay it is the merchant's fixed ID.
                put(info, "appid", "wx_standin_appid", "partnerid", "" + (1000000000 + RND.nextInt(900000000)),
                        "prepayid", "wx" + no, "package", "Sign=WXPay", "noncestr", rnd(),
                        "timestamp", "" + System.currentTimeMillis() / 1000);
                // The sign is the lowercase MD5 hex of the parameters' JSON text followed by the
                // plan's wx_money, whereas WeChat Pay signs the parameters sorted by key as
                // key=value pairs joined by &, with the merchant key appended, in uppercase MD5
                // hex.
                byte[] md5 = MessageDigest.getInstance("MD5").digest((info + "" + plan.get("wx_money")).getBytes(UTF_8));
                return ok(info.put("sign", String.format("%032x", new BigInteger(1, md5))));
            case "/api/user/report":
                String c = p.get("content");
                if (c == null || c.trim().isEmpty()) return fail("请输入举报内容");
                System.out.println("report: " + c);
                return ok(info).put("msg", "举报成功");
            default:
                return null;
        }
    }

    // Items of data[key] whose field is value: as tags (page 0, all) or as albums (page >= 1, 10 a page).
    private static JSONArray list(String key, String field, int value, int page) {
        JSONArray all = data.optJSONArray(key), out = new JSONArray();
        String img = data.optString("img");
        for (int i = 0, n = 0; i < all.length(); i++) {
            JSONObject o = all.optJSONObject(i);
            if (o.optInt(field) != value || page > 0 && n++ / 10 != page - 1) continue;
            JSONObject r = obj("id", o.optInt("id"), "name", o.optString("name"), "image", img);
            out.put(page == 0 ? r : put(r, "banner", img, "count", o.optInt("n"),
                    "content", o.optString("content"), "file_type", o.optInt("type")));
        }
        return out;
    }

    // Tracks i = 1..n of an album: id album*100+i, paid from index "paid" on, titles from "t" or numbered.
    private static JSONArray tracks(int albumId, int page) {
        JSONArray out = new JSONArray();
        JSONObject a = find("albums", "" + albumId);
        if (a == null) return out;
        int type = a.optInt("type"), paid = a.optInt("paid");
        JSONArray t = a.optJSONArray("t");
        for (int i = page * 10 - 9; i <= Math.min(a.optInt("n"), page * 10); i++) {
            int id = albumId * 100 + i, len = type == 1 ? 90 + id * 37 % 180 : 180 + id * 53 % 420;
            out.put(obj("id", id, "title", t != null ? t.optString(i - 1) : a.optString("name") + " 第" + i + "集",
                    "url", base + "media/" + id + (type == 1 ? ".mp3" : ".mp4"),
                    "time_len", String.format("%02d:%02d", len / 60, len % 60),
                    "status", paid > 0 && i >= paid ? 1 : 0, "file_type", type));
        }
        return out;
    }

    private static JSONObject find(String key, String id) {
        JSONArray all = data.optJSONArray(key);
        for (int i = 0; i < all.length(); i++) if (all.optJSONObject(i).optString("id").equals(id)) return all.optJSONObject(i);
        return null;
    }

    private static JSONObject obj(Object... kv) {
        return put(new JSONObject(), kv);
    }

    private static JSONObject put(JSONObject o, Object... kv) {
        try {
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
            return o;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject ok(JSONObject info) {
        return obj("code", 1, "msg", "", "info", info);
    }

    private static JSONObject fail(String msg) {
        return obj("code", 0, "msg", msg, "info", new JSONObject());
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        for (String s : ((q == null ? "" : q) + "&" + new String(readAll(ex.getRequestBody()), UTF_8)).split("&")) {
            String[] kv = s.split("=", 2);
            if (!s.isEmpty()) p.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return p;
    }

    private static byte[] read(String resource) throws IOException {
        return readAll(Objects.requireNonNull(StandInServer.class.getResourceAsStream("/standin/" + resource), resource));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static String rnd() {
        return String.format("%016x", RND.nextLong());
    }
}
