package com.rendanor.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Random;

/**
 * The stub server's endpoints of the login screens: codes, sign in and up, QQ/Weibo links, password change.
 * Sent codes go to the table valid_codes {mobile_no, code} (no SMS here); QQ/Weibo links to oauths
 * {oauth_type, openid, user_id}. Its seed tables are in seed-login.json.
 */
final class LoginApi {
    private static final Random RANDOM = new Random();

    private LoginApi() {
    }

    static void register(StubServer s) {
        // Answers success when the number is still free (registration and change of phone send codes only then).
        s.on("POST", "/api/users/exist_mobile_no", r -> {
            if (s.find("users", "mobile_phone", r.require("mobile_no", "请输入手机号")) != null) {
                throw new StubServer.Fail("该手机号已注册");
            }
            return null;
        });

        s.on("POST", "/api/public/send_valid_code", r -> {
            String phone = r.require("mobile_no", "请输入手机号");
            JsonObject row = s.find("valid_codes", "mobile_no", phone);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("mobile_no", phone);
                s.table("valid_codes").add(row);
            }
            row.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
            return null;
        });

        // mobile_no + password; mobile_no + random_code (forgotten password); and with access_token too,
        // the token's user changes its phone to mobile_no.
        s.on("POST", "/api/users/sign_in", r -> {
            String phone = r.require("mobile_no", "请输入手机号");
            JsonObject user = s.find("users", "mobile_phone", phone);
            String token = r.param("access_token");
            if (r.param("random_code") != null) {
                checkCode(s, phone, r.param("random_code"));
                if (token != null) {
                    JsonObject me = r.user();
                    if (user != null && user != me) {
                        throw new StubServer.Fail("该手机号已注册");
                    }
                    user = me;
                    user.addProperty("mobile_phone", phone);
                } else if (user == null) {
                    throw new StubServer.Fail("该手机号未注册");
                }
            } else if (user == null || !user.get("password").getAsString().equals(r.param("password"))) {
                throw new StubServer.Fail("手机号或密码错误");
            }
            return signedIn(token != null ? token : s.issueToken(user));
        });

        // A new account for a free number with its code; the inviter (invite_code = its name) and the new user
        // each earn the sign-up amount; oauth_type + openid link a QQ/Weibo id to the account.
        s.on("POST", "/api/users/sign_up", r -> {
            String phone = r.require("mobile_no", "请输入手机号");
            checkCode(s, phone, r.param("random_code"));
            String password = r.param("password");
            if (password == null || password.isEmpty()) {
                throw new StubServer.Fail("请输入密码");
            }
            if (s.find("users", "mobile_phone", phone) != null) {
                throw new StubServer.Fail("该手机号已注册");
            }
            String invite = r.param("invite_code");
            JsonObject inviter = null;
            if (invite != null && !invite.trim().isEmpty()) {
                inviter = s.find("users", "name", invite.trim());
                if (inviter == null) {
                    throw new StubServer.Fail("邀请码无效");
                }
            }
            double reward = s.data.getAsJsonObject("config").get("suc_sigh_up_amount").getAsDouble();
            JsonObject user = new JsonObject();
            user.addProperty("id", s.nextId("users"));
            user.addProperty("mobile_phone", phone);
            user.addProperty("password", password);
            user.addProperty("name", phone);
            user.addProperty("full_name", "");
            user.addProperty("email", "");
            user.addProperty("address", "");
            user.addProperty("avatar_path", "");
            user.addProperty("balance", inviter == null ? 0.0 : reward);
            user.addProperty("earn_amount", 0.0);
            user.addProperty("invite_amount", 0);
            s.table("users").add(user);
            if (inviter != null) {
                inviter.addProperty("invite_amount", inviter.get("invite_amount").getAsInt() + 1);
                inviter.addProperty("earn_amount", inviter.get("earn_amount").getAsDouble() + reward);
            }
            if (r.param("oauth_type") != null) {
                JsonObject link = new JsonObject();
                link.addProperty("oauth_type", r.require("oauth_type", "第三方账号无效"));
                link.addProperty("openid", r.require("openid", "第三方账号无效"));
                link.add("user_id", user.get("id"));
                s.table("oauths").add(link);
            }
            return signedIn(s.issueToken(user));
        });

        // A QQ/Weibo id linked to an account signs in; an unknown one fails (the app then opens registration).
        s.on("POST", "/api/users/oauth_sign_in", r -> {
            String type = r.require("oauth_type", "第三方账号无效");
            String openid = r.require("openid", "第三方账号无效");
            for (JsonElement e : s.table("oauths")) {
                JsonObject link = e.getAsJsonObject();
                if (link.get("oauth_type").getAsString().equals(type) && link.get("openid").getAsString().equals(openid)) {
                    return signedIn(s.issueToken(s.find("users", "id", link.get("user_id").getAsString())));
                }
            }
            throw new StubServer.Fail("该账号尚未关联用户");
        });

        // The current password, or after a forgotten password the code last sent to the user's phone.
        s.on("POST", "/api/users/update_password", r -> {
            JsonObject user = r.user();
            String current = r.param("user[current_password]");
            String password = r.param("user[password]");
            if (password == null || password.isEmpty()) {
                throw new StubServer.Fail("请输入新密码");
            }
            JsonObject code = s.find("valid_codes", "mobile_no", user.get("mobile_phone").getAsString());
            if (!user.get("password").getAsString().equals(current)
                    && (code == null || !code.get("code").getAsString().equals(current))) {
                throw new StubServer.Fail("原密码错误");
            }
            user.addProperty("password", password);
            return null;
        });
    }

    /** Fails unless `code` is the code last sent to `phone`. */
    private static void checkCode(StubServer s, String phone, String code) throws StubServer.Fail {
        JsonObject sent = s.find("valid_codes", "mobile_no", phone);
        if (sent == null || !sent.get("code").getAsString().equals(code == null ? null : code.trim())) {
            throw new StubServer.Fail("验证码错误");
        }
    }

    private static JsonObject signedIn(String token) {
        JsonObject result = new JsonObject();
        result.addProperty("access_token", token);
        return result;
    }
}
