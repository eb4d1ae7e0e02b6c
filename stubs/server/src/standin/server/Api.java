// Stand-in for the app's /app/v1/ API endpoints.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** The /app/v1/ endpoints: signature and session checks, then one method per endpoint over the state. */
final class Api {
    private static final List<String> OPEN = Arrays.asList("user-code", "user-login", "weixin-login", "get-ads-list",
            "get-institution-list", "get-kemu-list", "growing-up-list");
    private static final String[] HEALTH = {"height", "weight", "allergy_source", "chronic_diseases", "heart_related_info",
            "psychological_feature", "other_precautions"};
    private static final String[] FLAGS = {"duodong", "choudong", "zibi", "shiwuguomin", "biyan", "kongqiguomin",
            "xiaochuan", "xinzhangbing", "dianxianbing"};
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private final StandInServer srv;
    private final JsonObject st;
    private final SecureRandom rnd = new SecureRandom();
    private int seq;

    Api(StandInServer srv) {
        this.srv = srv;
        this.st = srv.state;
    }

    /** A refused request: error code and message for the envelope. */
    static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: its parameters and, when logged in, its session and family. */
    private static final class Req {
        Map<String, String> p;
        Map<String, StandInServer.Part> parts;
        JsonObject ses, fam;

        String p(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        String need(String k) {
            String v = p(k).trim();
            if (v.isEmpty()) throw new Fail("10000", "缺少参数：" + k);
            return v;
        }
    }

    JsonObject call(String host, String name, Map<String, String> p, Map<String, StandInServer.Part> parts) {
        JsonObject out = new JsonObject();
        JsonElement data;
        String code = "0", msg = "";
        try {
            synchronized (st) {
                Req r = new Req();
                r.p = p;
                r.parts = parts;
                auth(r, host, name);
                data = dispatch(r, name);
            }
        } catch (Fail f) {
            code = f.code;
            msg = f.getMessage();
            data = new JsonObject();
        }
        out.addProperty("errorCode", code);
        out.addProperty("errorMessage", msg);
        out.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        out.add("data", data);
        return out;
    }

    /** Checks sg (ParameterUtils' algorithm) with the app token or the session's token, and the session. */
    private void auth(Req r, String host, String name) {
        boolean login = "true".equals(r.p("islogin"));
        String secret = s(st.getAsJsonObject("app_tokens"), host);
        if (login) {
            r.ses = first("sessions", o -> s(o, "uuid").equals(r.p("uuid")));
            if (r.ses == null) throw new Fail("20004", "登录已失效，请重新登录");
            secret = s(r.ses, "token");
        }
        if (!sign(r.p, secret).equals(r.p("sg"))) throw new Fail("10001", "签名错误");
        if (r.ses != null) {
            if (!"active".equals(s(r.ses, "status"))) throw new Fail("20010", "您的账号已在其他设备登录");
            r.fam = byId("families", s(r.ses, "family"));
        } else if (!OPEN.contains(name)) {
            throw new Fail("20004", "请先登录");
        }
    }

    static String sign(Map<String, String> p, String secret) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (!e.getKey().equals("sg") && !e.getKey().equals("aes")) sb.append('&').append(e.getKey()).append('=').append(e.getValue());
        }
        return md5((sb.length() > 0 ? sb.substring(1) : "").toLowerCase(Locale.ROOT) + secret);
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonElement dispatch(Req r, String name) {
        switch (name) {
            case "user-code": return userCode(r);
            case "user-login": return userLogin(r);
            case "weixin-login": return weixinLogin(r);
            case "get-student-info": return userInfo(r.fam, r.ses);
            case "user-logout": st.getAsJsonArray("sessions").remove(r.ses); return new JsonObject();
            case "study-center": return studyCenter(r);
            case "get-student-by-famliy": return list(students(r.fam).stream().map(s -> studentView(s, r.fam)));
            case "class-rili": return calendar(r);
            case "default-student": r.fam.addProperty("default_sid", s(myStudent(r, r.need("sid")), "id")); return new JsonObject();
            case "student-class-list": return classList(r);
            case "class-hour-list": return classHours(r);
            case "student-leave": return leave(r);
            case "zuoye-list": return homework(r);
            case "ziliao-list": return materials(r, "ziliao", "2");
            case "extension-list": return materials(r, "extension", "3");
            case "student-shoucang": return collect(r);
            case "student-shoucang-list": return collections(r);
            case "student-upload-work": return submitWork(r);
            case "student-delete-work": return deleteWork(r);
            case "up-token": return obj("uptoken", srv.storage.token());
            case "get-ads-list": return ads(r);
            case "yuyue-test": return booking(r);
            case "integral-record-list": return points(r);
            case "message-classify-list": return messageClasses(r);
            case "message-notify-list": return messages(r);
            case "message-notify-read": return readMessages(r);
            case "family-info": return me(r);
            case "update-family": return updateFamily(r);
            case "family-list": return list(all("members").stream().filter(m -> s(m, "family").equals(id(r.fam))).map(this::memberView));
            case "binding-family": return bindMember(r);
            case "delete-family": st.getAsJsonArray("members").remove(myMember(r, r.need("id"))); return new JsonObject();
            case "tag-list": return list(all("tags").stream().filter(t -> s(t, "type").equals(r.p("type"))).map(this::tagView));
            case "upload-file": return uploadFile(r);
            case "binding-student": return editStudent(r);
            case "order-list": return orders(r);
            case "order-info": return orderInfo(r);
            case "update-mobile-one": return mobileOne(r);
            case "update-mobile-two": return mobileTwo(r);
            case "submit-feedback": return feedback(r);
            case "my-open-detail": return obj("is_open", s(r.fam, "is_open"));
            case "set-open-status": return pushSwitch(r);
            case "entry-and-exit-records": return entries(r);
            case "get-student-by-mobile": return studentsByMobile(r);
            case "update-student-family": return bindStudents(r);
            case "bind-unbind-weixin": return wechat(r);
            case "get-institution-list": return list(all("institutions").stream().map(this::idName));
            case "get-kemu-list": return list(all("subjects").stream().filter(k -> r.p("iid").isEmpty() || s(k, "iid").equals(r.p("iid"))).map(this::idName));
            case "growing-up-list": return growth(r);
            default: throw new Fail("404", "接口不存在：" + name);
        }
    }

