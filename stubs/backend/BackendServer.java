/*
 * Stand-in for the app's backend: a small JDK-only HTTP server that answers the "?service=NAME"
 * form posts of the presenters (SMS codes, register/login, tasks, coins, sign-in, ranking,
 * invitations, profile) from in-memory state, prints SMS codes on System.out as a gateway would,
 * and serves the pages, images and the demo .apk that the app's task links point to.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BackendServer {

    private static final int INVITE_REWARD = 10;
    private static final int SIGN_REWARD = 5;

    /** id, marks ("" for recommended), title, content, open, number, page (relative to base). */
    private static final String[][] FIXED = {
            {"1", "real", "实名认证", "完成实名认证即可获得奖励", "3", "20", ""},
            {"2", "head", "上传头像", "上传个人头像即可获得奖励", "3", "10", ""},
            {"3", "share", "分享好友", "分享给好友即可获得奖励", "3", "5", "share.html"}};
    private static final String[][] RECOMMEND = {
            {"12", "", "暂未开放", "", "1", "15", "news.html"},
            {"11", "", "下载体验", "", "3", "30", "app.html"},
            {"13", "", "已结束", "", "2", "15", "news.html"}};

    private static final List<String> UID_SERVICES = Arrays.asList("App.Automatic_Automatic.Get_uid",
            "App.Invitation_Invitation.User_invitation", "App.Signout_Signout.Signout", "App.Record_Record.Get_record",
            "App.Everysign_Everysign.User_sign", "App.Record_Record.Asset_operation",
            "App.Information_Information.Upload_img", "App.Information_Information.Upload_nickname",
            "App.Information_Information.Upload_idCard");

    /** path -> {title, body}; {base} and {code} are filled in per request. */
    private static final Map<String, String[]> PAGES = new HashMap<String, String[]>();

    static {
        PAGES.put("/app.html", new String[]{"下载体验",
                "<p>下载并安装应用即可完成任务。</p><p><a href=\"{base}files/demo.apk\">立即下载</a></p>"});
        PAGES.put("/share.html", new String[]{"邀请好友", "<p>注册时填写邀请码 <b>{code}</b> 即可领取金币。</p>"});
        PAGES.put("/news.html", new String[]{"行业资讯", "<p>今日资讯：完成任务即可获得金币奖励。</p>"});
        PAGES.put("/agreement", new String[]{"用户协议", "<p>使用本应用即表示同意本协议。</p>"});
        PAGES.put("/about", new String[]{"关于我们", "<p>做任务，赚金币。</p>"});
    }

    static class User {
        String uid, mobile, nickname, name = "", idcard = "", img = "", invitation, invitedBy, lastSign;
        int coins, signCount, invitationNumber, inviteCoins, avatars;
        Set<String> done = new HashSet<String>();
        List<Object[]> records = new ArrayList<Object[]>(); // {epoch seconds, count, text, statu}
    }

    private final HttpServer server;
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, String> pendingCodes = new HashMap<String, String>();
    private final Map<String, String> lastCodes = new HashMap<String, String>();
    private final Map<String, byte[]> avatarFiles = new HashMap<String, byte[]>();
    private final Random random = new Random();
    private int nextUid = 1001;

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    synchronized (BackendServer.this) {
                        serve(ex);
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    send(ex, 500, "text/plain; charset=utf-8", "error".getBytes(StandardCharsets.UTF_8));
                } finally {
                    ex.close();
                }
            }
        });
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port);
        s.server.start();
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://localhost:" + getPort() + "/";
    }

    public synchronized String lastCode(String mobile) {
        return lastCodes.get(mobile);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8686;
        BackendServer s = start(port);
        System.out.println("Backend stand-in listening on " + s.getBaseUrl());
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = host != null && !host.isEmpty() ? "http://" + host + "/" : getBaseUrl();
        Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
        if (path.equals("/")) {
            Map<String, String> p = new HashMap<String, String>(q);
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                p.putAll(parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            }
            String service = q.containsKey("service") ? q.get("service") : "";
            Map<String, Object> data = call(service, p, base);
            StringBuilder sb = new StringBuilder();
            json(sb, obj("ret", data == null ? 400 : 200, "data", data == null ? fail("unknown service") : data));
            send(ex, 200, "application/json; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/img/") && path.endsWith(".png")) {
            send(ex, 200, "image/png", png(64, 64, path.hashCode()));
        } else if (path.startsWith("/avatar/") && avatarFiles.containsKey(path.substring(8))) {
            send(ex, 200, "image/png", avatarFiles.get(path.substring(8)));
        } else if (path.equals("/files/demo.apk")) {
            send(ex, 200, "application/vnd.android.package-archive", demoApk());
        } else if (PAGES.containsKey(path)) {
            String[] pg = PAGES.get(path);
            String body = pg[1].replace("{base}", base).replace("{code}", esc(str(q.get("code"))));
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + pg[0] + "</title></head><body><h3>"
                    + pg[0] + "</h3>" + body + "</body></html>";
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String s) throws IOException {
        Map<String, String> m = new HashMap<String, String>();
        if (s == null || s.isEmpty()) {
            return m;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return m;
    }

    // ---- services ----

    private Map<String, Object> call(String service, Map<String, String> p, String base) {
        if (service.equals("App.Reg_Reg.Get_code")) {
            return getCode(p.get("user_mobeil"));
        } else if (service.equals("App.Reg_Reg.Register_login")) {
            return registerLogin(p);
        } else if (service.equals("App.Banner_Banner.Get_Banner")) {
            return banner(users.get(str(p.get("uid"))), base);
        } else if (service.equals("App.Ranking_Ranking.Get_Ranking")) {
            return ranking();
        }
        if (!UID_SERVICES.contains(service)) {
            return null;
        }
        User u = users.get(str(p.get("uid")));
        if (u == null) {
            return fail("用户不存在");
        }
        if (service.equals("App.Automatic_Automatic.Get_uid")) {
            return userData(u);
        } else if (service.equals("App.Invitation_Invitation.User_invitation")) {
            return invitation(u, base);
        } else if (service.equals("App.Signout_Signout.Signout")) {
            return ok();
        } else if (service.equals("App.Record_Record.Get_record")) {
            return records(u);
        } else if (service.equals("App.Everysign_Everysign.User_sign")) {
            return sign(u);
        } else if (service.equals("App.Record_Record.Asset_operation")) {
            return doTask(u, str(p.get("task_id")));
        } else if (service.equals("App.Information_Information.Upload_img")) {
            return uploadImg(u, str(p.get("img")), base);
        } else if (service.equals("App.Information_Information.Upload_nickname")) {
            return uploadNickname(u, str(p.get("nickname")).trim());
        }
        // App.Information_Information.Upload_idCard
        u.name = str(p.get("name"));
        u.idcard = str(p.get("idcard"));
        return ok("name", u.name, "idcard", u.idcard);
    }

    private Map<String, Object> getCode(String mobile) {
        if (mobile == null || mobile.trim().isEmpty()) {
            return fail("手机号不能为空");
        }
        mobile = mobile.trim();
        String code = String.format("%06d", random.nextInt(1000000));
        pendingCodes.put(mobile, code);
        lastCodes.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
        return ok("first", find(true, mobile) == null ? 1 : 2);
    }

    private Map<String, Object> registerLogin(Map<String, String> p) {
        String mobile = str(p.get("user_mobeil")).trim();
        String code = str(p.get("code")).trim();
        if (code.isEmpty() || !code.equals(pendingCodes.get(mobile))) {
            return fail("验证码错误");
        }
        User u = find(true, mobile);
        boolean register = "1".equals(p.get("first"));
        if (register && u != null) {
            return fail("该号码已注册");
        }
        if (!register && u == null) {
            return fail("该号码尚未注册");
        }
        User inviter = null;
        String invite = str(p.get("invitation")).trim().toUpperCase();
        if (register && !invite.isEmpty()) {
            inviter = find(false, invite);
            if (inviter == null) {
                return fail("邀请码不存在");
            }
        }
        pendingCodes.remove(mobile);
        if (register) {
            u = new User();
            u.uid = String.valueOf(nextUid++);
            u.mobile = mobile;
            u.nickname = str(p.get("nickname")).trim().isEmpty() ? "用户" + u.uid : p.get("nickname").trim();
            do {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < 6; i++) {
                    sb.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32)));
                }
                u.invitation = sb.toString();
            } while (find(false, u.invitation) != null);
            users.put(u.uid, u);
            if (inviter != null) {
                u.invitedBy = inviter.uid;
                inviter.invitationNumber++;
                inviter.inviteCoins += INVITE_REWARD;
                gain(inviter, INVITE_REWARD, "邀请好友 " + u.nickname);
            }
        }
        return userData(u);
    }

    private Map<String, Object> userData(User u) {
        return ok("nickname", u.nickname, "name", u.name, "idcard", u.idcard, "img_url", u.img, "mobeil", u.mobile,
                "sign", today().equals(u.lastSign) ? 1 : 0, "sign_count", u.signCount, "record", String.valueOf(u.coins),
                "uid", u.uid, "invitation_number", u.invitationNumber, "invitation_count", INVITE_REWARD);
    }

    private Map<String, Object> banner(User u, String base) {
        List<Object> rows = new ArrayList<Object>();
        for (int i = 1; i <= 2; i++) {
            rows.add(obj("img", base + "img/banner" + i + ".png", "id", String.valueOf(i), "open", 3, "url", base + "news.html"));
        }
        return ok("recommend", obj("recommend", tasks(RECOMMEND, u, base, false)),
                "fixed", obj("fixed", tasks(FIXED, u, base, true)), "banner", obj("row", rows));
    }

    private static List<Object> tasks(String[][] defs, User u, String base, boolean fixed) {
        List<Object> list = new ArrayList<Object>();
        for (String[] t : defs) {
            Map<String, Object> m = obj("img", base + "img/task" + t[0] + ".png", "id", t[0], "open", Integer.parseInt(t[4]),
                    "number", t[5], "title", t[2], "url", t[6].isEmpty() ? "" : base + t[6]);
            if (fixed) {
                m.putAll(obj("content", t[3], "marks", t[1]));
            }
            m.put("sign", u != null && u.done.contains(t[0]) ? 2 : 1);
            list.add(m);
        }
        return list;
    }

    private Map<String, Object> ranking() {
        List<User> list = new ArrayList<User>(users.values());
        Collections.sort(list, new Comparator<User>() {
            @Override
            public int compare(User a, User b) {
                return b.coins - a.coins;
            }
        });
        List<Object> rows = new ArrayList<Object>();
        for (User u : list) {
            rows.add(obj("nickname", u.nickname, "img", u.img, "coin", String.valueOf(u.coins),
                    "count", String.valueOf(u.done.size())));
        }
        return ok("ranking", rows);
    }

    private Map<String, Object> invitation(User u, String base) {
        int invited = 0;
        for (User o : users.values()) {
            if (u.uid.equals(o.invitedBy)) {
                invited++;
            }
        }
        String link = base + "share.html?code=" + u.invitation; // the code is [A-Z0-9] only
        return ok("invitation", u.invitation, "number", u.invitationNumber, "count", invited,
                "pc_number", u.inviteCoins, "copy", "我的邀请码：" + u.invitation + "，注册即可领取金币 " + link);
    }

    private Map<String, Object> records(User u) {
        List<Object> rows = new ArrayList<Object>();
        for (int i = u.records.size() - 1; i >= 0; i--) {
            Object[] r = u.records.get(i);
            rows.add(obj("create_time", String.valueOf(r[0]), "count", String.valueOf(r[1]), "record", r[2], "statu", r[3]));
        }
        return ok("record", rows, "counts", u.coins);
    }

    private Map<String, Object> sign(User u) {
        String today = today();
        if (today.equals(u.lastSign)) {
            return fail("今日已签到");
        }
        u.signCount = LocalDate.now().minusDays(1).toString().equals(u.lastSign) ? u.signCount + 1 : 1;
        u.lastSign = today;
        gain(u, SIGN_REWARD, "每日签到");
        return ok("number", SIGN_REWARD, "msg", "签到成功");
    }

    private Map<String, Object> doTask(User u, String taskId) {
        String[] task = null;
        for (String[][] defs : new String[][][]{FIXED, RECOMMEND}) {
            for (String[] t : defs) {
                if (t[0].equals(taskId)) {
                    task = t;
                }
            }
        }
        if (task == null) {
            return fail("任务不存在");
        }
        if (!"3".equals(task[4])) {
            return fail("1".equals(task[4]) ? "任务暂未开放" : "任务已结束");
        }
        if (u.done.contains(taskId)) {
            return fail("任务已完成");
        }
        int reward = Integer.parseInt(task[5]);
        u.done.add(taskId);
        gain(u, reward, task[2]);
        return ok("msg", "任务完成", "counts", String.valueOf(u.coins), "number", String.valueOf(reward));
    }

    private Map<String, Object> uploadImg(User u, String img, String base) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(img);
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (bytes.length == 0) {
            return fail("图片格式错误");
        }
        String name = u.uid + "-" + (++u.avatars) + ".png";
        avatarFiles.put(name, bytes);
        u.img = base + "avatar/" + name;
        return ok("img_url", u.img, "msg", "上传成功");
    }

    private Map<String, Object> uploadNickname(User u, String nickname) {
        if (nickname.isEmpty()) {
            return obj("status", 2, "msg", "昵称不能为空");
        }
        for (User o : users.values()) {
            if (o != u && nickname.equals(o.nickname)) {
                return obj("status", 2, "msg", "昵称已被使用");
            }
        }
        u.nickname = nickname;
        return ok("nickname", nickname, "msg", "修改成功");
    }

    // ---- helpers ----

    private void gain(User u, int count, String text) {
        u.coins += count;
        u.records.add(new Object[]{System.currentTimeMillis() / 1000, count, text, 1});
    }

    private User find(boolean byMobile, String value) {
        for (User u : users.values()) {
            if ((byMobile ? u.mobile : u.invitation).equals(value)) {
                return u;
            }
        }
        return null;
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    /** An ordered JSON object from key, value, key, value... */
    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = obj("status", 1);
        m.putAll(obj(kv));
        return m;
    }

    private static Map<String, Object> fail(String msg) {
        return obj("status", 0, "msg", msg);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    @SuppressWarnings("unchecked")
    private static void json(StringBuilder sb, Object v) {
        if (v instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                json(sb, e.getKey());
                sb.append(':');
                json(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            for (int i = 0; i < ((List<Object>) v).size(); i++) {
                if (i > 0) {
                    sb.append(',');
                }
                json(sb, ((List<Object>) v).get(i));
            }
            sb.append(']');
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else if (v == null) {
            sb.append("null");
        } else {
            String s = v.toString();
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20 || c == 0x2028 || c == 0x2029) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        }
    }

    /** A solid-colour RGB PNG, the colour taken from seed. */
    private static byte[] png(int w, int h, int seed) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(raw);
        for (int y = 0; y < h; y++) {
            z.write(0);
            for (int x = 0; x < w; x++) {
                z.write(0x40 | (seed >> 16) & 0xbf);
                z.write(0x40 | (seed >> 8) & 0xbf);
                z.write(0x40 | seed & 0xbf);
            }
        }
        z.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(d, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(d, "IDAT", raw.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    private static byte[] demoApk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(new ZipEntry("README.txt"));
        zip.write("Demo package served by the backend stand-in.\n".getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        zip.close();
        return out.toByteArray();
    }
}
