package com.rendanor.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * The stub server's endpoints of the live, free-video and article screens; its tables start empty.
 * Live products, articles and free videos are served by HomeApi (api/products, api/articles);
 * here are an article's likes (one a user) and the session check of the live screen: a code is made for the
 * token's user and stays valid while it is the latest one made for that user (watching on another device makes
 * a new one).
 */
final class LiveApi {

    private LiveApi() {
    }

    static void register(StubServer s) {
        s.on("POST", "/api/articles/zambia", r -> {
            JsonObject user = r.user();
            JsonObject article = s.find("articles", "id", r.require("id", "文章不存在"));
            if (article == null) {
                throw new StubServer.Fail("文章不存在");
            }
            for (JsonElement e : s.table("zambias")) {
                JsonObject like = e.getAsJsonObject();
                if (like.get("user_id").equals(user.get("id")) && like.get("article_id").equals(article.get("id"))) {
                    throw new StubServer.Fail("您已经赞过了");
                }
            }
            JsonObject like = new JsonObject();
            like.add("user_id", user.get("id"));
            like.add("article_id", article.get("id"));
            s.table("zambias").add(like);
            article.addProperty("zambia_num", article.get("zambia_num").getAsInt() + 1);
            return article.get("zambia_num");
        });
        s.on("POST", "/api/accounts/generate_code", r -> {
            JsonObject user = r.user();
            String code = UUID.randomUUID().toString().replace("-", "");
            JsonObject row = s.find("live_codes", "user_id", user.get("id").getAsString());
            if (row == null) {
                row = new JsonObject();
                row.add("user_id", user.get("id"));
                s.table("live_codes").add(row);
            }
            row.addProperty("code", code);
            return code;
        });

        s.on("POST", "/api/accounts/valid_code", r -> {
            JsonObject user = r.user();
            JsonObject row = s.find("live_codes", "user_id", user.get("id").getAsString());
            if (row == null || !row.get("code").getAsString().equals(r.param("code"))) {
                throw new StubServer.Fail("您的账号已在其他设备上观看直播，请重新登录");
            }
            return null;
        });
    }
}