    // ---- account

    private JsonElement userCode(Req r) {
        String mobile = mobile(r);
        if ("4".equals(r.p("action")) && famByMobile(mobile) != null) throw new Fail("20012", "该手机号已被其他账号使用");
        String code = String.format("%06d", rnd.nextInt(1000000));
        srv.codes.put(mobile, code);
        st.getAsJsonObject("codes").addProperty(mobile, code);
        System.out.println("[stand-in sms] " + mobile + " 验证码 " + code);
        return obj("is_new", famByMobile(mobile) == null ? "1" : "0");
    }

    private String mobile(Req r) {
        String m = r.need("mobile");
        if (!m.matches("1\\d{10}")) throw new Fail("10000", "手机号格式不正确");
        return m;
    }

    private void checkCode(String mobile, String code) {
        JsonObject codes = st.getAsJsonObject("codes");
        if (!codes.has(mobile) || !s(codes, mobile).equals(code)) throw new Fail("20001", "验证码错误");
        codes.remove(mobile);
    }

    private JsonElement userLogin(Req r) {
        String mobile = mobile(r);
        checkCode(mobile, r.need("code"));
        if (!s(st, "merchant_sign").equals(r.p("merchant_sign"))) throw new Fail("10000", "商户标识错误");
        JsonObject fam = famByMobile(mobile);
        boolean isNew = fam == null;
        if (isNew) {
            if (!"1".equals(r.p("is_agree"))) throw new Fail("20003", "请先同意用户协议");
            fam = obj("id", "f" + next(), "mobile", mobile, "name", "", "sex", "", "avatar", "", "id_card", "", "default_sid", "",
                    "is_modify", "1", "open_id", "", "wx_nickname", "", "is_open", "1");
            fam.add("students", new JsonArray());
            st.getAsJsonArray("families").add(fam);
        }
        if (!r.p("openid").isEmpty()) bindWx(fam, r.p("openid"), s(st.getAsJsonObject("wx_pending"), r.p("openid")));
        JsonObject u = userInfo(fam, newSession(fam));
        u.addProperty("is_new", isNew ? "1" : "0");
        return u;
    }

    private JsonElement weixinLogin(Req r) {
        JsonObject wx = wxProfile(r);
        String openid = s(wx, "openid");
        JsonObject fam = first("families", f -> s(f, "open_id").equals(openid));
        if (fam == null) {
            st.getAsJsonObject("wx_pending").addProperty(openid, s(wx, "nickname"));
            return obj("is_bind", "0", "open_id", openid);
        }
        fam.addProperty("wx_nickname", s(wx, "nickname"));
        return userInfo(fam, newSession(fam));
    }

    private JsonObject wxProfile(Req r) {
        try {
            JsonObject wx = JsonParser.parseString(r.need("user_original_response")).getAsJsonObject();
            if (!s(wx, "openid").isEmpty()) return wx;
        } catch (RuntimeException ignored) {
        }
        throw new Fail("10000", "微信授权信息无效");
    }

    private void bindWx(JsonObject fam, String openid, String nickname) {
        JsonObject other = first("families", f -> s(f, "open_id").equals(openid));
        if (other != null && other != fam) throw new Fail("20014", "该微信已绑定其他账号");
        fam.addProperty("open_id", openid);
        fam.addProperty("wx_nickname", nickname);
    }

    private JsonElement wechat(Req r) {
        if ("1".equals(r.p("type"))) {
            JsonObject wx = wxProfile(r);
            bindWx(r.fam, s(wx, "openid"), s(wx, "nickname"));
        } else if ("2".equals(r.p("type"))) {
            r.fam.addProperty("open_id", "");
            r.fam.addProperty("wx_nickname", "");
        } else {
            throw new Fail("10000", "参数错误：type");
        }
        return obj("is_bind", s(r.fam, "open_id").isEmpty() ? "0" : "1");
    }

    /** A fresh uuid and token; the family's earlier sessions now answer 20010. */
    private JsonObject newSession(JsonObject fam) {
        for (JsonObject o : all("sessions")) if (s(o, "family").equals(id(fam))) o.addProperty("status", "replaced");
        JsonObject ses = obj("uuid", hex(16), "token", hex(32), "family", id(fam), "status", "active");
        st.getAsJsonArray("sessions").add(ses);
        return ses;
    }

