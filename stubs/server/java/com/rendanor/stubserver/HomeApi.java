/*
 * The stub server's endpoints of start-up (config, token check, user info) and the home,
 * article, product list and message screens.
 */
package com.rendanor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class HomeApi {
    static final int PER_PAGE = 10;
    private static final Pattern SEARCH = Pattern.compile("search\\[(\\w+?)_(eq|contains)\\]");

    private HomeApi() {
    }

    static void register(final StubServer s) {
        s.on("GET", "/api/system_configs", r -> s.data.get("config"));

        s.on("POST", "/api/access_token/status", r -> {
            if (s.userByToken(r.param("access_token")) == null) {
                throw new StubServer.Fail("登录已失效，请重新登录");
            }
            return null;
        });

        s.on("GET", "/api/users/info", r -> userInfo(s, r.user()));

        s.on("GET", "/api/articles", r -> {
            int nodeId = r.intParam("node_id", 0);
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.table("articles")) {
                JsonObject a = e.getAsJsonObject();
                if (inNode(s, a.get("node_id").getAsInt(), nodeId)) {
                    found.add(a);
                }
            }
            found.sort(Comparator.comparing((JsonObject a) -> a.get("created_at").getAsString()).reversed());
            int page = r.intParam("page", 1);
            JsonArray items = new JsonArray();
            for (JsonElement e : StubServer.page(found, page, PER_PAGE)) {
                JsonObject a = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.add("id", a.get("id"));
                item.add("title", a.get("title"));
                item.add("click", a.get("click"));
                item.add("img_path", a.get("img_path"));
                items.add(item);
            }
            JsonObject record = new JsonObject();
            record.add("articles", items);
            JsonObject result = new JsonObject();
            result.addProperty("page_count", StubServer.pageCount(found.size(), PER_PAGE));
            result.add("record", record);
            return result;
        });

        s.on("GET", "/api/articles/(\\d+)", r -> {
            JsonObject a = s.find("articles", "id", r.groups.get(0));
            if (a == null) {
                throw new StubServer.Fail("文章不存在");
            }
            a.addProperty("click", a.get("click").getAsInt() + 1);
            JsonObject text = new JsonObject();
            text.add("content", a.get("content"));
            JsonObject detail = new JsonObject();
            detail.add("id", a.get("id"));
            detail.add("title", a.get("title"));
            detail.add("click", a.get("click"));
            detail.add("writer", a.get("writer"));
            detail.add("created_at", a.get("created_at"));
            detail.add("article_text", text);
            detail.add("zambia_num", a.get("zambia_num"));
            // a free video (an article of node 微课堂/微访谈) carries the id of its video
            if (a.has("video_id")) {
                detail.add("video_id", a.get("video_id"));
            }
            return detail;
        });

        s.on("GET", "/api/products", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.table("products")) {
                JsonObject p = e.getAsJsonObject();
                if (matches(p, r.params)) {
                    found.add(p);
                }
            }
            found.sort(order(r.param("order_type")));
            JsonObject result = new JsonObject();
            result.addProperty("page_count", StubServer.pageCount(found.size(), PER_PAGE));
            JsonArray shown = StubServer.page(found, r.intParam("page", 1), PER_PAGE).deepCopy();
            // a product the user has bought carries the id of the user's class of it
            JsonObject user = s.userByToken(r.param("access_token"));
            for (JsonElement e : user == null ? new JsonArray() : s.table("classes")) {
                JsonObject c = e.getAsJsonObject();
                for (JsonElement p : shown) {
                    if (c.get("user_id").equals(user.get("id")) && c.get("product_id").equals(p.getAsJsonObject().get("id"))) {
                        p.getAsJsonObject().addProperty("class_id", c.get("id").getAsString());
                    }
                }
            }
            result.add("record", shown);
            return result;
        });

        s.on("GET", "/api/messages", r -> {
            String uid = r.user().get("id").getAsString();
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.table("messages")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("user_id").getAsString().equals(uid)) {
                    found.add(m);
                }
            }
            found.sort(Comparator.comparing((JsonObject m) -> m.get("created_at").getAsString()).reversed());
            JsonObject result = new JsonObject();
            result.addProperty("page_count", StubServer.pageCount(found.size(), PER_PAGE));
            JsonArray shown = StubServer.page(found, r.intParam("page", 1), PER_PAGE);
            result.add("record", shown.deepCopy());
            // What the user has been shown no longer counts as unread.
            for (JsonElement e : shown) {
                e.getAsJsonObject().addProperty("read", true);
            }
            return result;
        });
    }

    /** The user as api/users/info sends it: no password, uid for id, the unread message count. */
    static JsonObject userInfo(StubServer s, JsonObject user) {
        JsonObject info = user.deepCopy();
        info.remove("password");
        info.remove("id");
        info.add("uid", user.get("id"));
        int unread = 0;
        for (JsonElement e : s.table("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("user_id").getAsString().equals(user.get("id").getAsString())
                    && !(m.has("read") && m.get("read").getAsBoolean())) {
                unread++;
            }
        }
        info.addProperty("un_read_msg_count", unread);
        return info;
    }

    /** Whether an article of node `articleNode` belongs to node `nodeId`, directly or through a parent node. */
    private static boolean inNode(StubServer s, int articleNode, int nodeId) {
        for (int node = articleNode; ; ) {
            if (node == nodeId) {
                return true;
            }
            JsonObject n = s.find("nodes", "id", String.valueOf(node));
            if (n == null || !n.has("parent_id")) {
                return false;
            }
            node = n.get("parent_id").getAsInt();
        }
    }

    /** Applies the search[field_eq] / search[field_contains] filters; blank values filter nothing. */
    private static boolean matches(JsonObject p, Map<String, String> params) {
        for (Map.Entry<String, String> param : params.entrySet()) {
            Matcher m = SEARCH.matcher(param.getKey());
            if (!m.matches() || param.getValue().trim().isEmpty()) {
                continue;
            }
            JsonElement field = p.get(m.group(1));
            if (field == null || field.isJsonNull()) {
                return false;
            }
            String value = field.getAsString();
            String wanted = param.getValue().trim();
            if (m.group(2).equals("eq") ? !value.equals(wanted) : !value.contains(wanted)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The order_type sorts (SortType codes): 1/2 sales, 3/4 hot, 7/8 price, each descending/ascending;
     * 21 (home live list) newest live time first; "default" and anything else newest product first.
     */
    private static Comparator<JsonObject> order(String type) {
        Comparator<JsonObject> byId = Comparator.comparing((JsonObject p) -> p.get("id").getAsLong());
        Comparator<JsonObject> c;
        switch (type == null ? "default" : type) {
            case "1":
                c = Comparator.comparing((JsonObject p) -> p.get("sales").getAsInt()).reversed();
                break;
            case "2":
                c = Comparator.comparing((JsonObject p) -> p.get("sales").getAsInt());
                break;
            case "3":
                c = Comparator.comparing((JsonObject p) -> p.get("hot").getAsInt()).reversed();
                break;
            case "4":
                c = Comparator.comparing((JsonObject p) -> p.get("hot").getAsInt());
                break;
            case "7":
                c = Comparator.comparing((JsonObject p) -> p.get("sale_price").getAsDouble()).reversed();
                break;
            case "8":
                c = Comparator.comparing((JsonObject p) -> p.get("sale_price").getAsDouble());
                break;
            case "21":
                c = Comparator.comparing((JsonObject p) -> p.has("onlined_at") ? p.get("onlined_at").getAsString() : "")
                        .reversed();
                break;
            default:
                c = Comparator.comparing((JsonObject p) -> p.get("created_at").getAsString()).reversed();
                break;
        }
        return c.thenComparing(byId);
    }
}
