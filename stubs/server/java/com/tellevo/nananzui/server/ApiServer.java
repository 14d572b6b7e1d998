// Stand-in for the app's API server (the calls of ApiService) and its SMS gateway: a local HTTP server whose
// state lives in memory, seeded from /server/data.json; it also serves the images the data names, the uploaded
// avatars and the pictures the Qiniu upload stand-in keeps in its bucket folder.
package com.tellevo.nananzui.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class ApiServer {
    private static final int PAGE_SIZE = 10;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    private interface Handler {
        JsonElement handle(Req r);
    }

    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final class Req {
        final Map<String, List<String>> form = new LinkedHashMap<>();
        byte[] file;
        String token;
        User user;
        String message = "成功";

        String p(String key) {
            List<String> v = form.get(key);
            return v == null || v.isEmpty() ? "" : v.get(0).trim();
        }

        int page() {
            try {
                return Math.max(1, Integer.parseInt(p("page")));
            } catch (NumberFormatException e) {
                return 1;
            }
        }

        User login() {
            if (user == null) {
                throw new Fail(400, "请先登录");
            }
            return user;
        }
    }

    private static final class User {
        int uid;
        String phone, password, name, unionid, isclerk = "0", cardsn, cardurl;
        long cardEnd;
    }

    private static final class Post {
        String tid, fid, message;
        int authorid, views;
        long dateline;
        final JsonArray images = new JsonArray();
        final Set<Integer> recommends = new HashSet<>();
    }

    private static final class Reply {
        String pid, tid, message;
        int authorid;
        long dateline;
    }

    private static final class Fav {
        String favid, type, id;
        int uid;
        long dateline;
    }

    private static final class Notice {
        String id, category, tid, subject, note;
        int uid, from;
        long dateline;
        boolean unread = true;
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private final JsonObject data;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, Set<Integer>> members = new HashMap<>();
    private final Map<String, String> parentTypes = new HashMap<>();
    private final List<Post> posts = new ArrayList<>();
    private final List<Reply> replies = new ArrayList<>();
    private final List<Fav> favs = new ArrayList<>();
    private final List<Notice> notices = new ArrayList<>();
    private final Map<String, JsonObject> uploads = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<String[]> reports = new ArrayList<>();
    private int seq = 100;

    private ApiServer() throws IOException {
        try (Reader in = new InputStreamReader(ApiServer.class.getResourceAsStream("/server/data.json"),
                StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(in).getAsJsonObject();
        }
        seed();
        routes();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    public static ApiServer start() {
        try {
            return new ApiServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public synchronized String lastSmsCode(String phone) {
        return lastCodes.get(phone);
    }

    // ---------------------------------------------------------------- seed data

    private void seed() {
        long now = now();
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.uid = o.get("uid").getAsInt();
            u.phone = str(o, "mobile");
            u.password = str(o, "password");
            u.name = str(o, "username");
            u.isclerk = str(o, "isclerk");
            u.unionid = str(o, "unionid");
            users.add(u);
        }
        for (JsonElement e : data.getAsJsonArray("circles")) {
            Set<Integer> set = new HashSet<>();
            for (JsonElement m : e.getAsJsonObject().getAsJsonArray("members")) {
                set.add(m.getAsInt());
            }
            members.put(str(e.getAsJsonObject(), "fid"), set);
        }
        for (JsonElement e : data.getAsJsonArray("posts")) {
            JsonObject o = e.getAsJsonObject();
            Post p = new Post();
            p.tid = str(o, "tid");
            p.fid = str(o, "fid");
            p.authorid = o.get("authorid").getAsInt();
            p.message = str(o, "message");
            p.views = o.get("views").getAsInt();
            p.dateline = now - o.get("hours").getAsLong() * 3600;
            for (JsonElement name : o.getAsJsonArray("images")) {
                p.images.add(image("{base}img/" + name.getAsString() + ".png", 640, 480));
            }
            for (JsonElement uid : o.getAsJsonArray("recommends")) {
                p.recommends.add(uid.getAsInt());
            }
            for (JsonElement uid : o.getAsJsonArray("favs")) {
                toggleFav(uid.getAsInt(), "thread", p.tid);
            }
            for (JsonElement re : o.getAsJsonArray("replies")) {
                JsonObject ro = re.getAsJsonObject();
                Reply c = new Reply();
                c.pid = String.valueOf(++seq);
                c.tid = p.tid;
                c.authorid = ro.get("authorid").getAsInt();
                c.message = str(ro, "message");
                c.dateline = now - ro.get("hours").getAsLong() * 3600;
                replies.add(c);
            }
            posts.add(p);
        }
        for (JsonElement e : data.getAsJsonArray("storefavs")) {
            toggleFav(e.getAsJsonObject().get("uid").getAsInt(), "store", str(e.getAsJsonObject(), "storeid"));
        }
        for (JsonElement e : data.getAsJsonArray("types")) {
            parentTypes.put(str(e.getAsJsonObject(), "catid"), str(e.getAsJsonObject(), "parentid"));
        }
        for (JsonElement e : data.getAsJsonArray("notices")) {
            JsonObject o = e.getAsJsonObject();
            Notice n = new Notice();
            n.id = String.valueOf(++seq);
            n.uid = o.get("uid").getAsInt();
            n.category = str(o, "category");
            n.subject = str(o, "subject");
            n.note = str(o, "note");
            n.tid = str(o, "tid");
            n.from = o.has("fromuid") ? o.get("fromuid").getAsInt() : 0;
            n.dateline = now - o.get("hours").getAsLong() * 3600;
            notices.add(n);
        }
    }

    // ---------------------------------------------------------------- routes

    private void routes() {
        routes.put("app_member.php?mod=logging&action=login", r -> {
            User u = byPhone(r.p("username"));
            if (u == null || u.password == null || !u.password.equals(r.p("password"))) {
                throw new Fail(1, "手机号或密码错误");
            }
            r.message = "登录成功";
            return userJson(u, newToken(u));
        });
        routes.put("app_member.php?mod=logging&action=logout", r -> {
            tokens.remove(r.token);
            return ok(r, "已退出登录");
        });
        routes.put("app_member.php?mod=logging&action=weixinlogin", r -> {
            if (r.p("unionid").isEmpty()) {
                throw new Fail(1, "授权信息无效");
            }
            User u = null;
            for (User x : users) {
                if (r.p("unionid").equals(x.unionid)) {
                    u = x;
                }
            }
            if (u == null) {
                u = new User();
                u.uid = ++seq;
                u.unionid = r.p("unionid");
                u.name = r.p("nickname").isEmpty() ? "微信用户" + u.uid : r.p("nickname");
                users.add(u);
            }
            r.message = "登录成功";
            return userJson(u, newToken(u));
        });
        routes.put("plugin.php?id=sms:send", r -> {
            String phone = r.p("mobile");
            String method = r.p("method");
            checkPhone(phone);
            boolean taken = byPhone(phone) != null;
            if (Arrays.asList("register", "bindmobile", "changemobile").contains(method)) {
                if (taken) {
                    throw new Fail(1, "该手机号已被注册");
                }
            } else if (Arrays.asList("getpasswd", "changepassword").contains(method)) {
                if (!taken) {
                    throw new Fail(1, "该手机号未注册");
                }
            } else {
                throw new Fail(1, "验证码类型错误");
            }
            // No text message is sent in this stub. The code is only kept in codes and lastCodes,
            // and lastSmsCode is how a caller reads it.
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            codes.put(phone + "|" + method, code);
            lastCodes.put(phone, code);
            return ok(r, "验证码已发送");
        });
        routes.put("app_member.php?mod=register", r -> {
            String phone = r.p("mobile");
            checkPhone(phone);
            if (byPhone(phone) != null) {
                throw new Fail(1, "该手机号已被注册");
            }
            if (r.p("password").isEmpty()) {
                throw new Fail(1, "请输入密码");
            }
            checkCode(phone, "register", r.p("verifycode"));
            User u = new User();
            u.uid = ++seq;
            u.phone = phone;
            u.password = r.p("password");
            u.name = r.p("username").isEmpty() ? "用户" + phone.substring(7) : r.p("username");
            users.add(u);
            r.message = "注册成功";
            return userJson(u, newToken(u));
        });
        routes.put("app_member.php?mod=getpasswd", r -> {
            User u = byPhone(r.p("mobile"));
            if (u == null) {
                throw new Fail(1, "该手机号未注册");
            }
            if (r.p("password").isEmpty()) {
                throw new Fail(1, "请输入密码");
            }
            checkCode(u.phone, "getpasswd", r.p("verifycode"));
            u.password = r.p("password");
            return ok(r, "密码重置成功");
        });
        routes.put("app_home.php?mod=spacecp&ac=profile&op=password", r -> {
            User u = r.login();
            if (!r.p("mobile").equals(u.phone)) {
                throw new Fail(1, "手机号与账号不一致");
            }
            if (r.p("newpassword").isEmpty()) {
                throw new Fail(1, "请输入新密码");
            }
            checkCode(u.phone, "changepassword", r.p("verifycode"));
            u.password = r.p("newpassword");
            return ok(r, "密码修改成功");
        });
        routes.put("app_home.php?mod=spacecp&ac=profile&op=bindmobile", r -> {
            User u = r.login();
            String phone = checkNewPhone(r.p("mobilenew"));
            checkCode(phone, "bindmobile", r.p("verifycode"));
            u.phone = phone;
            return ok(r, "手机绑定成功");
        });
        routes.put("app_home.php?mod=spacecp&ac=profile&op=changemobile", r -> {
            User u = r.login();
            if (u.password == null || !u.password.equals(r.p("oldpassword"))) {
                throw new Fail(1, "原密码错误");
            }
            String phone = checkNewPhone(r.p("mobilenew"));
            checkCode(phone, "changemobile", r.p("verifycode"));
            u.phone = phone;
            return ok(r, "手机号修改成功");
        });
        routes.put("app_home.php?mod=uploadavatar", r -> {
            User u = r.login();
            if (r.file == null || r.file.length == 0) {
                throw new Fail(1, "请选择头像图片");
            }
            files.put("avatar" + u.uid + ".png", r.file);
            r.message = "头像上传成功";
            return new JsonPrimitive(avatar(u));
        });
        routes.put("app_misc.php?mod=upload&operation=upload", r -> {
            r.login();
            JsonElement segments = new JsonParser().parse(r.p("hash"));
            if (!segments.isJsonArray()) {
                throw new Fail(1, "图片信息错误");
            }
            JsonArray ids = new JsonArray();
            for (JsonElement e : segments.getAsJsonArray()) {
                JsonObject s = e.getAsJsonObject();
                String aid = String.valueOf(++seq);
                uploads.put(aid, image(str(s, "url"), s.get("width").getAsInt(), s.get("height").getAsInt()));
                ids.add(aid);
            }
            r.message = "上传成功";
            return ids;
        });
        routes.put("app_coupon.php?mod=card", r -> {
            User u = r.login();
            if (u.phone == null) {
                throw new Fail(1, "请先绑定手机号");
            }
            if (u.cardsn == null) {
                JsonObject t = data.getAsJsonObject("card");
                u.cardsn = str(t, "prefix") + String.format("%05d%04d", u.uid, RANDOM.nextInt(10000));
                u.cardEnd = now() + t.get("days").getAsLong() * 86400;
                u.cardurl = str(t, "url") + u.cardsn;
            }
            JsonObject o = new JsonObject();
            o.addProperty("cardsn", u.cardsn);
            o.addProperty("cardurl", u.cardurl);
            o.addProperty("endtime", u.cardEnd);
            r.message = "领取成功";
            return o;
        });
        routes.put("app_index.php", r -> {
            JsonObject o = new JsonObject();
            JsonArray banners = new JsonArray();
            for (JsonElement b : data.getAsJsonArray("banners")) {
                if (b.getAsJsonObject().get("enabled").getAsInt() == 1) {
                    banners.add(b);
                }
            }
            o.add("banner", banners);
            JsonArray circles = new JsonArray();
            for (JsonElement c : data.getAsJsonArray("circles")) {
                circles.add(circleJson(c.getAsJsonObject(), r.user));
            }
            o.add("group_recommend", circles);
            JsonArray specials = new JsonArray();
            for (JsonElement s : data.getAsJsonArray("specials")) {
                specials.add(specialJson(s.getAsJsonObject()));
            }
            o.add("topic", specials);
            o.addProperty("number", r.user == null ? 0 : unread(r.user, "recommend") + unread(r.user, "post")
                    + unread(r.user, "system"));
            return o;
        });
        routes.put("n/app/index.php?i=1&c=entry&m=south&do=app&r=special", r -> {
            for (JsonElement s : data.getAsJsonArray("specials")) {
                if (r.p("id").equals(str(s.getAsJsonObject(), "topicid"))) {
                    return specialJson(s.getAsJsonObject());
                }
            }
            throw new Fail(1, "专题不存在");
        });
        routes.put("app_announce.php", r -> {
            JsonObject o = data.getAsJsonObject("ad").deepCopy();
            o.addProperty("starttime", now() + o.remove("startdays").getAsLong() * 86400);
            o.addProperty("endtime", now() + o.remove("enddays").getAsLong() * 86400);
            return o;
        });
        routes.put("app_search.php?mod=hotsearch", r -> data.getAsJsonArray("hotwords"));

        // circles and posts
        routes.put("group.php?mod=forumdisplay&action=info", r -> circleJson(circle(r.p("fid")), r.user));
        routes.put("group.php?mod=group&action=join", r -> {
            User u = r.login();
            if (!members.get(str(circle(r.p("fid")), "fid")).add(u.uid)) {
                throw new Fail(1, "你已加入该圈子");
            }
            return ok(r, "加入成功");
        });
        routes.put("group.php?mod=group&action=out", r -> {
            User u = r.login();
            if (!members.get(str(circle(r.p("fid")), "fid")).remove(u.uid)) {
                throw new Fail(1, "你还未加入该圈子");
            }
            return ok(r, "已退出圈子");
        });
        routes.put("group.php?mod=group&action=my", r -> {
            User u = r.login();
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement c : data.getAsJsonArray("circles")) {
                if (members.get(str(c.getAsJsonObject(), "fid")).contains(u.uid)) {
                    list.add(circleJson(c.getAsJsonObject(), u));
                }
            }
            return page(list, r.page());
        });
        routes.put("group.php?mod=forumdisplay&action=list", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (Post p : newestFirst(posts)) {
                if (r.p("fid").isEmpty() || r.p("fid").equals(p.fid)) {
                    list.add(postJson(p, r.user));
                }
            }
            return page(list, r.page());
        });
        routes.put("group.php?mod=guide&view=my", r -> {
            User u = r.login();
            List<JsonObject> list = new ArrayList<>();
            for (Post p : newestFirst(posts)) {
                if (p.authorid == u.uid) {
                    list.add(postJson(p, u));
                }
            }
            return page(list, r.page());
        });
        routes.put("group.php?mod=viewthread", r -> {
            Post p = post(r.p("tid"));
            p.views++;
            return postJson(p, r.user);
        });
        routes.put("group.php?mod=post&action=newthread", r -> {
            User u = r.login();
            circle(r.p("fid"));
            List<String> ids = new ArrayList<>();
            for (Map.Entry<String, List<String>> e : r.form.entrySet()) {
                if (e.getKey().startsWith("attachnew[")) {
                    for (String id : e.getValue()) {
                        if (uploads.containsKey(id)) {
                            ids.add(id);
                        }
                    }
                }
            }
            if (r.p("message").isEmpty() && ids.isEmpty()) {
                throw new Fail(1, "内容不能为空");
            }
            Post p = new Post();
            p.tid = String.valueOf(++seq);
            p.fid = r.p("fid");
            p.authorid = u.uid;
            p.message = r.p("message");
            p.dateline = now();
            for (String id : ids) {
                p.images.add(uploads.remove(id));
            }
            posts.add(p);
            return ok(r, "发布成功");
        });
        routes.put("group.php?mod=post&action=reply", r -> {
            User u = r.login();
            Post p = post(r.p("tid"));
            if (r.p("message").isEmpty()) {
                throw new Fail(1, "回复内容不能为空");
            }
            Reply parent = null;
            if (!r.p("reppost").isEmpty()) {
                for (Reply c : replies) {
                    if (c.pid.equals(r.p("reppost")) && c.tid.equals(p.tid)) {
                        parent = c;
                    }
                }
                if (parent == null) {
                    throw new Fail(1, "回复的评论不存在");
                }
            }
            Reply c = new Reply();
            c.pid = String.valueOf(++seq);
            c.tid = p.tid;
            c.authorid = u.uid;
            c.message = parent == null ? r.p("message")
                    : "回复 " + user(parent.authorid).name + "：" + r.p("message");
            c.dateline = now();
            replies.add(c);
            notice(p.authorid, u, "post", p.tid, "回复了你的帖子：" + r.p("message"));
            if (parent != null && parent.authorid != p.authorid) {
                notice(parent.authorid, u, "post", p.tid, "回复了你的评论：" + r.p("message"));
            }
            return ok(r, "回复成功");
        });
        routes.put("group.php?mod=viewthread&action=reply", r -> {
            Post p = post(r.p("tid"));
            List<JsonObject> list = new ArrayList<>();
            // newest first: replies are kept in the order they were made
            for (Reply c : replies) {
                if (c.tid.equals(p.tid)) {
                    User a = user(c.authorid);
                    JsonObject o = new JsonObject();
                    o.addProperty("tid", c.tid);
                    o.addProperty("pid", c.pid);
                    o.addProperty("authorid", String.valueOf(a.uid));
                    o.addProperty("author", a.name);
                    o.addProperty("avatar", avatar(a));
                    o.addProperty("message", c.message);
                    o.addProperty("like", "0");
                    o.addProperty("dateline", c.dateline);
                    list.add(0, o);
                }
            }
            return page(list, r.page());
        });
        routes.put("home.php?mod=spacecp&ac=favorite&type=thread", r -> {
            User u = r.login();
            return ok(r, toggleFav(u.uid, "thread", post(r.p("id")).tid) ? "收藏成功" : "已取消收藏");
        });
        routes.put("group.php?mod=misc&action=recommend&do=add", r -> {
            User u = r.login();
            Post p = post(r.p("tid"));
            boolean added = p.recommends.add(u.uid);
            if (added) {
                notice(p.authorid, u, "recommend", p.tid, "赞了你的帖子");
            } else {
                p.recommends.remove(u.uid);
            }
            JsonObject o = new JsonObject();
            o.addProperty("recommends", p.recommends.size());
            o.addProperty("isrecommend", added ? "1" : "0");
            r.message = added ? "点赞成功" : "已取消点赞";
            return o;
        });
        routes.put("m/app.php?mod=report", r -> {
            User u = r.login();
            if (r.p("rid").isEmpty() || r.p("message").isEmpty()) {
                throw new Fail(1, "请填写举报内容");
            }
            reports.add(new String[]{String.valueOf(u.uid), r.p("rtype"), r.p("rid"), r.p("message")});
            return ok(r, "举报成功");
        });

        // businesses
        routes.put("app_coupon.php?mod=store&action=screen", r -> {
            JsonArray parents = new JsonArray();
            JsonObject children = new JsonObject();
            for (JsonElement e : data.getAsJsonArray("types")) {
                String parent = str(e.getAsJsonObject(), "parentid");
                if ("0".equals(parent)) {
                    parents.add(e);
                } else {
                    if (!children.has(parent)) {
                        children.add(parent, new JsonArray());
                    }
                    children.getAsJsonArray(parent).add(e);
                }
            }
            JsonObject category = new JsonObject();
            category.add("parent", parents);
            category.add("children", children);
            JsonObject o = new JsonObject();
            o.add("category", category);
            o.add("area", data.getAsJsonArray("areas"));
            return o;
        });
        routes.put("app_coupon.php?mod=store&action=list", r -> {
            double[] at = point(r);
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("businesses")) {
                JsonObject b = e.getAsJsonObject();
                if ((r.p("circle").isEmpty() || r.p("circle").equals(str(b, "areaid")))
                        && inPriceRange(b, r.p("area")) && isOfType(b, r.p("type"))) {
                    list.add(businessJson(b, r.user, at));
                }
            }
            sort(list, "dist".equals(r.p("order")) ? at : null);
            return page(list, r.page());
        });
        routes.put("app_search.php?mod=store", r -> {
            String key = r.p("srchtxt");
            if (key.isEmpty()) {
                throw new Fail(1, "请输入搜索内容");
            }
            double[] at = point(r);
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("businesses")) {
                JsonObject b = e.getAsJsonObject();
                if ((str(b, "business_name") + " " + str(b, "branch_name") + " " + str(b, "address") + " "
                        + str(b, "introduction")).contains(key)) {
                    list.add(businessJson(b, r.user, at));
                }
            }
            sort(list, at);
            return page(list, r.page());
        });
        routes.put("app_coupon.php?mod=store&action=map", r -> {
            double[] at = point(r);
            String type = "10000".equals(r.p("type")) ? "" : r.p("type");
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("businesses")) {
                if (isOfType(e.getAsJsonObject(), type)) {
                    list.add(businessJson(e.getAsJsonObject(), r.user, at));
                }
            }
            sort(list, at);
            return page(list, 1);
        });
        routes.put("home.php?mod=spacecp&ac=favorite&type=store", r -> {
            User u = r.login();
            return ok(r, toggleFav(u.uid, "store", str(business(r.p("id")), "storeid")) ? "收藏成功" : "已取消收藏");
        });
        routes.put("home.php?mod=space&do=favorite&view=me&type=thread", r -> {
            User u = r.login();
            List<JsonObject> list = new ArrayList<>();
            for (Fav f : userFavs(u, "thread")) {
                JsonObject o = postJson(post(f.id), u);
                o.addProperty("favid", f.favid);
                list.add(o);
            }
            return page(list, r.page());
        });
        routes.put("home.php?mod=space&do=favorite&view=me&type=store", r -> {
            User u = r.login();
            List<JsonObject> list = new ArrayList<>();
            for (Fav f : userFavs(u, "store")) {
                JsonObject o = businessJson(business(f.id), u, null);
                o.addProperty("favid", f.favid);
                list.add(o);
            }
            return page(list, r.page());
        });
        routes.put("home.php?mod=spacecp&ac=favorite&op=delete", r -> {
            User u = r.login();
            List<String> ids = r.form.get("favorite[]");
            if (ids == null || ids.isEmpty()) {
                throw new Fail(1, "请选择要删除的收藏");
            }
            favs.removeIf(f -> f.uid == u.uid
                    && (ids.contains(f.favid) || "thread".equals(f.type) && ids.contains(f.id)));
            return ok(r, "删除成功");
        });

        // notices
        routes.put("home.php?mod=space&do=notice&view=mypost&type=recommend", r -> likeNotices(r, "recommend"));
        routes.put("home.php?mod=space&do=notice&view=mypost&type=post", r -> likeNotices(r, "post"));
        routes.put("home.php?mod=space&do=notice&view=system", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (Notice n : readNotices(r.login(), "system")) {
                JsonObject o = new JsonObject();
                o.addProperty("id", n.id);
                o.addProperty("subject", n.subject);
                o.addProperty("note", n.note);
                o.addProperty("dateline", n.dateline);
                list.add(o);
            }
            return page(list, r.page());
        });
        routes.put("home.php?mod=space&do=notice&view=number", r -> {
            User u = r.login();
            JsonObject o = new JsonObject();
            o.addProperty("recommend", unread(u, "recommend"));
            o.addProperty("post", unread(u, "post"));
            o.addProperty("system", unread(u, "system"));
            return o;
        });
    }

    // ---------------------------------------------------------------- helpers

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static JsonElement ok(Req r, String message) {
        r.message = message;
        return new JsonPrimitive(message);
    }

    private static JsonObject image(String url, int width, int height) {
        JsonObject o = new JsonObject();
        o.addProperty("attachment", url);
        o.addProperty("width", width);
        o.addProperty("height", height);
        return o;
    }

    private static JsonArray page(List<JsonObject> list, int page) {
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) {
            a.add(list.get(i));
        }
        return a;
    }

    private static List<Post> newestFirst(List<Post> list) {
        List<Post> sorted = new ArrayList<>(list);
        sorted.sort(Comparator.comparingLong((Post p) -> p.dateline)
                .thenComparingInt(p -> Integer.parseInt(p.tid)).reversed());
        return sorted;
    }

    private static void checkPhone(String phone) {
        if (!phone.matches("1\\d{10}")) {
            throw new Fail(1, "手机号格式不正确");
        }
    }

    private String checkNewPhone(String phone) {
        checkPhone(phone);
        if (byPhone(phone) != null) {
            throw new Fail(1, "该手机号已被注册");
        }
        return phone;
    }

    private void checkCode(String phone, String method, String code) {
        if (code.isEmpty() || !code.equals(codes.get(phone + "|" + method))) {
            throw new Fail(1, "验证码错误");
        }
        codes.remove(phone + "|" + method);
    }

    private User byPhone(String phone) {
        for (User u : users) {
            if (phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    private User user(int uid) {
        for (User u : users) {
            if (u.uid == uid) {
                return u;
            }
        }
        throw new Fail(1, "用户不存在");
    }

    private String newToken(User u) {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        tokens.put(sb.toString(), u);
        return sb.toString();
    }

    private static String avatar(User u) {
        return "{base}files/avatar" + u.uid + ".png?size=middle";
    }

    private static JsonObject userJson(User u, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", String.valueOf(u.uid));
        o.addProperty("token", token);
        o.addProperty("username", u.name);
        o.addProperty("avatar", avatar(u));
        o.addProperty("mobile", u.phone);
        o.addProperty("isclerk", u.isclerk);
        if (u.cardsn != null) {
            o.addProperty("cardsn", u.cardsn);
            o.addProperty("cardurl", u.cardurl);
            o.addProperty("endtime", u.cardEnd);
        }
        return o;
    }

    private static JsonObject specialJson(JsonObject s) {
        JsonObject o = s.deepCopy();
        long start = now() + o.remove("startdays").getAsLong() * 86400;
        long end = now() + o.remove("enddays").getAsLong() * 86400;
        o.addProperty("starttime", start);
        o.addProperty("endtime", end);
        o.addProperty("enabled", "1");
        o.addProperty("status", now() < start ? 0 : now() <= end ? 1 : 2);
        return o;
    }

    private JsonObject circle(String fid) {
        for (JsonElement c : data.getAsJsonArray("circles")) {
            if (fid.equals(str(c.getAsJsonObject(), "fid"))) {
                return c.getAsJsonObject();
            }
        }
        throw new Fail(1, "圈子不存在");
    }

    private JsonObject circleJson(JsonObject c, User me) {
        JsonObject o = c.deepCopy();
        o.remove("members");
        Set<Integer> m = members.get(str(c, "fid"));
        int count = 0;
        for (Post p : posts) {
            if (p.fid.equals(str(c, "fid"))) {
                count++;
            }
        }
        o.addProperty("post", count);
        o.addProperty("membernum", m.size());
        if (me != null && m.contains(me.uid)) {
            o.addProperty("status", "isgroupuser");
        }
        return o;
    }

    private Post post(String tid) {
        for (Post p : posts) {
            if (p.tid.equals(tid)) {
                return p;
            }
        }
        throw new Fail(1, "帖子不存在");
    }

    private JsonObject postJson(Post p, User me) {
        User a = user(p.authorid);
        int collects = 0;
        for (Fav f : favs) {
            if ("thread".equals(f.type) && f.id.equals(p.tid)) {
                collects++;
            }
        }
        int count = 0;
        for (Reply c : replies) {
            if (c.tid.equals(p.tid)) {
                count++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("tid", p.tid);
        o.addProperty("fid", p.fid);
        o.addProperty("authorid", String.valueOf(a.uid));
        o.addProperty("author", a.name);
        o.addProperty("avatar", avatar(a));
        o.addProperty("message", p.message);
        o.addProperty("dateline", p.dateline);
        o.addProperty("views", p.views);
        o.add("imgattach", p.images.deepCopy());
        o.addProperty("recommends", p.recommends.size());
        o.addProperty("favtimes", collects);
        o.addProperty("replies", String.valueOf(count));
        o.addProperty("isrecommend", me != null && p.recommends.contains(me.uid) ? "1" : "0");
        o.addProperty("isfav", me != null && findFav(me.uid, "thread", p.tid) != null ? "1" : "0");
        return o;
    }

    private Fav findFav(int uid, String type, String id) {
        for (Fav f : favs) {
            if (f.uid == uid && f.type.equals(type) && f.id.equals(id)) {
                return f;
            }
        }
        return null;
    }

    private boolean toggleFav(int uid, String type, String id) {
        Fav f = findFav(uid, type, id);
        if (f != null) {
            favs.remove(f);
            return false;
        }
        f = new Fav();
        f.favid = String.valueOf(++seq);
        f.uid = uid;
        f.type = type;
        f.id = id;
        f.dateline = now();
        favs.add(f);
        return true;
    }

    private List<Fav> userFavs(User u, String type) {
        List<Fav> list = new ArrayList<>();
        for (Fav f : favs) {
            if (f.uid == u.uid && f.type.equals(type)) {
                list.add(0, f);
            }
        }
        return list;
    }

    private JsonObject business(String id) {
        for (JsonElement b : data.getAsJsonArray("businesses")) {
            if (id.equals(str(b.getAsJsonObject(), "storeid"))) {
                return b.getAsJsonObject();
            }
        }
        throw new Fail(1, "商家不存在");
    }

    private JsonObject businessJson(JsonObject b, User me, double[] at) {
        JsonObject o = b.deepCopy();
        for (JsonElement a : data.getAsJsonArray("areas")) {
            if (str(a.getAsJsonObject(), "areaid").equals(str(b, "areaid"))) {
                o.addProperty("areaname", str(a.getAsJsonObject(), "areaname"));
            }
        }
        o.addProperty("isfav", me != null && findFav(me.uid, "store", str(b, "storeid")) != null ? "1" : "0");
        if (at != null && !str(b, "latitude").isEmpty()) {
            double m = meters(at, Double.parseDouble(str(b, "latitude")), Double.parseDouble(str(b, "longitude")));
            o.addProperty("meters", m);
            o.addProperty("distance", m < 1000 ? Math.round(m) + "m" : String.format("%.1fkm", m / 1000));
        }
        return o;
    }

    private static double[] point(Req r) {
        try {
            return new double[]{Double.parseDouble(r.p("latitude")), Double.parseDouble(r.p("longitude"))};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double meters(double[] at, double lat, double lon) {
        double dLat = Math.toRadians(lat - at[0]);
        double dLon = Math.toRadians(lon - at[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(at[0])) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    // by distance when a point is given (businesses without coordinates last), else by likes
    private static void sort(List<JsonObject> list, double[] at) {
        if (at != null) {
            list.sort(Comparator.comparingDouble((JsonObject o) -> o.has("meters") ? o.get("meters").getAsDouble()
                    : Double.MAX_VALUE));
        } else {
            list.sort(Comparator.comparingInt((JsonObject o) -> -o.get("likes").getAsInt()));
        }
        for (JsonObject o : list) {
            o.remove("meters");
        }
    }

    private boolean isOfType(JsonObject b, String type) {
        String cat = str(b, "catid");
        return type.isEmpty() || type.equals(cat) || type.equals(parentTypes.get(cat));
    }

    // range is the index of the price choice: 0 any, 1..n the data's [min, max) pairs (max 0: no bound)
    private boolean inPriceRange(JsonObject b, String range) {
        int i = range.isEmpty() ? 0 : Integer.parseInt(range);
        if (i <= 0) {
            return true;
        }
        JsonArray bounds = data.getAsJsonArray("prices").get(i - 1).getAsJsonArray();
        double price = Double.parseDouble(str(b, "avg_price"));
        int max = bounds.get(1).getAsInt();
        return price >= bounds.get(0).getAsInt() && (max == 0 || price < max);
    }

    private void notice(int to, User from, String category, String tid, String note) {
        if (to == from.uid) {
            return;
        }
        Notice n = new Notice();
        n.id = String.valueOf(++seq);
        n.uid = to;
        n.from = from.uid;
        n.category = category;
        n.tid = tid;
        n.note = note;
        n.dateline = now();
        notices.add(n);
    }

    private int unread(User u, String category) {
        int n = 0;
        for (Notice x : notices) {
            if (x.uid == u.uid && x.category.equals(category) && x.unread) {
                n++;
            }
        }
        return n;
    }

    // the user's notices of a category, newest first; listing marks them read
    private List<Notice> readNotices(User u, String category) {
        List<Notice> list = new ArrayList<>();
        for (Notice n : notices) {
            if (n.uid == u.uid && n.category.equals(category)) {
                list.add(0, n);
                n.unread = false;
            }
        }
        return list;
    }

    private JsonElement likeNotices(Req r, String category) {
        User u = r.login();
        List<JsonObject> list = new ArrayList<>();
        for (Notice n : readNotices(u, category)) {
            User from = user(n.from);
            Post p = post(n.tid);
            JsonObject o = new JsonObject();
            o.addProperty("uid", String.valueOf(u.uid));
            o.addProperty("id", n.id);
            o.addProperty("from_num", "1");
            o.addProperty("from_id", n.tid);
            o.addProperty("from_idtype", "tid");
            o.addProperty("category", n.category);
            o.addProperty("authorid", String.valueOf(from.uid));
            o.addProperty("author", from.name);
            o.addProperty("authoravatar", avatar(from));
            o.addProperty("note", n.note);
            o.addProperty("thumb", p.images.size() > 0
                    ? str(p.images.get(0).getAsJsonObject(), "attachment") : avatar(from));
            o.addProperty("dateline", n.dateline);
            list.add(o);
        }
        return page(list, r.page());
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("img/") || path.startsWith("files/")) {
                String name = path.split("/")[1];
                byte[] bytes;
                synchronized (this) {
                    bytes = files.get(name);
                }
                if (bytes == null) {
                    // a picture stored by the Qiniu upload stand-in answers its own bytes
                    File upload = new File(System.getProperty("nananzui.qiniu.dir",
                            new File(System.getProperty("java.io.tmpdir"), "qiniu-bucket").getPath()), name);
                    bytes = upload.isFile() ? Files.readAllBytes(upload.toPath()) : png(name);
                }
                send(ex, bytes[0] == (byte) 0xFF ? "image/jpeg" : "image/png", bytes);
                return;
            }
            Map<String, List<String>> query = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), query);
            JsonObject out = new JsonObject();
            synchronized (this) {
                Handler h = route(path, query);
                Req r = new Req();
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("multipart/")) {
                    multipart(body, type, r);
                } else {
                    parseForm(new String(body, StandardCharsets.UTF_8), r.form);
                }
                r.token = ex.getRequestHeaders().getFirst("token");
                r.user = tokens.get(r.token);
                try {
                    if (h == null) {
                        throw new Fail(404, "接口不存在");
                    }
                    JsonElement result = h.handle(r);
                    out.addProperty("errcode", 0);
                    out.addProperty("message", r.message);
                    out.add("result", result);
                } catch (Fail f) {
                    out.addProperty("errcode", f.code);
                    out.addProperty("message", f.getMessage());
                }
            }
            send(ex, "application/json; charset=utf-8",
                    GSON.toJson(out).replace("{base}", base).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
            ex.close();
        }
    }

    // the route whose path matches and whose query parameters the request all has (the most specific one)
    private Handler route(String path, Map<String, List<String>> query) {
        Handler best = null;
        int most = -1;
        for (Map.Entry<String, Handler> e : routes.entrySet()) {
            String[] parts = e.getKey().split("\\?", 2);
            Map<String, List<String>> want = new HashMap<>();
            parseForm(parts.length > 1 ? parts[1] : null, want);
            boolean all = parts[0].equals(path);
            for (Map.Entry<String, List<String>> w : want.entrySet()) {
                all &= w.getValue().equals(query.get(w.getKey()));
            }
            if (all && want.size() > most) {
                best = e.getValue();
                most = want.size();
            }
        }
        return best;
    }

    private static void parseForm(String s, Map<String, List<String>> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        try {
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void multipart(byte[] body, String type, Req r) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!bm.find()) {
            return;
        }
        byte[] sep = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int i = indexOf(body, sep, 0);
        while (i >= 0) {
            int start = i + sep.length + 2;
            int next = indexOf(body, sep, start);
            int split = indexOf(body, blank, start);
            if (next < 0 || split < 0) {
                break;
            }
            String head = new String(body, start, split - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, split + 4, next - 2);
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
            if (head.contains("filename=")) {
                r.file = content;
            } else if (name.find()) {
                r.form.computeIfAbsent(name.group(1), k -> new ArrayList<>())
                        .add(new String(content, StandardCharsets.UTF_8));
            }
            i = next;
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // a small solid-colour PNG whose colour follows the name
    private static byte[] png(String name) throws IOException {
        int w = 80;
        int h = 60;
        int c = name.hashCode();
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) {
                    z.write(64 + (c & 127));
                    z.write(64 + (c >> 8 & 127));
                    z.write(64 + (c >> 16 & 127));
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] content) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(content);
        out.write(ByteBuffer.allocate(4).putInt(content.length).array());
        out.write(t);
        out.write(content);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
