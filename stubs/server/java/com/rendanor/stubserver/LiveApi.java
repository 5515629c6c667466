package com.rendanor.stubserver;

import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * The stub server's endpoints of issue 8's screens; its seed tables are in seed-*.json.
 * Live products, articles and free videos are served by HomeApi (api/products, api/articles);
 * here is the session check of the live screen: a code is made for the token's user and stays
 * valid while it is the latest one made for that user (watching on another device makes a new one).
 */
final class LiveApi {

    private LiveApi() {
    }

    static void register(StubServer s) {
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
