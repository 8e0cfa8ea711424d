// Stands in for the app's back end, which can't be had: accounts (verification codes, phone and
// e-mail registration, password and WeChat login, password reset, profile, avatar upload, logout)
// and the partner member login (OAuth code, fx_login redirect, token.do). Users are stored as the
// app sends them; the password is kept as the hash the app sends.
package standin.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class AccountApi extends Api {
    /** OAuth codes the member page handed out: code -> member name. */
    private final Map<String, String> partnerCodes = new LinkedHashMap<String, String>();

    AccountApi(StandInServer server) {
        super(server);
    }

    void seedUsers() {
        for (Catalogue.SeedUser s : cat().users) {
            Store.User u = new Store.User();
            u.uid = s.uid;
            u.username = s.username;
            u.password = s.password;
            u.mobile = nz(s.mobile);
            u.email = nz(s.email);
            u.nickname = nz(s.nickname);
            u.sex = s.sex == null ? "0" : s.sex;
            u.birthday = nz(s.birthday);
            u.city = nz(s.city);
            store().users.put(u.uid, u);
        }
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    Reply handle(String api, Req r) {
        switch (api) {
            case "user/getCode":
                return getCode(r);
            case "user/m_register":
                return registerByPhone(r);
            case "user/register":
                return register(r);
            case "user/isUsernameExist":
                return exists(store().userByName(r.get("username")) != null && !r.get("username").isEmpty());
            case "user/isEmailExist":
                return exists(userByEmail(r.get("email")) != null);
            case "user/login":
                return login(r);
            case "user/app_login":
                return wechatLogin(r);
            case "user/verifyCode":
                return verifyCode(r);
            case "user/reset_pwd":
                return resetPassword(r);
            case "user/sendMail":
                return sendMail(r);
            case "user/bindVerifyCode":
                return bindPhone(r);
            case "user/getUserInfo":
                return userInfo(r);
            case "user/modifyUserInfo":
                return modifyUserInfo(r);
            case "user/modifyAvatar":
                return modifyAvatar(r);
            case "user/logout":
                store().tokens.remove(r.get("token"));
                return Reply.ok("退出成功", null);
            case "user/fx_login":
                return partnerLogin(r);
            default:
                return null;
        }
    }

    /** Paths of other hosts: the partner member site and the web chat's image upload. */
    Reply handleOutside(Req r) {
        String p = r.path;
        if (p.equals("/youle/index.html")) {
            return Reply.html("会员登录", "输入会员名后授权登录：" + server.abs("/youle/oauth2/authorize?member=&redirect_uri=&state="));
        }
        if (p.equals("/youle/oauth2/authorize")) {
            return authorize(r);
        }
        if (p.endsWith("/travel/auth/token.do")) {
            return partnerToken(r);
        }
        if (p.equals("/pic/uploadChatImg")) {
            return chatImage(r);
        }
        return null;
    }

    // ---- JSON of a user ----

    static String avatarUrl(StandInServer server, Store.User u) {
        if (u.avatar != null) {
            String ext = u.avatarType.contains("jpeg") || u.avatarType.contains("jpg") ? "jpg" : "png";
            return server.abs("/files/avatar/" + u.uid + "-" + u.avatarVersion + "." + ext);
        }
        return u.avatarUrl;
    }

    /** "2岁3个月" from a yyyy-MM-dd (or yyyy年MM月dd日, as BirthdayView sends it) birthday; "" when there is none. */
    static String age(String birthday) {
        if (birthday == null || birthday.isEmpty()) {
            return "";
        }
        birthday = birthday.replace('年', '-').replace('月', '-').replace("日", "");
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            f.setLenient(false);
            Calendar born = Calendar.getInstance();
            born.setTime(f.parse(birthday));
            Calendar now = Calendar.getInstance();
            int months = (now.get(Calendar.YEAR) - born.get(Calendar.YEAR)) * 12
                    + now.get(Calendar.MONTH) - born.get(Calendar.MONTH);
            if (now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH)) {
                months--;
            }
            if (months < 0) {
                return "";
            }
            if (months < 12) {
                return months + "个月";
            }
            return months % 12 == 0 ? (months / 12) + "岁" : (months / 12) + "岁" + (months % 12) + "个月";
        } catch (ParseException e) {
            return "";
        }
    }

    private Map<String, Object> profile(Store.User u) {
        return Reply.obj(
                "uid", u.uid,
                "username", u.username,
                "nickname", u.nickname,
                "avatar", avatarUrl(server, u),
                "sex", u.sex,
                "birthday", u.birthday,
                "age", age(u.birthday),
                "phone", u.mobile,
                "mobile", u.mobile,
                "email", u.email,
                "wechat", u.wechat,
                "city", u.city,
                "gradeName", "");
    }

    /** The login/register reply: the profile with a new token. */
    private Reply loggedIn(String msg, Store.User u) {
        Map<String, Object> m = profile(u);
        m.put("token", store().newToken(u.uid));
        Calendar expiry = Calendar.getInstance();
        expiry.add(Calendar.DAY_OF_MONTH, 30);
        m.put("expiry", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(expiry.getTime()));
        return Reply.ok(msg, m);
    }

    private static Reply exists(boolean exists) {
        return Reply.ok(Reply.obj("isExist", exists ? "1" : "0"));
    }

    private Store.User userByMobile(String mobile) {
        for (Store.User u : store().users.values()) {
            if (!mobile.isEmpty() && mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    private Store.User userByEmail(String email) {
        for (Store.User u : store().users.values()) {
            if (!email.isEmpty() && email.equalsIgnoreCase(u.email)) {
                return u;
            }
        }
        return null;
    }

    private Store.User newUser(Req r) {
        Store.User u = new Store.User();
        u.uid = store().nextUid();
        u.channel = r.get("channel");
        u.model = r.get("model");
        u.os = r.get("os");
        store().users.put(u.uid, u);
        return u;
    }

    // ---- codes and registration ----

    /** getCode: type 1 registration (number must be new), 2 find password (must exist), 3 bind phone. */
    private Reply getCode(Req r) {
        String mobile = r.get("mobile").trim();
        if (!mobile.matches("1\\d{10}")) {
            return Reply.fail("手机号格式不正确");
        }
        int type = r.getInt("type", 1);
        Store.User owner = userByMobile(mobile);
        if (type == 1 && owner != null) {
            return Reply.fail("该手机号已注册");
        }
        if (type == 2 && owner == null) {
            return Reply.fail("该手机号未注册");
        }
        if (type == 3 && owner != null) {
            return Reply.fail("该手机号已被绑定");
        }
        Store.Code c = new Store.Code();
        c.mobile = mobile;
        c.type = type;
        c.code = store().newCode();
        store().codes.put(mobile, c);
        return Reply.ok("验证码已发送", Reply.obj("code", c.code, "mobile", mobile, "type", type));
    }

    private boolean codeMatches(String mobile, String code, int type) {
        Store.Code c = store().codes.get(mobile);
        return c != null && c.type == type && c.code.equals(code);
    }

    private Reply registerByPhone(Req r) {
        String mobile = r.get("mobile").trim();
        if (userByMobile(mobile) != null) {
            return Reply.fail("该手机号已注册");
        }
        if (!codeMatches(mobile, r.get("code"), 1)) {
            return Reply.fail("验证码错误");
        }
        if (r.get("password").isEmpty()) {
            return Reply.fail("密码不能为空");
        }
        Store.User u = newUser(r);
        u.username = u.nickname = mobile;
        u.mobile = mobile;
        u.password = r.get("password");
        store().codes.remove(mobile);
        return loggedIn("注册成功", u);
    }

    private Reply register(Req r) {
        String username = r.get("username").trim();
        String email = r.get("email").trim();
        if (username.isEmpty()) {
            return Reply.fail("用户名不能为空");
        }
        if (store().userByName(username) != null) {
            return Reply.fail("用户名已存在");
        }
        if (!email.isEmpty() && userByEmail(email) != null) {
            return Reply.fail("该邮箱已注册");
        }
        if (r.get("password").isEmpty()) {
            return Reply.fail("密码不能为空");
        }
        Store.User u = newUser(r);
        u.username = u.nickname = username;
        u.email = email;
        u.mobile = r.get("phone").trim();
        u.password = r.get("password");
        return loggedIn("注册成功", u);
    }

    // ---- login ----

    private Reply login(Req r) {
        String name = r.get("username").trim();
        if (name.isEmpty() || r.get("password").isEmpty()) {
            return Reply.fail("用户名和密码不能为空");
        }
        Store.User u = store().userByName(name);
        if (u == null) {
            return Reply.fail("用户不存在");
        }
        if (!r.get("password").equalsIgnoreCase(u.password)) {
            return Reply.fail("密码错误");
        }
        return loggedIn("登录成功", u);
    }

    /** app_login: WeChat sign-in by open id (sent as username); the first sign-in creates the user. */
    private Reply wechatLogin(Req r) {
        String openId = r.get("username").trim();
        if (openId.isEmpty()) {
            return Reply.fail("授权失败");
        }
        Store.User u = null;
        for (Store.User x : store().users.values()) {
            if (openId.equals(x.openId)) {
                u = x;
            }
        }
        if (u == null) {
            u = newUser(r);
            u.openId = openId;
            u.username = "wx_" + openId;
            u.password = "";
            u.from = r.get("from");
            u.nickname = r.get("nickname");
            u.wechat = r.get("nickname");
            u.avatarUrl = r.get("avatar");
            String sex = r.get("sex");
            u.sex = sex.equals("男") || sex.equals("1") ? "1" : sex.equals("女") || sex.equals("2") ? "2" : "0";
        }
        return loggedIn("登录成功", u);
    }

    // ---- password reset ----

    private Reply verifyCode(Req r) {
        String mobile = r.get("mobile").trim();
        Store.Code c = store().codes.get(mobile);
        if (c == null || !c.code.equals(r.get("code"))) {
            return Reply.fail("验证码错误");
        }
        c.verified = true;
        return Reply.ok("验证成功", null);
    }

    /** reset_pwd needs a code verified for the number first (verifyCode or bindVerifyCode). */
    private Reply resetPassword(Req r) {
        String mobile = r.get("mobile").trim();
        Store.User u = userByMobile(mobile);
        if (u == null) {
            return Reply.fail("该手机号未注册");
        }
        Store.Code c = store().codes.get(mobile);
        if (c == null || !c.verified) {
            return Reply.fail("请先验证手机号");
        }
        if (r.get("password").isEmpty()) {
            return Reply.fail("密码不能为空");
        }
        u.password = r.get("password");
        store().codes.remove(mobile);
        return Reply.ok("密码修改成功", null);
    }

    private Reply sendMail(Req r) {
        Store.User u = userByEmail(r.get("email").trim());
        if (u == null) {
            return Reply.fail("该邮箱未注册");
        }
        Store.Mail m = new Store.Mail();
        m.email = u.email;
        m.uid = u.uid;
        m.resetCode = store().newCode();
        store().mails.add(m);
        return Reply.ok("邮件已发送，请查收", null);
    }

    // ---- profile ----

    private Reply bindPhone(Req r) {
        Store.User u = store().userByToken(r.get("token"));
        if (u == null) {
            return Reply.expired();
        }
        String mobile = r.get("mobile").trim();
        Store.User owner = userByMobile(mobile);
        if (owner != null && owner != u) {
            return Reply.fail("该手机号已被绑定");
        }
        if (!codeMatches(mobile, r.get("code"), 3)) {
            return Reply.fail("验证码错误");
        }
        u.mobile = mobile;
        store().codes.get(mobile).verified = true;
        return Reply.ok("绑定成功", profile(u));
    }

    private Reply userInfo(Req r) {
        Store.User u = store().userByToken(r.get("token"));
        if (u == null) {
            return Reply.expired();
        }
        return Reply.ok(profile(u));
    }

    /** modifyUserInfo: the key of the field (nickname, sex, birthday, city, wechat) carries the new value. */
    private Reply modifyUserInfo(Req r) {
        Store.User u = store().userByToken(r.get("token"));
        if (u == null) {
            return Reply.expired();
        }
        boolean changed = false;
        if (r.params.containsKey("nickname")) {
            String n = r.get("nickname").trim();
            if (n.isEmpty()) {
                return Reply.fail("昵称不能为空");
            }
            u.nickname = n;
            changed = true;
        }
        if (r.params.containsKey("sex")) {
            String s = r.get("sex").trim();
            if (!s.equals("1") && !s.equals("2")) {
                return Reply.fail("性别不正确");
            }
            u.sex = s;
            changed = true;
        }
        if (r.params.containsKey("birthday")) {
            String b = r.get("birthday").trim();
            if (age(b).isEmpty() && !b.isEmpty()) {
                return Reply.fail("生日不正确");
            }
            u.birthday = b;
            changed = true;
        }
        if (r.params.containsKey("city")) {
            u.city = r.get("city").trim();
            changed = true;
        }
        if (r.params.containsKey("wechat")) {
            u.wechat = r.get("wechat").trim();
            changed = true;
        }
        if (!changed) {
            return Reply.fail("没有要修改的资料");
        }
        return Reply.ok("修改成功", profile(u));
    }

    /** modifyAvatar: multipart with token and the picture in any file part. */
    private Reply modifyAvatar(Req r) {
        Store.User u = store().userByToken(r.get("token"));
        if (u == null) {
            return Reply.expired();
        }
        Req.Part part = firstFile(r);
        if (part == null) {
            return Reply.fail("没有上传图片");
        }
        if (part.bytes.length == 0) {
            return Reply.fail("图片为空");
        }
        u.avatar = part.bytes;
        String name = part.filename.toLowerCase(Locale.US);
        u.avatarType = name.endsWith(".jpg") || name.endsWith(".jpeg") || part.contentType.contains("jpeg") ? "image/jpeg" : "image/png";
        u.avatarVersion++;
        return Reply.ok("头像修改成功", Reply.obj("picUrl", avatarUrl(server, u)));
    }

    // ---- partner member login ----

    /** The member site's authorisation: a code for the member, sent back to redirect_uri. */
    private Reply authorize(Req r) {
        String member = r.get("member").trim();
        String redirect = r.get("redirect_uri");
        if (member.isEmpty() || redirect.isEmpty()) {
            return Reply.fail("member and redirect_uri are required");
        }
        String code = store().newCode() + store().nextId();
        partnerCodes.put(code, member);
        Reply reply = new Reply(302, "text/plain; charset=UTF-8", new byte[0], null);
        reply.headers.put("Location", redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code
                + "&state=" + r.get("state"));
        return reply;
    }

    private Store.User partnerUser(String member) {
        for (Store.User u : store().users.values()) {
            if (("partner_" + member).equals(u.username)) {
                return u;
            }
        }
        Store.User u = new Store.User();
        u.uid = store().nextUid();
        u.username = "partner_" + member;
        u.nickname = member;
        u.password = "";
        u.from = "partner";
        store().users.put(u.uid, u);
        return u;
    }

    /**
     * fx_login: the back end's OAuth callback. It turns the code into the member's account and
     * sends the web view to the partner success page with the user's fields, which the app reads
     * (UserAccountManager.saveUserInfoFromString); an unknown code goes to the failure page.
     */
    private Reply partnerLogin(Req r) {
        String member = partnerCodes.remove(r.get("code"));
        Reply reply = new Reply(302, "text/plain; charset=UTF-8", new byte[0], null);
        if (member == null) {
            reply.headers.put("Location", "http://www.example/down/partner/failure.html?code=" + r.get("code"));
            return reply;
        }
        Store.User u = partnerUser(member);
        String token = store().newToken(u.uid);
        reply.headers.put("Location", "http://www.example/down/partner/success.html?token=" + token
                + "&uid=" + u.uid + "&username=" + enc(u.username) + "&avatar=" + avatarUrl(server, u)
                + "&sex=" + u.sex + "&email=" + u.email + "&nickname=" + enc(u.nickname) + "&age=" + enc(age(u.birthday)));
        return reply;
    }

    /** token.do: the partner's code exchanged for an access token (AccessTokenBean). */
    private Reply partnerToken(Req r) {
        String member = partnerCodes.remove(r.get("code"));
        if (member == null) {
            return Reply.json(200, Reply.obj("errorCode", "40001", "errorMsg", "invalid code"));
        }
        Store.User u = partnerUser(member);
        return Reply.json(200, Reply.obj("errorCode", "0", "errorMsg", "",
                "data", Reply.obj("access_token", store().newToken(u.uid), "expires_in", "7200",
                        "refresh_token", store().newCode() + u.uid, "userId", u.uid)));
    }

    private static String enc(String s) {
        try {
            return java.net.URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return "";
        }
    }

    /** The web chat's picture upload: stores the file and answers its URL and name. */
    private Reply chatImage(Req r) {
        Req.Part part = firstFile(r);
        if (part == null) {
            return Reply.fail("没有上传图片");
        }
        Store.Upload up = new Store.Upload();
        up.id = store().nextId();
        up.name = part.filename;
        up.contentType = part.contentType;
        up.bytes = part.bytes;
        store().uploads.add(up);
        String url = server.abs("/files/upload/" + up.id);
        Map<String, Object> m = Reply.obj("ret", Reply.RET_OK, "msg", "success", "path", url, "name", up.name,
                "content", Reply.obj("path", url, "name", up.name));
        return Reply.json(200, m);
    }
}
