package standin;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Routes of the accounts area (UserManager, comment.app.example/appapi/api.s?h=...): users ("users": numeric id, mobile,
 * passwd as the app sends it, name, openId, headImgUrl, source), the SMS codes the service would send
 * ("sms_codes": mobile, code; a try reads the code there) and the login session. The app's client keeps no
 * cookie, and the stand-in has one client, so the session is the last login it answered ("session": openId);
 * ModifyUserHandler and UpdateTokenHandler act on that user. Several calls are https: HttpsTunnel takes them.
 */
final class UserRoutes {
    private static final String HOST = "comment.app.example";
    private static final String API = "/appapi/api.s?h=";
    private static final Random RANDOM = new Random();

    private UserRoutes() {
    }

    static void register(final StandInServer s) throws Exception {
        HttpsTunnel.start(s.port());
        final Store store = s.store;
        // sendValidCode (digest = MD5(salt + mobile + "2017"), mobile, salt): keeps a new 6-digit code.
        s.on(HOST, API + "SendValidCodeUpdateHandler", req -> {
            String mobile = req.param("mobile", "");
            if (!md5(req.param("salt", "") + mobile + "2017").equalsIgnoreCase(req.param("digest", ""))) {
                return Response.error(403, "请求无效");
            }
            store.remove("sms_codes", "mobile", mobile);
            store.add("sms_codes", record("mobile", mobile, "code", String.format("%06d", RANDOM.nextInt(1000000))));
            return Response.ok();
        });
        // registerUser (mobile, validCode, passwd, name URL-encoded once more).
        s.on(HOST, API + "RegUserHandler", req -> {
            String mobile = req.param("mobile", "");
            if (!takeCode(store, mobile, req.param("validCode"))) {
                return Response.error(400, "验证码错误");
            }
            if (store.find("users", "mobile", mobile) != null) {
                return Response.error(409, "该手机号已注册");
            }
            store.add("users", record("mobile", mobile, "passwd", req.param("passwd"), "name", decode(req.param("name")),
                    "openId", "tata:" + mobile, "headImgUrl", "", "source", "tata"));
            return Response.ok();
        });
        // updatePassword (mobile, validCode, passwd).
        s.on(HOST, API + "UpdateUserPasswdHandler", req -> {
            String mobile = req.param("mobile", "");
            if (!takeCode(store, mobile, req.param("validCode"))) {
                return Response.error(400, "验证码错误");
            }
            if (store.update("users", "mobile", mobile, record("passwd", req.param("passwd"))) == 0) {
                return Response.error(404, "该手机号未注册");
            }
            return Response.ok();
        });
        // loginTata (mobile, passwd): the user's openId, name and headImgUrl.
        s.on(HOST, API + "LoginTataUserHandler", req -> {
            Map<String, Object> user = store.find("users", "mobile", req.param("mobile", ""));
            if (user == null || !String.valueOf(user.get("passwd")).equals(req.param("passwd"))) {
                return Response.error(401, "手机号或密码错误");
            }
            startSession(store, user.get("openId"));
            return Response.ok("openId", user.get("openId"), "name", user.get("name"), "headImgUrl", user.get("headImgUrl"));
        });
        // syncLogin (the saved user's fields): a known user, or a new one signed in elsewhere, is logged in; answers its numeric id.
        s.on(HOST, API + "LoginHandler", req -> {
            String openId = req.param("openId", "");
            if (openId.isEmpty()) {
                return Response.error(400, "用户信息不全");
            }
            Map<String, Object> user = store.find("users", "openId", openId);
            if (user == null && "tata".equals(req.param("source"))) {
                return Response.error(404, "用户不存在");
            }
            if (user == null) {
                user = store.add("users", record("openId", openId, "name", req.param("nickname"),
                        "headImgUrl", req.param("avatarUrl", ""), "source", req.param("source")));
            }
            startSession(store, openId);
            return Response.ok("userId", user.get("id"));
        });
        // modifyUser (uName, uPhotoUrl, both URL-encoded once more): the session's user.
        s.on(HOST, API + "ModifyUserHandler", req -> {
            Object openId = sessionUser(store);
            if (openId == null) {
                return Response.error(401, "请先登录");
            }
            store.update("users", "openId", openId, record("name", decode(req.param("uName")),
                    "headImgUrl", decode(req.param("uPhotoUrl"))));
            return Response.ok();
        });
        // uploadDeviceToken (deviceToken, URL-encoded once more): kept on the session's user.
        s.on(HOST, API + "UpdateTokenHandler", req -> {
            Object openId = sessionUser(store);
            if (openId != null) {
                store.update("users", "openId", openId, record("deviceToken", decode(req.param("deviceToken"))));
            }
            return Response.ok();
        });
    }

    /** True when code is the one kept for mobile; a code is used once. */
    private static boolean takeCode(Store store, String mobile, String code) {
        Map<String, Object> kept = store.find("sms_codes", "mobile", mobile);
        if (kept == null || !String.valueOf(kept.get("code")).equals(code)) {
            return false;
        }
        store.remove("sms_codes", "mobile", mobile);
        return true;
    }

    private static void startSession(Store store, Object openId) {
        synchronized (store) {
            store.all("session").clear();
            store.add("session", record("openId", openId));
        }
    }

    private static Object sessionUser(Store store) {
        synchronized (store) {
            List<Map<String, Object>> session = store.all("session");
            return session.isEmpty() ? null : session.get(0).get("openId");
        }
    }

    private static Map<String, Object> record(Object... keyValues) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keyValues.length; i += 2) {
            r.put((String) keyValues[i], keyValues[i + 1]);
        }
        return r;
    }

    private static String decode(String s) {
        return s == null ? null : URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
