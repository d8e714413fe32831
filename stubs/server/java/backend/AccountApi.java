/*
 * Part of the stand-in backend: accounts (Login/*, Verify/sendMsg, login/resetpwd,
 * login/changepwd), uploaded pictures, and the about, statement, help and level pages.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

class AccountApi {
    static void register(Backend b) {
        b.on("Login/uploadimages", r -> {
            for (Backend.Upload upload : r.files.values()) {
                JSONObject reply = Backend.ok();
                reply.put("path", b.store(upload));
                return reply;
            }
            return Backend.error("请选择图片");
        });
        b.on("Login/register", r -> {
            String username = r.get("username");
            if (username.isEmpty() || r.get("password").isEmpty()) {
                return Backend.error("请输入手机号和密码");
            }
            if (b.data.find("users", "username", username) != null) {
                return Backend.error("该手机号已注册");
            }
            JSONObject user = new JSONObject(true);
            user.put("username", username);
            user.put("hx_username", username);
            user.put("password", r.get("password"));
            user.put("nickname", r.get("nickname"));
            user.put("gender", r.get("gender"));
            user.put("avatar", Backend.fileUrl(r.get("avatar")));
            user.put("birth", r.get("birth"));
            user.put("addtime", Records.now());
            user.put("lastlogintime", Records.now());
            user.put("openaccount", "0.00");
            user.put("lockaccount", "0.00");
            user.put("integral", "0");
            user.put("isvip", "0");
            user.put("vipendtime", "");
            user.put("authentication", "0");
            user.put("chatset", "0");
            b.data.insert("users", user);
            user.put("uniqueid", String.valueOf(100000 + Integer.parseInt(user.getString("id"))));
            return withUserinfo(user);
        });
        b.on("Login/login", r -> {
            JSONObject user = b.data.find("users", "username", r.get("username"));
            if (user == null || !user.getString("password").equals(r.get("password"))) {
                return Backend.error("手机号或密码错误");
            }
            user.put("lastlogintime", Records.now());
            return withUserinfo(user);
        });
        // The SMS gateway: the code that the app made is kept as the message sent to the phone.
        b.on("Verify/sendMsg", r -> {
            if (r.get("mobile").isEmpty()) {
                return Backend.error("请输入手机号");
            }
            JSONObject sms = new JSONObject(true);
            sms.put("mobile", r.get("mobile"));
            sms.put("code", r.get("code"));
            sms.put("addtime", Records.now());
            b.data.insert("sms", sms);
            return Backend.ok();
        });
        b.on("login/resetpwd", r -> {
            JSONObject user = b.data.find("users", "username", r.get("username"));
            if (user == null) {
                return Backend.error("该手机号未注册");
            }
            user.put("password", r.get("password"));
            return Backend.ok();
        });
        b.on("login/changepwd", r -> {
            JSONObject user = Records.user(b, r.get("userid"));
            if (user == null || !user.getString("password").equals(r.get("oldpwd"))) {
                return Backend.error("原密码错误");
            }
            user.put("password", r.get("newpwd"));
            return Backend.ok();
        });
        for (final String page : new String[]{"about", "statement", "help", "level"}) {
            b.on("Article/" + page, r -> b.data.ref.getJSONObject("pages").getString(page));
        }
    }

    private static JSONObject withUserinfo(JSONObject user) {
        JSONObject userinfo = new JSONObject(true);
        for (String key : new String[]{"id", "username", "nickname", "gender", "uniqueid", "avatar"}) {
            userinfo.put(key, user.getString(key));
        }
        JSONObject reply = Backend.ok();
        reply.put("userinfo", userinfo);
        return reply;
    }
}
