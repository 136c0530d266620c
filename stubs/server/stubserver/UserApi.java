// Part of the backend stand-in for tests/local runs: user paths (SMS codes, register, login,
// passwords, avatar, badges); one SMS code per phone a minute. Passwords are the MD5 hex the app sends, compared ignoring case.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.Map;

import static stubserver.Store.obj;

final class UserApi {
    private static final SecureRandom RND = new SecureRandom();

    static void register(Map<String, Api> m) {
        m.put("user/appGetValicode.html", UserApi::sendCode);
        m.put("user/appRegister.html", UserApi::signUp);
        m.put("user/newAppLogin.html", UserApi::login);
        m.put("user/appInternalLogin.html", UserApi::internalLogin);
        m.put("user/retrievalPassword.html", UserApi::retrieve);
        m.put("user/editPassword.html", UserApi::editPassword);
        m.put("user/editAppUser.html", UserApi::editUser);
        m.put("user/getUserBadge.html", c -> c.user().badges);
    }

    static Object sendCode(Ctx c) {
        String phone = c.str("phone");
        if (!phone.matches("1\\d{10}")) throw Ctx.fail("手机号码格式错误");
        Long last = c.store.codeTimes.get(phone);
        if (last != null && Store.now() - last < 60_000) throw Ctx.fail("验证码发送过于频繁，请稍后再试");
        c.store.codeTimes.put(phone, Store.now());
        String code = String.format("%06d", RND.nextInt(1_000_000));
        c.store.sentCodes.put(phone, code);
        c.store.pendingCodes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return null;
    }

    private static void useCode(Ctx c, String phone) {
        String code = c.store.pendingCodes.get(phone);
        if (code == null || !code.equals(c.str("userValidCode"))) throw Ctx.fail("验证码错误");
        c.store.pendingCodes.remove(phone);
    }

    private static String password(Ctx c, String key) {
        String p = c.str(key);
        if (!p.matches("[0-9a-fA-F]{32}")) throw Ctx.fail("密码格式错误");
        return p.toUpperCase();
    }

    static Object signUp(Ctx c) {
        String phone = c.str("userName");
        if (!phone.matches("1\\d{10}")) throw Ctx.fail("手机号码格式错误");
        if (c.store.users.containsKey(phone)) throw Ctx.fail(1015, "该手机号已注册");
        String pwd = password(c, "password");
        useCode(c, phone);
        Store.User u = new Store.User();
        u.userId = String.valueOf(c.store.nextId());
        u.userName = phone;
        u.password = pwd;
        u.points = c.store.config.getIntValue("registerScore");
        u.location = c.str("location");
        c.store.addUser(u);
        return obj("userId", u.userId, "userName", phone);
    }

    static Object login(Ctx c) {
        Store.User u = c.store.user(c.str("userName"));
        if (u == null) throw Ctx.fail("该手机号未注册");
        if (!u.password.equalsIgnoreCase(c.str("password"))) throw Ctx.fail("密码错误");
        return info(c, u, c.store.issueToken(u));
    }

    static JSONObject info(Ctx c, Store.User u, String token) {
        return obj("token", token, "userId", u.userId, "userName", u.userName, "password", u.password,
                "photoName", c.url(u.photoName), "sign", u.sign, "points", u.points);
    }

    static Object internalLogin(Ctx c) {
        Store.User u = c.store.user(c.str("userName"));
        if (u == null || !u.password.equalsIgnoreCase(c.str("password"))) throw Ctx.fail("用户名或密码错误");
        u.deviceSign = c.str("uniqueSignType") + ":" + c.str("uniqueSign");
        u.deviceName = c.str("name");
        return obj("userId", u.userId, "uniqueSign", c.str("uniqueSign"), "name", u.deviceName);
    }

    static Object retrieve(Ctx c) {
        String phone = c.str("userName");
        Store.User u = c.store.user(phone);
        if (u == null) throw Ctx.fail("该手机号未注册");
        String pwd = password(c, "password");
        useCode(c, phone);
        u.password = pwd;
        c.store.dropTokens(u);
        return null;
    }

    static Object editPassword(Ctx c) {
        Store.User u = c.user();
        if (!u.userName.equals(c.str("userName"))) throw Ctx.fail("用户名不符");
        if (!u.password.equalsIgnoreCase(c.str("oldPassword"))) throw Ctx.fail("原密码错误");
        u.password = password(c, "newPassword");
        c.store.dropTokens(u);
        return null;
    }

    static Object editUser(Ctx c) {
        Store.User u = c.user();
        String photo = c.str("photoName");
        if (photo.isEmpty()) throw Ctx.fail("头像不能为空");
        u.photoName = photo;
        return info(c, u, c.header.getString("token"));
    }
}
