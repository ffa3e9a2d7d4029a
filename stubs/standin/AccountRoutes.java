/*
 * Part of the stand-in server (see StandInServer): accounts (register with a code, login, password change and reset) and daily sign-ins.
 */
package standin;

import com.alibaba.fastjson.JSONObject;
import com.gartevia.config.AppUrl;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Random;

/**
 * Keeps all account state in the StandInServer's named lists (users, sms and signins), each route
 * reading and changing those lists in place. No text message is sent anywhere: sms() only appends
 * the code or new password to the sms list, where a test can read it before calling
 * mobile_register, which accepts only the last code stored for that mobile and removes it once
 * used. Each new user's auto_token is "token" followed by its uid.
 */
class AccountRoutes {

    private static final Random RANDOM = new Random();

    static void register(final StandInServer s) {
        // username is the registered mobile
        s.on(AppUrl.URL_HOST + "/mapi/apptoken001/login", req -> {
            JSONObject user = s.find("users", "mobile", req.param("username"));
            if (user == null || !user.getString("password").equals(req.param("password"))) {
                return StandInServer.fail(1002, "用户名或密码错误");
            }
            return StandInServer.ok(userView(user), "登录成功");
        });

        // a 6-digit code per mobile, kept in the "sms" list (the last one sent counts)
        s.on(AppUrl.URL_HOST + "/mapi/apptoken001/mobile_reg_valicode", req -> {
            String mobile = req.param("mobile");
            if (mobile == null || !mobile.matches("1[3-9]\\d{9}")) {
                return StandInServer.fail(6001, "手机号码不合法");
            }
            if (!mobile.matches("1(3\\d|4[57]|5[0-35-9]|7[0678]|8\\d)\\d{8}")) {
                return StandInServer.fail(6002, "手机号码有误");
            }
            if (s.find("users", "mobile", mobile) != null) {
                return StandInServer.fail(6003, "该手机号码已注册");
            }
            // The random code is only stored, not delivered. Asking again for the same mobile adds
            // a second entry, and lastSms then matches only the newer one.
            sms(s, mobile, "valicode", String.format("%06d", RANDOM.nextInt(1000000)));
            return StandInServer.ok(null, "验证码已发送");
        });

        s.on(AppUrl.URL_HOST + "/mapi/apptoken001/mobile_register", req -> {
            String mobile = req.param("mobile");
            String password = req.param("password");
            JSONObject code = lastSms(s, mobile, "valicode");
            if (code == null || !code.getString("text").equals(req.param("valicode"))) {
                return StandInServer.fail(5005, "无效的验证码");
            }
            if (s.find("users", "mobile", mobile) != null) {
                return StandInServer.fail(6003, "该手机号码已注册");
            }
            if (password == null || password.length() < 6) {
                return StandInServer.fail(5001, "密码长度不能少于6位");
            }
            s.list("sms").remove(code);
            JSONObject user = new JSONObject(true);
            String uid = s.nextId("users", "uid");
            user.put("uid", uid);
            user.put("name", mobile);
            user.put("mobile", mobile);
            user.put("password", password);
            user.put("auto_token", "token" + uid);
            user.put("is_retail", "0");
            user.put("mail", "");
            user.put("picture", "");
            user.put("gender", "");
            user.put("birthday", "");
            s.list("users").add(user);
            return StandInServer.ok(userView(user), "注册成功");
        });

        // role user: accounts that are not store owners; the new password goes out by SMS
        s.on(AppUrl.URL_HOST + "/mapi/apptoken001/find/password", req -> {
            JSONObject user = s.find("users", "mobile", req.param("phone"));
            String retail = "user".equals(req.param("role")) ? "0" : "1";
            if (user == null || !retail.equals(user.getString("is_retail"))) {
                return StandInServer.fail(1, "该手机号码未注册");
            }
            String password = String.format("%06d", RANDOM.nextInt(1000000));
            user.put("password", password);
            sms(s, user.getString("mobile"), "password", password);
            return StandInServer.ok(null, "新密码已发送到您的手机");
        });

        s.on(AppUrl.URL_HOST + "/mapi/apptoken001/{}/update_password", req -> {
            JSONObject user = s.userByToken(req.var(0));
            if (user == null) {
                return StandInServer.fail(1, "请重新登录");
            }
            if (!user.getString("password").equals(req.param("opasswd"))) {
                return StandInServer.fail(1, "原密码错误");
            }
            String password = req.param("npasswd");
            if (password == null || password.length() < 6 || password.length() > 20) {
                return StandInServer.fail(1, "新密码长度为6-20位");
            }
            user.put("password", password);
            return StandInServer.ok(null, "密码修改成功");
        });

        s.on(AppUrl.URL_HOST + "/mapi/apptoken001/{}/user_qiandao_detail", req -> {
            JSONObject user = s.userByToken(req.var(0));
            if (user == null) {
                return StandInServer.fail(1, "请重新登录");
            }
            return StandInServer.ok(signins(s, user));
        });

        // one sign-in per user and day
        s.on(AppUrl.URL_HOST + "/mapi/apptoken001/{}/user_qiandao", req -> {
            JSONObject user = s.userByToken(req.var(0));
            if (user == null) {
                return StandInServer.fail(1, "请重新登录");
            }
            if ("1".equals(signins(s, user).getString("isqiandao"))) {
                return StandInServer.fail(1, "今天已经签到过了");
            }
            JSONObject signin = new JSONObject(true);
            signin.put("uid", user.getString("uid"));
            signin.put("created", String.valueOf(System.currentTimeMillis() / 1000));
            s.list("signins").add(signin);
            JSONObject result = signins(s, user);
            result.put("created", signin.getString("created"));
            return StandInServer.ok(result, "签到成功");
        });
    }

    /** The user as the app's UserMoudel reads it (no password). */
    private static JSONObject userView(JSONObject user) {
        JSONObject v = new JSONObject(true);
        for (String key : new String[] { "uid", "name", "mail", "mobile", "picture", "gender", "birthday", "auto_token", "is_retail" }) {
            v.put(key, user.getString(key));
        }
        return v;
    }

    private static void sms(StandInServer s, String mobile, String type, String text) {
        JSONObject m = new JSONObject(true);
        m.put("mobile", mobile);
        m.put("type", type);
        m.put("text", text);
        s.list("sms").add(m);
    }

    private static JSONObject lastSms(StandInServer s, String mobile, String type) {
        JSONObject last = null;
        for (Object o : s.list("sms")) {
            JSONObject m = (JSONObject) o;
            if (m.getString("mobile").equals(mobile) && type.equals(m.getString("type"))) {
                last = m;
            }
        }
        return last;
    }

    private static LocalDate day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** The user's sign-in count, the time of the last one (seconds, "0" for none) and whether it was today. */
    private static JSONObject signins(StandInServer s, JSONObject user) {
        int total = 0;
        long latest = 0;
        for (Object o : s.list("signins")) {
            JSONObject signin = (JSONObject) o;
            if (user.getString("uid").equals(signin.getString("uid"))) {
                total++;
                latest = Math.max(latest, signin.getLongValue("created"));
            }
        }
        boolean today = total > 0 && day(latest * 1000).equals(day(System.currentTimeMillis()));
        JSONObject result = new JSONObject(true);
        result.put("total_times", String.valueOf(total));
        result.put("latest_qiandao_time", String.valueOf(latest));
        result.put("isqiandao", today ? "1" : "0");
        return result;
    }
}
