// Backend stand-in, part 1: accounts, captcha and SMS codes, tokens, identities, certification, dictionary, OCR,
// file uploads, the S3 object store and the operator calls.
package stubserver;

import static stubserver.Main.coll;
import static stubserver.Main.empty;
import static stubserver.Main.fail;
import static stubserver.Main.newId;
import static stubserver.Main.pub;
import static stubserver.Main.rec;
import static stubserver.Main.routes;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class Accounts {
    private static final Map<String, String> captchas = new HashMap<>(), sms = new HashMap<>();
    private static String lastCaptcha, lastSms;

    static void register() {
        routes.put("getValidateCode", Accounts::validateCode);
        routes.put("loginIn", Accounts::loginIn);
        routes.put("sendMessage", Accounts::sendMessage);
        routes.put("isSignUp", r -> byPhone(r.s("userId")) != null);
        routes.put("registeredUser", Accounts::registeredUser);
        routes.put("resetUserPassword", Accounts::resetPassword);
        routes.put("oneKeyLogin", Accounts::oneKeyLogin);
        routes.put("oneKeyLoginNoUserInfo", Accounts::bindPhone);
        routes.put("getUserInfo", r -> {
            JSONObject info = userInfo(r.user());
            info.put("token", r.token);
            return info;
        });
        routes.put("refreshToken", r -> {
            JSONObject info = userInfo(r.user());
            info.put("token", token(r.user()));
            return info;
        });
        routes.put("loginOut", r -> {
            r.user();
            coll("tokens").remove(r.token);
            r.msg = "退出成功";
            return null;
        });
        routes.put("switchUserIdentity", Accounts::switchIdentity);
        routes.put("getUserShViewCount", r -> Products.counts(r.user()));
        routes.put("getSysDefineInfoListByType", Accounts::dictionary);
        routes.put("insertEnterprise", r -> certify(r, "enterprises", true));
        routes.put("updateEnterprise", r -> certify(r, "enterprises", false));
        routes.put("getEnterpriseInfo", r -> certification(r, "enterprises"));
        routes.put("insertArtist", r -> certify(r, "artists", true));
        routes.put("updateArtist", r -> certify(r, "artists", false));
        routes.put("getArtistInfo", r -> certification(r, "artists"));
        routes.put("getArtistSelect", Accounts::artistSelect);
        routes.put("getOcrEnterpriseInfo", Accounts::ocr);
        routes.put("fileUploads", r -> {
            if (r.files.isEmpty()) throw fail("请选择上传的文件");
            JSONArray list = new JSONArray();
            for (Main.Part p : r.files) list.add(storeFile(p, list.size() + 1));
            r.msg = "上传成功";
            return list;
        });
        routes.put("delFile", r -> {
            r.user();
            String url = r.s("imgUrl");
            if (!Main.deleteObject(url.startsWith(Main.PUBLIC_BASE) ? url.substring(Main.PUBLIC_BASE.length()) : url)) throw fail("文件不存在");
            r.msg = "删除成功";
            return null;
        });
        routes.put("fileUpload", r -> {
            if (r.files.isEmpty()) throw fail("请选择上传的文件");
            r.msg = "上传成功";
            return storeFile(r.files.get(0), 1);
        });
    }

    static void reset() {
        captchas.clear();
        sms.clear();
        lastCaptcha = lastSms = null;
    }

    // ---- users ----

    static JSONObject byPhone(String phone) {
        if (empty(phone)) return null;
        for (Object o : coll("users").values()) {
            JSONObject u = (JSONObject) o;
            if (phone.equals(u.getString("phone"))) return u;
        }
        return null;
    }

    private static JSONObject byAccount(String account) {
        for (Object o : coll("users").values()) {
            JSONObject u = (JSONObject) o;
            if (account.equals(u.getString("phone")) || account.equals(u.getString("userId")) || account.equals(u.getString("userName"))) return u;
        }
        return null;
    }

    private static JSONObject newUser(String phone) {
        JSONObject u = new JSONObject(true);
        u.put("id", newId());
        u.put("userId", phone);
        u.put("userName", phone);
        u.put("phone", phone);
        u.put("binds", new JSONArray());
        coll("users").put(u.getString("id"), u);
        return u;
    }

    static JSONObject user(String id) {
        return rec("users", id);
    }

    static String token(JSONObject u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        coll("tokens").put(t, u.getString("id"));
        return t;
    }

    /** The certification record of the user's current identity ("enterprise" or "artist"), or null. */
    static JSONObject identityRecord(JSONObject u) {
        String role = u.getString("_role");
        if ("enterprise".equals(role)) return rec("enterprises", u.getString("enterpriseId"));
        if ("artist".equals(role)) return rec("artists", u.getString("relatedArtist"));
        return null;
    }

    static boolean approved(JSONObject record) {
        return record != null && "2".equals(record.getString("shStatus"));
    }

    /**
     * UserInfo as the app reads it. userType is the identity: "1" enterprise and "2" practitioner once a certification
     * is submitted, "6" and "5" while nothing is; shStatus tells the review state of what was submitted.
     */
    static JSONObject userInfo(JSONObject u) {
        JSONObject info = new JSONObject(true);
        for (String k : new String[]{"id", "userId", "userName", "phone", "email", "enterpriseId", "relatedArtist"}) info.put(k, u.get(k));
        String role = u.getString("_role");
        JSONObject record = identityRecord(u), ent = rec("enterprises", u.getString("enterpriseId"));
        String type = "0";
        if ("enterprise".equals(role)) type = record != null ? "1" : "6";
        if ("artist".equals(role)) type = record != null ? "2" : "5";
        info.put("userType", type);
        info.put("shStatus", record == null ? null : record.getString("shStatus"));
        info.put("shDesc", record == null ? null : record.getString("shDesc"));
        info.put("enterpriseName", ent == null ? null : ent.getString("enterpriseName"));
        info.put("userAvatar", record == null ? null : firstUrl(record.getJSONArray("enterprises".equals(role) ? "avatarImg" : "imgList")));
        info.put("certificationStatus", ent != null ? "1" : u.getString("relatedArtist") != null ? "2" : "0");
        info.put("permissionList", new JSONArray());
        return info;
    }

    /** The name others see: the certified enterprise or practitioner name, else the user name. */
    static String displayName(JSONObject u) {
        JSONObject record = identityRecord(u);
        String name = record == null ? null : record.getString("enterprises".equals(kind(u)) ? "enterpriseName" : "artistName");
        return empty(name) ? u.getString("userName") : name;
    }

    private static String kind(JSONObject u) {
        return "enterprise".equals(u.getString("_role")) ? "enterprises" : "artists";
    }

    static String firstUrl(JSONArray files) {
        return files == null || files.isEmpty() ? null : files.getJSONObject(0).getString("imgUrl");
    }

    // ---- login, captcha, SMS ----

    private static Object validateCode(Main.Req r) {
        String chars = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) code.append(chars.charAt(Main.RANDOM.nextInt(chars.length())));
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        captchas.put(sessionId, code.toString());
        lastCaptcha = code.toString();
        JSONObject data = new JSONObject(true);
        data.put("sessionId", sessionId);
        data.put("img", Base64.getEncoder().encodeToString(Main.png(code.toString(), 120, 44, Main.RANDOM)));
        return data;
    }

    private static void checkCaptcha(String sessionId, String code) {
        String want = captchas.remove(sessionId);
        if (want == null || !want.equalsIgnoreCase(code.trim())) throw fail("验证码错误");
    }

    private static void checkSms(String phone, String code) {
        String want = sms.get(phone);
        if (want == null || !want.equals(code.trim())) throw fail("短信验证码错误");
        sms.remove(phone);
    }

    /** Base64 text decoded, or the text itself when it is not Base64. */
    private static String b64(String s) {
        try {
            return new String(Base64.getMimeDecoder().decode(s.trim()), StandardCharsets.UTF_8).trim();
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** The stored form of a password the app sends as Base64(MD5): the lower-case MD5 hex. */
    private static String password(String sent) {
        byte[] raw;
        try {
            raw = Base64.getMimeDecoder().decode(sent.trim());
        } catch (IllegalArgumentException e) {
            raw = sent.getBytes(StandardCharsets.UTF_8);
        }
        String text = new String(raw, StandardCharsets.ISO_8859_1).trim();
        if (raw.length == 16 && !text.matches("[0-9a-fA-F]{16}")) {
            StringBuilder sb = new StringBuilder();
            for (byte b : raw) sb.append(String.format("%02x", b));
            return sb.toString();
        }
        return text.toLowerCase();
    }

    private static Object loginIn(Main.Req r) {
        checkCaptcha(r.s("sessionId"), r.s("captchaId"));
        String account = b64(r.s("userId"));
        JSONObject u = empty(account) ? null : byAccount(account);
        if (u == null) u = byAccount(r.s("userId"));
        if (u == null || u.getString("_password") == null || !u.getString("_password").equals(password(r.s("password")))) {
            throw fail("账号或密码错误");
        }
        r.msg = "登录成功";
        return token(u);
    }

    private static Object sendMessage(Main.Req r) {
        String phone = r.s("mobiles");
        if (phone.isEmpty()) throw fail("手机号不能为空");
        String code = String.format("%06d", Main.RANDOM.nextInt(1000000));
        sms.put(phone, code);
        lastSms = code;
        System.out.println("stubserver: SMS code for " + phone + ": " + code);
        r.msg = "发送成功";
        return null;
    }

    private static Object registeredUser(Main.Req r) {
        String phone = r.s("phone");
        if (phone.isEmpty()) throw fail("手机号不能为空");
        if (byPhone(phone) != null) throw fail("手机号已注册");
        if (!r.s("sessionId").isEmpty()) checkCaptcha(r.s("sessionId"), r.s("captchaId"));
        else checkSms(phone, r.s("captchaId"));
        JSONObject u = newUser(phone);
        u.put("_password", password(r.s("password")));
        r.msg = "注册成功";
        return token(u);
    }

    private static Object resetPassword(Main.Req r) {
        JSONObject u = byPhone(r.s("userId"));
        if (u == null) throw fail("手机号未注册");
        checkSms(r.s("userId"), r.s("captcha"));
        u.put("_password", password(r.s("password")));
        r.msg = "密码重置成功";
        return null;
    }

    private static Object oneKeyLogin(Main.Req r) {
        String bind = r.s("loginType") + ":" + r.s("unionid");
        for (Object o : coll("users").values()) {
            JSONObject u = (JSONObject) o;
            if (!r.s("unionid").isEmpty() && u.getJSONArray("binds").contains(bind)) {
                r.msg = "登录成功";
                return token(u);
            }
        }
        throw new Main.Fail("505", "该账号未绑定手机号");
    }

    private static Object bindPhone(Main.Req r) {
        String phone = r.s("phone");
        if (phone.isEmpty() || r.s("unionid").isEmpty()) throw fail("手机号不能为空");
        checkSms(phone, r.s("captchaId"));
        JSONObject u = byPhone(phone);
        if (u == null) u = newUser(phone);
        String bind = r.s("loginType") + ":" + r.s("unionid");
        if (!u.getJSONArray("binds").contains(bind)) u.getJSONArray("binds").add(bind);
        r.msg = "绑定成功";
        return token(u);
    }

    /** switchType is the current identity: "1" enterprise goes to practitioner, anything else to enterprise. */
    private static Object switchIdentity(Main.Req r) {
        JSONObject u = r.user();
        u.put("_role", "1".equals(r.s("switchType")) ? "artist" : "enterprise");
        String t = token(u);
        JSONObject info = userInfo(u);
        info.put("token", t);
        JSONObject data = new JSONObject(true);
        data.put("newToken", t);
        data.put("newUserInfo", info);
        r.msg = "切换成功";
        return data;
    }

    // ---- certification ----

    private static Object dictionary(Main.Req r) {
        r.user();
        JSONArray list = new JSONArray();
        for (Object o : Main.seed.getJSONArray("dictionary")) {
            JSONObject d = (JSONObject) o;
            if (d.getString("codeType").equals(r.s("codeType"))) {
                JSONObject e = d.clone();
                e.put("id", d.getString("codeType") + d.getString("codeValue"));
                list.add(e);
            }
        }
        return list;
    }

    /** Insert or update the caller's enterprise or practitioner record; it waits for review until an operator call. */
    private static Object certify(Main.Req r, String coll, boolean insert) {
        JSONObject u = r.user();
        String link = "enterprises".equals(coll) ? "enterpriseId" : "relatedArtist";
        JSONObject mine = rec(coll, u.getString(link));
        if (!insert && (mine == null || !mine.getString("id").equals(r.s("id")))) throw fail("认证信息不存在");
        JSONObject record = r.json.clone();
        for (String k : new String[]{"isCheck", "check", "maxLine", "enterpriseVideoInfo"}) record.remove(k);
        String id = mine == null ? newId() : mine.getString("id");
        record.put("id", id);
        record.put("shStatus", "1");
        record.remove("shDesc");
        record.put("_owner", u.getString("id"));
        record.put("_time", Main.now());
        coll(coll).put(id, record);
        u.put(link, id);
        if (u.getString("_role") == null) u.put("_role", "enterprises".equals(coll) ? "enterprise" : "artist");
        r.msg = "提交成功，请等待审核";
        return null;
    }

    private static Object certification(Main.Req r, String coll) {
        JSONObject u = r.user();
        JSONObject record = rec(coll, r.s("id"));
        if (record == null) record = rec(coll, u.getString("enterprises".equals(coll) ? "enterpriseId" : "relatedArtist"));
        if (record == null) return null;
        JSONObject out = pub(record);
        if ("enterprises".equals(coll)) {
            JSONArray videos = new JSONArray();
            for (Object o : out.getJSONArray("enterpriseVideo") == null ? new JSONArray() : out.getJSONArray("enterpriseVideo")) {
                JSONObject v = ((JSONObject) o).clone();
                if (empty(v.getString("videoUrl"))) v.put("videoUrl", v.getString("imgUrl"));
                videos.add(v);
            }
            out.put("enterpriseVideoInfo", videos);
        }
        return out;
    }

    private static Object artistSelect(Main.Req r) {
        r.user();
        JSONArray list = new JSONArray();
        for (JSONObject a : Main.newest("artists")) {
            if (!approved(a)) continue;
            JSONObject o = new JSONObject(true);
            o.put("id", a.getString("id"));
            o.put("value", a.getString("id"));
            o.put("label", a.getString("artistName"));
            o.put("artistName", a.getString("artistName"));
            o.put("avatar", firstUrl(a.getJSONArray("imgList")));
            o.put("artistIntro", a.getString("artistIntro"));
            list.add(o);
        }
        return list;
    }

    // ---- files ----

    static JSONObject storeFile(Main.Part p, int sort) {
        String name = p.filename().isEmpty() ? "file" : p.filename();
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot).toLowerCase() : p.type().contains("/") ? "." + p.type().substring(p.type().indexOf('/') + 1) : "";
        String key = "upload/" + newId() + ext;
        Main.putObject(key, p.data(), p.type());
        JSONObject f = new JSONObject(true);
        f.put("imgUrl", Main.PUBLIC_BASE + key);
        f.put("imgName", name);
        f.put("imgType", ext);
        f.put("imgSize", String.valueOf(p.data().length));
        f.put("fileMark", name);
        f.put("sort", String.valueOf(sort));
        if (p.type().startsWith("video/") || ext.equals(".mp4")) f.put("videoUrl", f.getString("imgUrl"));
        return f;
    }

    /** No recognition here: the licence is stored and its file info comes back with empty recognised fields. */
    private static Object ocr(Main.Req r) {
        r.user();
        if (r.files.isEmpty()) throw fail("请选择上传的文件");
        JSONArray list = new JSONArray();
        for (Main.Part p : r.files) list.add(storeFile(p, list.size() + 1));
        JSONObject entity = new JSONObject(true);
        for (String k : new String[]{"enterpriseName", "unifiedCreditCode", "registeredAddr", "legalRepresentative",
                "registeredCapital", "businessStart", "businessEnd"}) entity.put(k, "");
        JSONObject data = new JSONObject(true);
        data.put("fileInfo", list.get(0));
        data.put("fileList", list);
        data.put("enterpriseOcrEntity", entity);
        return data;
    }

    /** S3 PutObject (key from a bucket host, or bucket/key on the endpoint host); an empty key creates the bucket. */
    static void s3Put(Main.Req r, HttpExchange ex) throws IOException {
        String key = s3Key(r);
        // An empty key stores nothing and only answers 200, where S3 would create the bucket.
        if (!key.isEmpty()) {
            synchronized (Main.LOCK) {
                Main.putObject(key, r.body, empty(r.contentType) ? null : r.contentType);
                Main.save();
            }
            ex.getResponseHeaders().set("ETag", "\"" + Main.md5(r.body) + "\"");
        }
        ex.sendResponseHeaders(200, -1);
    }

    static void s3Get(Main.Req r, HttpExchange ex) throws IOException {
        String key = s3Key(r);
        byte[] data;
        String type;
        synchronized (Main.LOCK) {
            data = Main.objects.get(key);
            type = coll("objects").getString(key);
        }
        // S3 answers a missing key with a 404 XML NoSuchKey error; this sends a plain-text body
        // instead.
        if (data == null) {
            Main.send(ex, 404, "text/plain", "no such object".getBytes(StandardCharsets.UTF_8));
        } else {
            Main.send(ex, 200, type, data);
        }
    }

    private static String s3Key(Main.Req r) {
        String key = r.path.startsWith("/") ? r.path.substring(1) : r.path;
        // On the endpoint host a path with no slash names only a bucket and yields an empty key.
        // S3 would treat that as a bucket request, creating it on PUT and listing it on GET, not
        // as an object lookup.
        if (r.host.equals(Main.S3_ENDPOINT)) key = key.contains("/") ? key.substring(key.indexOf('/') + 1) : "";
        return key;
    }

    // ---- operator ----

    static Object operator(String action, Main.Req r) {
        switch (action) {
            case "sms": {
                String code = r.s("phone").isEmpty() ? lastSms : sms.get(r.s("phone"));
                if (code == null) throw fail("没有短信验证码");
                return code;
            }
            case "captcha": {
                String code = r.s("sessionId").isEmpty() ? lastCaptcha : captchas.get(r.s("sessionId"));
                if (code == null) throw fail("没有验证码");
                return code;
            }
            case "approve":
            case "reject": {
                JSONObject record = pending(r);
                if ("reject".equals(action) && r.s("reason").isEmpty()) throw fail("请填写驳回原因");
                record.put("shStatus", "approve".equals(action) ? "2" : "0");
                if ("reject".equals(action)) record.put("shDesc", r.s("reason"));
                else record.remove("shDesc");
                return pub(record);
            }
            default:
                throw new Main.Fail("404", "接口不存在");
        }
    }

    /** The pending certification named by record id, or by the owner's phone (and kind "enterprise"/"artist"). */
    private static JSONObject pending(Main.Req r) {
        String[] colls = "artist".equals(r.s("kind")) ? new String[]{"artists"}
                : "enterprise".equals(r.s("kind")) ? new String[]{"enterprises"} : new String[]{"enterprises", "artists"};
        JSONObject u = byPhone(r.s("phone"));
        for (String c : colls) {
            JSONObject record = !r.s("id").isEmpty() ? rec(c, r.s("id"))
                    : u == null ? null : rec(c, u.getString("enterprises".equals(c) ? "enterpriseId" : "relatedArtist"));
            if (record != null && "1".equals(record.getString("shStatus"))) return record;
        }
        throw fail("没有待审核的认证");
    }
}