    private String hex(int len) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < len) sb.append(Integer.toHexString(rnd.nextInt(16)));
        return sb.toString();
    }

    private JsonObject userInfo(JsonObject fam, JsonObject ses) {
        return obj("id", id(fam), "uuid", s(ses, "uuid"), "token", s(ses, "token"), "mobile", s(fam, "mobile"),
                "hide_mobile", hide(s(fam, "mobile")), "familyname", familyName(fam), "avatar", url(s(fam, "avatar")),
                "default_sid", defaultSid(fam), "is_payclass", payClass(fam), "is_bind", s(fam, "open_id").isEmpty() ? "0" : "1",
                "open_id", s(fam, "open_id"), "wx_nickname", s(fam, "wx_nickname"));
    }

    private JsonElement mobileOne(Req r) {
        String mobile = mobile(r);
        if (!mobile.equals(s(r.fam, "mobile"))) throw new Fail("20050", "手机号与当前账号不一致");
        checkCode(mobile, r.need("code"));
        r.ses.addProperty("old_mobile_checked", "1");
        return new JsonObject();
    }

    private JsonElement mobileTwo(Req r) {
        String mobile = mobile(r);
        if (!"1".equals(s(r.ses, "old_mobile_checked"))) throw new Fail("20051", "请先验证原手机号");
        JsonObject other = famByMobile(mobile);
        if (other != null) throw new Fail("20012", "该手机号已被其他账号使用");
        checkCode(mobile, r.need("code"));
        r.fam.addProperty("mobile", mobile);
        r.ses.remove("old_mobile_checked");
        return obj("hide_mobile", hide(mobile));
    }

    // ---- students and study centre

    private JsonElement studyCenter(Req r) {
        JsonObject s = myStudent(r, r.need("sid"));
        String date = date(r.need("date")).toString();
        return obj("userinfo", studentView(s, r.fam), "list", hourList(h -> sidOf(h).equals(id(s)) && s(h, "date").equals(date)),
                "shengyu", String.valueOf(remaining(id(s))));
    }

    private JsonElement calendar(Req r) {
        JsonObject s = myStudent(r, r.need("sid"));
        LocalDate first = date(r.need("date")).withDayOfMonth(1);
        JsonArray days = new JsonArray();
        for (LocalDate d = first; d.getMonth() == first.getMonth(); d = d.plusDays(1)) {
            String ds = d.toString();
            JsonArray names = new JsonArray();
            hours(h -> sidOf(h).equals(id(s)) && s(h, "date").equals(ds)).forEach(h -> names.add(s(cls(h), "class_name")));
            JsonObject day = obj("date", ds, "day", String.valueOf(d.getDayOfMonth()), "week", WEEK[d.getDayOfWeek().getValue() - 1]);
            day.add("classname", names);
            days.add(day);
        }
        JsonArray out = new JsonArray();
        out.add(obj("month", first.format(DateTimeFormatter.ofPattern("yyyy年MM月")), "days", days));
        return out;
    }

    private JsonElement classList(Req r) {
        JsonObject s = myStudent(r, r.need("sid"));
        return list(all("classes").stream().filter(c -> s(c, "sid").equals(id(s))).map(c -> {
            int used = used(id(c)), total = Integer.parseInt(s(c, "hours_number"));
            return obj("id", id(c), "institution_name", name("institutions", s(c, "iid")), "kemu_name", name("subjects", s(c, "kemu")),
                    "zikemu_name", s(c, "zikemu_name"), "type", s(c, "type"), "curriculum", s(c, "curriculum"),
                    "max_people", s(c, "max_people"), "class_name", s(c, "class_name"), "hours_number", s(c, "hours_number"),
                    "use_hours", String.valueOf(used), "bilv", String.valueOf(total == 0 ? 0 : used * 100 / total),
                    "class_img", url(s(c, "class_img")), "is_baogao", s(c, "is_baogao"));
        }));
    }

    private JsonElement classHours(Req r) {
        JsonObject c = byId("classes", r.need("sclass_id"));
        if (c == null || !ownsStudent(r.fam, s(c, "sid"))) throw new Fail("20021", "班级不存在");
        String yue = r.p("yue"), from = r.p("starttime"), to = r.p("endtime");
        if (!from.isEmpty()) date(from);
        if (!to.isEmpty()) date(to);
        return obj("list", hourList(h -> s(h, "class").equals(id(c)) && (yue.isEmpty() || s(h, "date").startsWith(yue + "-"))
                && (from.isEmpty() || s(h, "date").compareTo(from) >= 0) && (to.isEmpty() || s(h, "date").compareTo(to) <= 0)));
    }

    private JsonElement leave(Req r) {
        JsonObject h = myHour(r, r.need("id"), null);
        String reason = r.need("leave_reason");
        if (!"1".equals(hourView(h).get("is_qing").getAsString())) throw new Fail("20030", "该课时当前不可请假");
        h.addProperty("hourstatus", "1");
        h.addProperty("leave_reason", reason);
        h.addProperty("leave_at", LocalDateTime.now().format(MINUTE));
        JsonArray a = new JsonArray();
        a.add(hourView(h));
        return obj("list", a);
    }

    // ---- homework, materials, collections

    private JsonElement homework(Req r) {
        JsonObject h = myHour(r, r.need("classhourid"), r.need("sid"));
        JsonObject z = h.has("zuoye") ? h.getAsJsonObject("zuoye") : new JsonObject();
        JsonArray works = new JsonArray();
        all("submissions").stream().filter(w -> s(w, "hour").equals(id(h)) && s(w, "sid").equals(r.p("sid"))).forEach(w -> {
            JsonArray fs = new JsonArray();
            for (JsonElement f : StandInServer.arr(w, "files"))
                fs.add(obj("name", s(f.getAsJsonObject(), "name"), "fileurl", url(s(f.getAsJsonObject(), "path"))));
            works.add(obj("id", id(w), "remark", s(w, "remark"), "create_at", s(w, "date") + " " + s(w, "at"), "file_info", fs));
        });
        return obj("list", files(StandInServer.arr(z, "files"), r.p("sid"), "1"), "is_finishzuoye", works.size() > 0 ? "1" : "0",
                "remark", s(z, "remark"), "student_zuoye", works);
    }

    private JsonElement materials(Req r, String kind, String type) {
        JsonObject h = myHour(r, r.need("classhourid"), r.need("sid"));
        return obj("list", files(StandInServer.arr(h, kind), r.p("sid"), type));
    }

    private JsonArray files(JsonArray ids, String sid, String type) {
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) out.add(fileView(byId("files", id.getAsString()), collected(sid, type, id.getAsString()) ? "1" : "0"));
        return out;
    }

    private JsonObject fileView(JsonObject f, String collected) {
        return obj("id", id(f), "file_id", id(f), "file_name", s(f, "name"), "file_url", url(s(f, "path")),
                "filename", s(f, "name"), "fileurl", url(s(f, "path")), "is_shoucang", collected);
    }

    private boolean collected(String sid, String type, String fileId) {
        return first("collections", c -> s(c, "sid").equals(sid) && s(c, "type").equals(type) && s(c, "file_id").equals(fileId)) != null;
    }

    private JsonElement collect(Req r) {
        String sid = id(myStudent(r, r.need("sid"))), type = r.need("type"), fid = r.need("file_id");
        if (!type.matches("[123]")) throw new Fail("10000", "参数错误：type");
        if (byId("files", fid) == null) throw new Fail("20040", "文件不存在");
        JsonObject c = first("collections", o -> s(o, "sid").equals(sid) && s(o, "type").equals(type) && s(o, "file_id").equals(fid));
        if (c != null) st.getAsJsonArray("collections").remove(c);
        else st.getAsJsonArray("collections").add(obj("sid", sid, "type", type, "file_id", fid));
        return obj("is_shoucang", c == null ? "1" : "0");
    }

    private JsonElement collections(Req r) {
        String sid = id(myStudent(r, r.need("sid"))), type = r.need("type");
        List<JsonObject> cs = all("collections").stream().filter(c -> s(c, "sid").equals(sid) && s(c, "type").equals(type)).collect(Collectors.toList());
        JsonArray out = new JsonArray();
        for (int i = cs.size() - 1; i >= 0; i--) out.add(fileView(byId("files", s(cs.get(i), "file_id")), "1"));
        return obj("list", out);
    }

    private JsonElement submitWork(Req r) {
        String sid = r.need("sid");
        JsonObject h = myHour(r, r.need("id"), sid);
        String remark = r.p("remark").trim(), info = r.p("fileinfo").trim();
        JsonArray fs = new JsonArray();
        if (!info.isEmpty()) {
            for (JsonElement e : jsonArray(r, "fileinfo"))
                fs.add(obj("name", s(e.getAsJsonObject(), "name"), "path", held(s(e.getAsJsonObject(), "fileurl"))));
        }
        if (remark.isEmpty() && fs.size() == 0) throw new Fail("10000", "请填写作业说明或上传文件");
        LocalDateTime now = LocalDateTime.now();
        JsonObject w = obj("id", "w" + next(), "hour", id(h), "sid", sid, "remark", remark, "date", now.toLocalDate().toString(),
                "at", now.format(DateTimeFormatter.ofPattern("HH:mm")));
        w.add("files", fs);
        st.getAsJsonArray("submissions").add(w);
        return obj("id", id(w));
    }

    private JsonElement deleteWork(Req r) {
        JsonObject w = byId("submissions", r.need("id"));
        if (w == null || !ownsStudent(r.fam, s(w, "sid"))) throw new Fail("20041", "作业不存在");
        st.getAsJsonArray("submissions").remove(w);
        return new JsonObject();
    }

    private JsonElement uploadFile(Req r) {
        StandInServer.Part f = r.parts.get("file");
        if (f == null || f.filename == null || f.data.length == 0) throw new Fail("10000", "请选择文件");
        String ext = Gen.ext(f.filename);
        String path = "/upload/" + LocalDate.now().toString().replace("-", "") + "/" + hex(12) + (ext.isEmpty() ? "" : "." + ext);
        String type = f.type == null || f.type.startsWith("application/octet-stream") ? Gen.type(path) : f.type;
        srv.files.put(path, new StandInServer.Stored(f.data, type));
        return obj("file", path);
    }

    // ---- landing page

    private JsonElement ads(Req r) {
        if (!s(st, "merchant_sign").equals(r.p("merchant_sign"))) throw new Fail("10000", "商户标识错误");
        return list(all("ads").stream().map(a -> obj("id", id(a), "link", s(a, "link"), "img", url(s(a, "img")))));
    }

    private JsonElement booking(Req r) {
        String name = r.need("name"), school = r.need("school"), sex = r.need("sex");
        LocalDate birthday = date(r.need("birthday"));
        if (birthday.isAfter(LocalDate.now())) throw new Fail("10000", "生日不能晚于今天");
        if (!sex.matches("[12]")) throw new Fail("10000", "参数错误：sex");
        JsonObject b = obj("id", "b" + next(), "family", id(r.fam), "name", name, "birthday", birthday.toString(), "school", school,
                "sex", sex, "create_at", LocalDateTime.now().format(MINUTE));
        st.getAsJsonArray("bookings").add(b);
        return obj("id", id(b));
    }

    // ---- points, messages, entries, growth

    private JsonElement points(Req r) {
        String sid = id(myStudent(r, r.need("sid"))), type = r.need("type");
        List<JsonObject> rows = all("points").stream().filter(p -> s(p, "sid").equals(sid) && s(p, "revenue_type").equals(type))
                .sorted(Comparator.comparing((JsonObject p) -> s(p, "date") + s(p, "at")).reversed()).collect(Collectors.toList());
        return obj("list", page(rows, r, "pagesize").stream().map(p -> obj("revenue_type", s(p, "revenue_type"),
                "classhourinfo", s(p, "info"), "execution_time", s(p, "date") + " " + s(p, "at"), "integral", s(p, "integral")))
                .collect(JsonArray::new, JsonArray::add, JsonArray::addAll), "integral", String.valueOf(integral(sid)));
    }

    private List<JsonObject> myMessages(Req r, String classify) {
        return all("messages").stream().filter(m -> s(m, "family").equals(id(r.fam)) && s(m, "classify_id").equals(classify))
                .sorted(Comparator.comparing((JsonObject m) -> s(m, "date") + s(m, "at")).reversed()).collect(Collectors.toList());
    }

    private JsonElement messageClasses(Req r) {
        return list(all("message_classes").stream().map(c -> {
            List<JsonObject> ms = myMessages(r, id(c));
            JsonObject last = ms.isEmpty() ? null : ms.get(0);
            return obj("id", id(c), "name", s(c, "name"), "type", s(c, "type"),
                    "intro", last == null ? "暂无消息" : s(last.getAsJsonObject("content"), "title").isEmpty() ? s(last, "title") : s(last.getAsJsonObject("content"), "title"),
                    "total", String.valueOf(ms.stream().filter(m -> !"1".equals(s(m, "read"))).count()),
                    "create_at", last == null ? "" : s(last, "date") + " " + s(last, "at"));
        }));
    }

    private JsonElement messages(Req r) {
        JsonObject c = byId("message_classes", r.need("classify_id"));
        if (c == null) throw new Fail("20060", "消息分类不存在");
        List<JsonObject> rows = page(myMessages(r, id(c)), r, "page_size");
        JsonArray out = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject m = rows.get(i);
            out.add(obj("id", id(m), "title", s(m, "title"), "type", s(m, "type"), "remark", s(m, "remark"), "image", url(s(m, "image")),
                    "push_time", s(m, "date") + " " + s(m, "at"), "message_id", s(m, "message_id"), "classify_id", id(c),
                    "jump_url", s(m, "jump_url"), "classify", s(c, "name"), "content", contentView(m.getAsJsonObject("content")),
                    "isflage", s(m, "sid").isEmpty() || s(m, "sid").equals(defaultSid(r.fam)) ? "1" : "2"));
        }
        return obj("list", out);
    }

    private JsonObject contentView(JsonObject c) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"title", "intro", "remark", "name", "integral", "integral_type", "content"}) o.addProperty(k, s(c, k));
        o.add("keyword", StandInServer.arr(c == null ? new JsonObject() : c, "keyword"));
        return o;
    }

    private JsonElement readMessages(Req r) {
        boolean allOf = "1".equals(r.p("is_all"));
        String tag = allOf ? r.need("tag_id") : "", id = allOf ? "" : r.need("id");
        all("messages").stream().filter(m -> s(m, "family").equals(id(r.fam)) && (allOf ? s(m, "classify_id").equals(tag) : id(m).equals(id)))
                .forEach(m -> m.addProperty("read", "1"));
        return new JsonObject();
    }

    private JsonElement entries(Req r) {
        String month = r.need("date");
        if (!month.matches("\\d{4}-\\d{2}")) throw new Fail("10000", "参数错误：date");
        List<JsonObject> rows = all("entries").stream().filter(e -> ownsStudent(r.fam, s(e, "sid")) && s(e, "date").startsWith(month + "-"))
                .sorted(Comparator.comparing((JsonObject e) -> s(e, "date") + s(e, "at")).reversed()).collect(Collectors.toList());
        return obj("list", page(rows, r, "page_size").stream().map(e -> obj("id", id(e), "date", s(e, "date") + " " + s(e, "at"),
                "student_name", s(byId("students", s(e, "sid")), "name"), "parent_name", s(e, "parent_name"),
                "appellation", s(e, "appellation"), "classify", s(e, "classify"))).collect(JsonArray::new, JsonArray::add, JsonArray::addAll));
    }

    private JsonElement growth(Req r) {
        if (r.fam == null || r.p("sid").isEmpty()) return obj("list", new JsonArray());
        String sid = id(myStudent(r, r.p("sid"))), iid = r.p("iid"), kemu = r.p("subject_id");
        List<JsonObject> rows = all("growth").stream().filter(g -> s(g, "sid").equals(sid) && (iid.isEmpty() || s(g, "iid").equals(iid))
                && (kemu.isEmpty() || s(g, "kemu").equals(kemu))).sorted(Comparator.comparing((JsonObject g) -> s(g, "date") + s(g, "at")).reversed())
                .collect(Collectors.toList());
        return obj("list", page(rows, r, "pagesize").stream().map(g -> {
            JsonObject t = byId("teachers", s(g, "teacher"));
            JsonArray fs = new JsonArray();
            for (JsonElement f : StandInServer.arr(g, "files")) fs.add(fileView(byId("files", f.getAsString()), "2"));
            return obj("id", id(g), "admin_name", s(t, "name"), "admin_sex", s(t, "sex"), "admin_avatar", url(s(t, "avatar")),
                    "create_at", s(g, "date") + " " + s(g, "at"), "star", s(g, "star"), "status", s(g, "status"),
                    "classify_name", s(g, "classify_name"), "content", s(g, "content"), "type", s(g, "type"), "file_url", fs, "tag", g.get("tags"));
        }).collect(JsonArray::new, JsonArray::add, JsonArray::addAll));
    }

    // ---- me, family, settings

    private JsonElement me(Req r) {
        JsonObject f = r.fam;
        JsonArray ss = new JsonArray();
        students(f).forEach(s -> ss.add(studentView(s, f)));
        return obj("familyname", familyName(f), "mobile", s(f, "mobile"), "kefu_mobile", s(st, "kefu_mobile"), "task_id", "",
                "is_payclass", payClass(f), "avatar", url(s(f, "avatar")), "sex", s(f, "sex"), "default_sid", defaultSid(f),
                "touxiang", s(f, "avatar"), "is_modify", s(f, "is_modify"), "studentinfo", ss);
    }

    private JsonElement updateFamily(Req r) {
        String name = r.need("name"), sex = r.need("sex"), avatar = stored(r.p("avatar"));
        if (!sex.matches("[12]")) throw new Fail("10000", "参数错误：sex");
        r.fam.addProperty("name", name);
        r.fam.addProperty("sex", sex);
        if (!avatar.isEmpty()) r.fam.addProperty("avatar", avatar);
        r.fam.addProperty("is_modify", "0");
        return new JsonObject();
    }

    private JsonElement pushSwitch(Req r) {
        String status = r.need("status");
        if (!status.matches("[01]")) throw new Fail("10000", "参数错误：status");
        r.fam.addProperty("is_open", status);
        return obj("is_open", status);
    }

    private JsonElement feedback(Req r) {
        String intro = r.need("introduce"), tagName = r.need("tag_name");
        if (first("tags", t -> s(t, "type").equals("7") && s(t, "name").equals(tagName)) == null) throw new Fail("10000", "反馈类型不存在");
        JsonArray img = r.p("img").isEmpty() ? new JsonArray() : jsonArray(r, "img");
        for (JsonElement i : img) held(i.getAsString());
        JsonObject fb = obj("id", "fb" + next(), "family", id(r.fam), "tag_id", r.p("tag_id"), "tag_name", tagName, "introduce", intro,
                "img", img, "create_at", LocalDateTime.now().format(MINUTE));
        st.getAsJsonArray("feedback").add(fb);
        return obj("id", id(fb));
    }

    private JsonElement editStudent(Req r) {
        JsonObject s = myStudent(r, r.need("sid"));
        String sex = r.need("sex");
        LocalDate birthday = date(r.need("birthday"));
        if (!sex.matches("[12]")) throw new Fail("10000", "参数错误：sex");
        String avatar = stored(r.p("avatar")), headimg = stored(r.p("headimg"));
        s.addProperty("sex", sex);
        s.addProperty("birthday", birthday.toString());
        if (!avatar.isEmpty()) s.addProperty("avatar", avatar);
        if (!headimg.isEmpty()) s.addProperty("headimg", headimg);
        for (String k : HEALTH) if (r.p.containsKey(k)) s.addProperty(k, r.p(k).trim());
        for (String k : FLAGS) if (r.p.containsKey(k)) s.addProperty(k, "1".equals(r.p(k)) ? "1" : "0");
        if (!r.p("tag").isEmpty()) {
            JsonArray tags = new JsonArray();
            String tag = r.p("tag");
            for (String n : tag.startsWith("[") ? StandInServer.GSON.fromJson(tag, String[].class) : tag.split(",")) {
                JsonObject t = first("tags", o -> s(o, "type").equals("11") && s(o, "name").equals(n.trim()));
                if (t == null) throw new Fail("10000", "标签不存在：" + n);
                tags.add(id(t));
            }
            s.add("tags", tags);
        }
        s.addProperty("is_agree", "1");
        return new JsonObject();
    }

    private JsonObject memberView(JsonObject m) {
        JsonArray ss = new JsonArray();
        for (JsonElement e : StandInServer.arr(m, "students")) {
            String sid = s(e.getAsJsonObject(), "sid"), name = s(byId("students", sid), "name");
            ss.add(obj("sid", sid, "name", name, "Name", name, "chenghu", s(e.getAsJsonObject(), "chenghu")));
        }
        String card = s(m, "id_card"), age = "";
        if (card.length() == 18) {
            try {
                age = String.valueOf(java.time.Period.between(LocalDate.parse(card.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE), LocalDate.now()).getYears());
            } catch (DateTimeParseException ignored) {
            }
        }
        return obj("id", id(m), "name", s(m, "name"), "avatar", url(s(m, "avatar")), "is_auth", s(m, "is_auth"), "mobile", hide(s(m, "mobile")),
                "appellation", ss.size() > 0 ? s(ss.get(0).getAsJsonObject(), "chenghu") : "", "age", age, "mobile_ex", s(m, "mobile"),
                "student_name", ss, "id_card", card, "is_main", "0", "touxiang", s(m, "avatar"));
    }

    private JsonElement bindMember(Req r) {
        JsonArray links = new JsonArray();
        for (JsonElement e : jsonArray(r, "studentinfo")) {
            String sid = s(e.getAsJsonObject(), "sid"), chenghu = s(e.getAsJsonObject(), "chenghu");
            myStudent(r, sid);
            if (chenghu.isEmpty()) throw new Fail("10000", "请选择称呼");
            links.add(obj("sid", sid, "chenghu", chenghu));
        }
        if (links.size() == 0) throw new Fail("10000", "请至少关联一个学生");
        String id = r.p("id");
        JsonObject m = id.isEmpty() ? null : myMember(r, id);
        if (m == null || !"1".equals(s(m, "is_auth"))) {
            String name = r.need("name"), mobile = mobile(r), card = r.need("pincodes").toUpperCase(Locale.ROOT), avatar = stored(r.need("avatar"));
            if (!card.matches("\\d{17}[\\dX]")) throw new Fail("10000", "身份证号格式不正确");
            try {
                LocalDate.parse(card.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            } catch (DateTimeParseException e) {
                throw new Fail("10000", "身份证号格式不正确");
            }
            if (m == null) {
                m = obj("id", "m" + next(), "family", id(r.fam));
                st.getAsJsonArray("members").add(m);
            }
            for (String[] kv : new String[][]{{"name", name}, {"mobile", mobile}, {"id_card", card}, {"avatar", avatar}, {"is_auth", "0"}})
                m.addProperty(kv[0], kv[1]);
        }
        m.add("students", links);
        return obj("id", id(m));
    }

    private JsonElement studentsByMobile(Req r) {
        String mobile = mobile(r);
        checkCode(mobile, r.need("code"));
        r.ses.addProperty("verified_mobile", mobile);
        return list(all("students").stream().filter(s -> s(s, "mobile").equals(mobile)).map(s -> obj("id", id(s), "name", s(s, "name"),
                "relationship", s(s, "relationship"), "is_bang", ownsStudent(r.fam, id(s)) ? "1" : "0")));
    }

    private JsonElement bindStudents(Req r) {
        String mobile = s(r.ses, "verified_mobile");
        if (mobile.isEmpty()) throw new Fail("20061", "请先验证手机号");
        List<String> chosen = new ArrayList<>();
        for (JsonElement e : jsonArray(r, "sinfo")) if ("1".equals(s(e.getAsJsonObject(), "is_bang"))) chosen.add(s(e.getAsJsonObject(), "sid"));
        List<JsonObject> found = all("students").stream().filter(s -> s(s, "mobile").equals(mobile)).collect(Collectors.toList());
        for (String sid : chosen) if (found.stream().noneMatch(s -> id(s).equals(sid))) throw new Fail("20020", "学生信息不存在");
        JsonArray links = StandInServer.arr(r.fam, "students");
        for (JsonObject s : found) {
            JsonElement link = null;
            for (JsonElement l : links) if (s(l.getAsJsonObject(), "sid").equals(id(s))) link = l;
            if (chosen.contains(id(s)) && link == null) links.add(obj("sid", id(s), "appellation", ""));
            if (!chosen.contains(id(s)) && link != null) links.remove(link);
        }
        r.fam.addProperty("default_sid", defaultSid(r.fam));
        return new JsonObject();
    }

    private JsonElement orders(Req r) {
        String sid = id(myStudent(r, r.need("sid")));
        return list(all("orders").stream().filter(o -> s(o, "sid").equals(sid)).sorted(Comparator.comparing((JsonObject o) -> s(o, "date") + s(o, "at")).reversed()).map(o -> {
            JsonArray items = o.getAsJsonArray("items");
            double amount = 0, refund = 0;
            for (JsonElement i : items) {
                amount += Double.parseDouble(s(i.getAsJsonObject(), "price"));
                refund += Double.parseDouble(s(i.getAsJsonObject(), "tuikuan_price"));
            }
            return obj("id", id(o), "order_no", s(o, "order_no"), "create_at", s(o, "date") + " " + s(o, "at"),
                    "amount", String.format(Locale.ROOT, "%.2f", amount), "tuikuan_price", String.format(Locale.ROOT, "%.2f", refund),
                    "classcount", String.valueOf(items.size()), "status", s(o, "status"),
                    "classname", items.size() == 0 ? "" : s(byId("classes", s(items.get(0).getAsJsonObject(), "class")), "class_name"));
        }));
    }

    private JsonElement orderInfo(Req r) {
        JsonObject o = byId("orders", r.need("oid"));
        if (o == null || !ownsStudent(r.fam, s(o, "sid"))) throw new Fail("20070", "订单不存在");
        return list(items(o).map(i -> {
            JsonObject c = byId("classes", s(i, "class"));
            long scheduled = hours(h -> s(h, "class").equals(id(c))).size();
            return obj("id", id(i), "iname", name("institutions", s(c, "iid")), "kemu_name", name("subjects", s(c, "kemu")),
                    "zikemu_name", s(c, "zikemu_name"), "type", s(c, "type"), "property", s(c, "curriculum"), "name", s(c, "class_name"),
                    "class_hour", s(c, "hours_number"), "unit_price", s(i, "unit_price"), "price", s(i, "price"),
                    "status", scheduled > 0 ? "1" : "0", "youhui_price", s(i, "youhui_price"), "tuikuan_hours", s(i, "tuikuan_hours"),
                    "tuikuan_price", s(i, "tuikuan_price"), "studentClassid", id(c), "tui_status", s(i, "tui_status"),
                    "schedule_hours", String.valueOf(scheduled), "max_people", s(c, "max_people"), "validity_end_at", s(i, "validity_date"));
        }));
    }

    private static java.util.stream.Stream<JsonObject> items(JsonObject o) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray("items")) l.add(e.getAsJsonObject());
        return l.stream();
    }

    // ---- views and computed values

    private JsonObject studentView(JsonObject s, JsonObject fam) {
        String sid = id(s);
        JsonArray tags = new JsonArray();
        for (JsonElement t : StandInServer.arr(s, "tags")) tags.add(s(byId("tags", t.getAsString()), "name"));
        String appellation = "";
        for (JsonElement l : StandInServer.arr(fam, "students"))
            if (s(l.getAsJsonObject(), "sid").equals(sid)) appellation = s(l.getAsJsonObject(), "appellation");
        int integral = integral(sid);
        JsonObject o = obj("id", sid, "sid", sid, "name", s(s, "name"), "sex", s(s, "sex"), "avatar", url(s(s, "avatar")),
                "touxiang", s(s, "avatar"), "integral", String.valueOf(integral),
                "school_age", String.valueOf(java.time.temporal.ChronoUnit.DAYS.between(LocalDate.parse(s(s, "joined_date")), LocalDate.now())),
                "star", s(s, "star"), "is_default", sid.equals(defaultSid(fam)) ? "1" : "0", "shengyu_hour", String.valueOf(remaining(sid)),
                "tag", tags, "task_status", "0", "level", "LV" + (integral / 50 + 1), "isSelect", "0", "appellation", appellation,
                "pappellation", "", "birthday", s(s, "birthday"), "headimg", s(s, "headimg"), "headimg_http", url(s(s, "headimg")),
                "is_agree", s(s, "is_agree"));
        for (String k : HEALTH) o.addProperty(k, s(s, k));
        for (String k : FLAGS) o.addProperty(k, s(s, k));
        return o;
    }

    private JsonObject hourView(JsonObject h) {
        JsonObject c = cls(h);
        List<JsonObject> sameClass = hours(o -> s(o, "class").equals(s(h, "class")));
        JsonArray teachers = new JsonArray();
        for (JsonElement t : StandInServer.arr(h, "teachers")) {
            JsonObject tt = byId("teachers", t.getAsString());
            teachers.add(obj("name", s(tt, "name"), "avatar", url(s(tt, "avatar"))));
        }
        boolean notStarted = "0".equals(s(h, "hourstatus")) && "0".equals(s(h, "status"));
        JsonObject z = h.has("zuoye") ? h.getAsJsonObject("zuoye") : null;
        return obj("id", id(h), "class_hour_name", "第" + (sameClass.indexOf(h) + 1) + "课时", "hourname", s(h, "title"),
                "class_date", s(h, "date"), "team_name", s(c, "team_name"), "beizhu", s(h, "beizhu"), "time", s(h, "time"),
                "classhourid", id(h), "status", s(h, "status"), "teacherinfo", teachers, "hourstatus", s(h, "hourstatus"),
                "is_ban", s(h, "is_ban").isEmpty() ? "0" : s(h, "is_ban"), "room_name", s(h, "room"),
                "is_zuoye", z != null ? "1" : "0",
                "is_ziliao", StandInServer.arr(h, "ziliao").size() + StandInServer.arr(h, "extension").size() > 0 ? "1" : "0",
                "is_qing", notStarted && s(h, "date").compareTo(LocalDate.now().toString()) >= 0 ? "1" : "0", "qing_time", "",
                "is_pingjia", "0", "is_bu", "1".equals(s(h, "is_bu")) ? "1" : "0", "make_class_name", s(h, "make_class_name"),
                "make_class_at", s(h, "make_class_date").isEmpty() ? "" : s(h, "make_class_date") + " " + s(h, "make_class_time"),
                "make_class_key", s(h, "make_class_key"), "leave_reason", s(h, "leave_reason"),
                "leave_at", s(h, "leave_at").isEmpty() && h.has("leave_at_date") ? s(h, "leave_at_date") + " " + s(h, "leave_at_time") : s(h, "leave_at"));
    }

    private JsonObject tagView(JsonObject t) {
        return obj("id", id(t), "name", s(t, "name"), "remark_status", s(t, "remark_status"), "tag_array", t.get("tag_array"));
    }

    private JsonObject idName(JsonObject o) {
        return obj("id", id(o), "name", s(o, "name"));
    }

    /** The class hours matching the filter, by date and time. */
    private List<JsonObject> hours(Predicate<JsonObject> f) {
        return all("hours").stream().filter(f).sorted(Comparator.comparing((JsonObject h) -> s(h, "date") + s(h, "time"))).collect(Collectors.toList());
    }

    private JsonArray hourList(Predicate<JsonObject> f) {
        JsonArray a = new JsonArray();
        hours(f).forEach(h -> a.add(hourView(h)));
        return a;
    }

    private JsonObject cls(JsonObject h) {
        return byId("classes", s(h, "class"));
    }

    private String sidOf(JsonObject h) {
        return s(cls(h), "sid");
    }

    /** Hours taken from the class: in class, ended, truant or finished. */
    private int used(String classId) {
        return hours(h -> s(h, "class").equals(classId) && (s(h, "hourstatus").matches("[23]")
                || "0".equals(s(h, "hourstatus")) && s(h, "status").matches("[12]"))).size();
    }

    private int remaining(String sid) {
        return all("classes").stream().filter(c -> s(c, "sid").equals(sid)).mapToInt(c -> Integer.parseInt(s(c, "hours_number")) - used(id(c))).sum();
    }

    private int integral(String sid) {
        return all("points").stream().filter(p -> s(p, "sid").equals(sid))
                .mapToInt(p -> ("2".equals(s(p, "revenue_type")) ? -1 : 1) * Integer.parseInt(s(p, "integral"))).sum();
    }

    private List<JsonObject> students(JsonObject fam) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : StandInServer.arr(fam, "students")) {
            JsonObject s = byId("students", s(e.getAsJsonObject(), "sid"));
            if (s != null) l.add(s);
        }
        return l;
    }

    private boolean ownsStudent(JsonObject fam, String sid) {
        return students(fam).stream().anyMatch(s -> id(s).equals(sid));
    }

    private String defaultSid(JsonObject fam) {
        String sid = s(fam, "default_sid");
        if (ownsStudent(fam, sid)) return sid;
        List<JsonObject> l = students(fam);
        return l.isEmpty() ? "" : id(l.get(0));
    }

    private String payClass(JsonObject fam) {
        return students(fam).stream().anyMatch(s -> first("classes", c -> s(c, "sid").equals(id(s))) != null) ? "1" : "0";
    }

    private String familyName(JsonObject fam) {
        String m = s(fam, "mobile");
        return s(fam, "name").isEmpty() ? "家长" + m.substring(Math.max(0, m.length() - 4)) : s(fam, "name");
    }

    private JsonObject myStudent(Req r, String sid) {
        if (!ownsStudent(r.fam, sid)) throw new Fail("20020", "学生信息不存在");
        return byId("students", sid);
    }

    private JsonObject myHour(Req r, String id, String sid) {
        JsonObject h = byId("hours", id);
        if (h == null || !ownsStudent(r.fam, sidOf(h)) || sid != null && !sidOf(h).equals(sid)) throw new Fail("20022", "课时不存在");
        return h;
    }

    private JsonObject myMember(Req r, String id) {
        JsonObject m = byId("members", id);
        if (m == null || !s(m, "family").equals(id(r.fam))) throw new Fail("20080", "家庭成员不存在");
        return m;
    }

    private JsonObject famByMobile(String mobile) {
        return first("families", f -> s(f, "mobile").equals(mobile));
    }

    /** A path the server holds (empty stays empty). */
    private String stored(String path) {
        return path.isEmpty() ? path : held(path);
    }

    private String held(String path) {
        if (!srv.files.containsKey(path)) throw new Fail("20040", "文件不存在：" + path);
        return path;
    }

    /** The parameter parsed as a JSON array (of objects or strings). */
    private JsonArray jsonArray(Req r, String k) {
        String v = r.need(k);
        try {
            return JsonParser.parseString(v).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Fail("10000", "参数错误：" + k);
        }
    }

    private LocalDate date(String d) {
        try {
            String[] p = d.trim().split("-");
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (RuntimeException e) {
            throw new Fail("10000", "日期格式不正确：" + d);
        }
    }

    private List<JsonObject> page(List<JsonObject> rows, Req r, String sizeKey) {
        int page, size;
        try {
            page = r.p("page").isEmpty() ? 1 : Integer.parseInt(r.p("page"));
            size = r.p(sizeKey).isEmpty() ? 20 : Integer.parseInt(r.p(sizeKey));
        } catch (NumberFormatException e) {
            throw new Fail("10000", "分页参数错误");
        }
        int from = Math.max(0, (page - 1) * size);
        return from >= rows.size() || size <= 0 ? new ArrayList<>() : rows.subList(from, Math.min(rows.size(), from + size));
    }

    private String url(String path) {
        if (path.isEmpty() || path.startsWith("http")) return path;
        try {
            return s(st, "file_base") + new URI(null, null, path, null).toASCIIString();
        } catch (URISyntaxException e) {
            return s(st, "file_base") + path;
        }
    }

    private static String hide(String m) {
        return m.length() == 11 ? m.substring(0, 3) + "****" + m.substring(7) : m;
    }

    private String name(String table, String id) {
        return s(byId(table, id), "name");
    }

    private int next() {
        return ++seq + 1000;
    }

    // ---- JSON helpers

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean contains(JsonArray a, String v) {
        for (JsonElement e : a) if (e.getAsString().equals(v)) return true;
        return false;
    }

    private static String id(JsonObject o) {
        return s(o, "id");
    }

    private List<JsonObject> all(String table) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : StandInServer.arr(st, table)) l.add(e.getAsJsonObject());
        return l;
    }

    private JsonObject first(String table, Predicate<JsonObject> f) {
        for (JsonObject o : all(table)) if (f.test(o)) return o;
        return null;
    }

    private JsonObject byId(String table, String id) {
        return first(table, o -> id(o).equals(id));
    }

    private static JsonObject list(java.util.stream.Stream<JsonObject> items) {
        return obj("list", items.collect(JsonArray::new, JsonArray::add, JsonArray::addAll));
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else o.addProperty((String) kv[i], v == null ? "" : String.valueOf(v));
        }
        return o;
    }
}
