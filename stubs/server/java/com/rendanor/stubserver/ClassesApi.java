package com.rendanor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The stub server's endpoints of my classes and class detail (chapter tree, handouts, notes), class works and the
 * collection list; its seed tables are in seed-classes.json.
 */
final class ClassesApi {
    static final int PER_PAGE = 10;

    private ClassesApi() {
    }

    static void register(final StubServer s) {
        // My classes, newest first, each joined with its product.
        s.on("GET", "/api/accounts", r -> {
            String uid = r.user().get("id").getAsString();
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.table("classes")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("user_id").getAsString().equals(uid)) {
                    found.add(c);
                }
            }
            found.sort(Comparator.comparing((JsonObject c) -> c.get("created_at").getAsString()).reversed());
            String now = format(new Date());
            JsonArray records = new JsonArray();
            for (JsonElement e : StubServer.page(found, r.intParam("page", 1), PER_PAGE)) {
                JsonObject c = e.getAsJsonObject();
                JsonObject p = s.find("products", "id", c.get("product_id").getAsString());
                JsonObject product = new JsonObject();
                product.add("img_path", p.get("img_path"));
                product.add("onlined_at", p.get("onlined_at"));
                product.add("skxx_id", p.get("skxx_id"));
                product.add("live_room_id", p.get("live_room_id"));
                JsonObject record = new JsonObject();
                record.add("id", c.get("id"));
                record.add("status", c.get("status"));
                record.add("effect_str", c.get("effect_str"));
                record.add("created_at", c.get("created_at"));
                record.add("product_id", p.get("id"));
                record.add("product_name", p.get("name"));
                record.add("product_type", p.get("product_type"));
                record.add("effect_type", p.get("effect_type"));
                record.add("product", product);
                record.addProperty("time_now", now);
                records.add(record);
            }
            JsonObject result = new JsonObject();
            result.addProperty("page_count", StubServer.pageCount(found.size(), PER_PAGE));
            result.add("record", records);
            return result;
        });

        // The chapter tree of one of my classes: its product's knowledge tree, nested by pId.
        s.on("GET", "/api/accounts/(\\d+)", r -> {
            JsonObject c = ownClass(s, r, r.groups.get(0));
            return subTree(s, c.get("product_id").getAsString(), "0");
        });

        s.on("GET", "/api/accounts/assets/(\\d+)", r -> {
            JsonObject c = ownClass(s, r, r.groups.get(0));
            JsonArray handouts = new JsonArray();
            for (JsonElement e : s.table("handouts")) {
                JsonObject h = e.getAsJsonObject();
                if (h.get("product_id").getAsString().equals(c.get("product_id").getAsString())) {
                    JsonObject handout = new JsonObject();
                    handout.add("data_file_name", h.get("data_file_name"));
                    handout.add("data_file_url", h.get("data_file_url"));
                    handout.add("created_at", h.get("created_at"));
                    handouts.add(handout);
                }
            }
            return handouts;
        });

        // The user's note on one lesson (kt_id) of the class; "" when there is none yet.
        s.on("GET", "/api/accounts/notes/knowledge_tree/(\\d+)", r -> {
            JsonObject c = ownClass(s, r, r.groups.get(0));
            JsonObject note = note(s, c, r.param("kt_id"));
            return note == null ? "" : note.get("content").getAsString();
        });

        s.on("POST", "/api/accounts/update_notes", r -> {
            JsonObject c = ownClass(s, r, r.param("note[account_id]"));
            String lesson = r.require("note[knowledge_tree_id]", "请选择课程");
            JsonObject node = s.find("knowledge_trees", "id", lesson);
            if (node == null || !node.get("product_id").getAsString().equals(c.get("product_id").getAsString())) {
                throw new StubServer.Fail("课程不存在");
            }
            String content = r.require("note[content]", "笔记不能为空");
            JsonObject note = note(s, c, lesson);
            if (note == null) {
                note = new JsonObject();
                note.addProperty("id", s.nextId("notes"));
                note.add("user_id", c.get("user_id"));
                note.add("account_id", c.get("id"));
                note.addProperty("knowledge_tree_id", Long.parseLong(lesson));
                s.table("notes").add(note);
            }
            note.addProperty("content", content);
            note.addProperty("updated_at", format(new Date()));
            return content;
        });

        s.on("GET", "/api/classworks", r -> {
            String uid = r.user().get("id").getAsString();
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.table("user_classworks")) {
                JsonObject w = e.getAsJsonObject();
                if (w.get("user_id").getAsString().equals(uid)) {
                    found.add(w);
                }
            }
            found.sort(Comparator.comparing((JsonObject w) -> w.get("id").getAsLong()).reversed());
            JsonArray records = new JsonArray();
            for (JsonElement e : StubServer.page(found, r.intParam("page", 1), PER_PAGE)) {
                records.add(classWork(s, e.getAsJsonObject()));
            }
            JsonObject result = new JsonObject();
            result.addProperty("page_count", StubServer.pageCount(found.size(), PER_PAGE));
            result.add("record", records);
            return result;
        });

        s.on("GET", "/api/classworks/(\\d+)", r -> {
            JsonObject w = ownClassWork(s, r, r.groups.get(0));
            JsonObject detail = classWork(s, w);
            detail.add("answer_text", w.get("answer_text"));
            detail.add("reply_text", w.get("reply_text"));
            detail.add("reply_file", w.get("reply_file"));
            return detail;
        });

        // Hands in an answer text and/or a file (multipart field answer_file); the work then waits for the teacher.
        s.on("POST", "/api/classworks/update", r -> {
            JsonObject w = ownClassWork(s, r, r.param("id"));
            if (w.get("status").getAsInt() != 0) {
                throw new StubServer.Fail("作业已提交");
            }
            String text = r.param("user_classwork[answer_text]");
            byte[] file = r.files.get("answer_file");
            if ((text == null || text.trim().isEmpty()) && file == null) {
                throw new StubServer.Fail("请填写答案或选择附件");
            }
            w.addProperty("answer_text", text == null ? "" : text.trim());
            if (file != null) {
                w.addProperty("answer_file", "/uploads/classworks/" + w.get("id").getAsString() + "/answer");
                w.addProperty("answer_file_data", Base64.getEncoder().encodeToString(file));
            }
            w.addProperty("status", 1);
            w.addProperty("submitted_at", format(new Date()));
            return null;
        });

        // The user's collections of one assetable_type (RendanorUtils.CollectType), newest first, joined with the
        // article (1 news, 2 free video) or product (3 online course, 4 book) each holds.
        s.on("GET", "/api/collections", r -> {
            String uid = r.user().get("id").getAsString();
            String type = r.require("assetable_type", "收藏类型不能为空");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.table("collections")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("user_id").getAsString().equals(uid) && c.get("assetable_type").getAsString().equals(type)) {
                    found.add(c);
                }
            }
            found.sort(Comparator.comparing((JsonObject c) -> c.get("id").getAsLong()).reversed());
            JsonArray records = new JsonArray();
            for (JsonElement e : StubServer.page(found, r.intParam("page", 1), PER_PAGE)) {
                String assetId = e.getAsJsonObject().get("assetable_id").getAsString();
                JsonObject record = new JsonObject();
                if (type.equals("1") || type.equals("2")) {
                    JsonObject a = s.find("articles", "id", assetId);
                    record.add("id", a.get("id"));
                    record.add("title", a.get("title"));
                    record.add("click", a.get("click"));
                    record.add("img_path", a.get("img_path"));
                } else {
                    JsonObject p = s.find("products", "id", assetId);
                    record.add("id", p.get("id"));
                    record.add("name", p.get("name"));
                    record.addProperty("sale_price", String.format("%.2f", p.get("sale_price").getAsDouble()));
                    record.add("description", p.get("description"));
                    record.add("img_path", p.get("img_path"));
                }
                records.add(record);
            }
            JsonObject result = new JsonObject();
            result.addProperty("page_count", StubServer.pageCount(found.size(), PER_PAGE));
            result.add("record", records);
            return result;
        });
    }

    /**
     * Gives the user the class of a product (bought, or unlocked by a study card): my classes list it from now until
     * the product's validity ends (effect_str: a number of days, or a last day), and the product's class works are
     * set for the user.
     */
    static JsonObject grant(StubServer s, long userId, JsonObject product) {
        Date now = new Date();
        JsonObject c = new JsonObject();
        c.addProperty("id", s.nextId("classes"));
        c.addProperty("user_id", userId);
        c.addProperty("product_id", product.get("id").getAsLong());
        c.addProperty("status", 1);
        c.addProperty("created_at", format(now));
        c.addProperty("effect_str", expiry(product, now));
        s.table("classes").add(c);
        for (JsonElement e : s.table("classworks")) {
            JsonObject work = e.getAsJsonObject();
            if (work.get("product_id").getAsLong() == product.get("id").getAsLong()) {
                JsonObject w = new JsonObject();
                w.addProperty("id", s.nextId("user_classworks"));
                w.addProperty("user_id", userId);
                w.add("classwork_id", work.get("id"));
                w.addProperty("status", 0);
                s.table("user_classworks").add(w);
            }
        }
        return c;
    }

    private static String expiry(JsonObject product, Date from) {
        String effect = product.has("effect_str") ? product.get("effect_str").getAsString() : "";
        if (effect.matches("\\d+")) {
            Calendar end = Calendar.getInstance();
            end.setTime(from);
            end.add(Calendar.DAY_OF_MONTH, Integer.parseInt(effect));
            return format(end.getTime());
        }
        return effect.matches("\\d{4}-\\d{2}-\\d{2}") ? effect + " 23:59:59" : effect;
    }

    private static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    /** The token user's class of that id; fails otherwise. */
    private static JsonObject ownClass(StubServer s, StubServer.Request r, String classId) throws StubServer.Fail {
        String uid = r.user().get("id").getAsString();
        JsonObject c = classId == null ? null : s.find("classes", "id", classId);
        if (c == null || !c.get("user_id").getAsString().equals(uid)) {
            throw new StubServer.Fail("班级不存在");
        }
        return c;
    }

    /** The nodes of the product's tree under parent, each with its childrens and num (its lessons). */
    private static JsonArray subTree(StubServer s, String productId, String parent) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.table("knowledge_trees")) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("product_id").getAsString().equals(productId) && n.get("pId").getAsString().equals(parent)) {
                JsonObject node = n.deepCopy();
                node.remove("product_id");
                JsonArray children = subTree(s, productId, n.get("id").getAsString());
                int lessons = 0;
                for (JsonElement child : children) {
                    int num = child.getAsJsonObject().get("num").getAsInt();
                    lessons += num == 0 ? 1 : num;
                }
                node.addProperty("num", lessons);
                node.add("childrens", children);
                out.add(node);
            }
        }
        return out;
    }

    private static JsonObject note(StubServer s, JsonObject c, String lesson) {
        for (JsonElement e : s.table("notes")) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("account_id").getAsString().equals(c.get("id").getAsString())
                    && n.get("knowledge_tree_id").getAsString().equals(lesson)) {
                return n;
            }
        }
        return null;
    }

    private static JsonObject ownClassWork(StubServer s, StubServer.Request r, String id) throws StubServer.Fail {
        String uid = r.user().get("id").getAsString();
        JsonObject w = id == null ? null : s.find("user_classworks", "id", id);
        if (w == null || !w.get("user_id").getAsString().equals(uid)) {
            throw new StubServer.Fail("作业不存在");
        }
        return w;
    }

    /** A user's class work as the list shows it: the work's name, demand and period, its status and teacher. */
    private static JsonObject classWork(StubServer s, JsonObject w) {
        JsonObject work = s.find("classworks", "id", w.get("classwork_id").getAsString());
        JsonObject classwork = new JsonObject();
        classwork.add("demand", work.get("demand"));
        classwork.add("start_at", work.get("start_at"));
        classwork.add("end_at", work.get("end_at"));
        JsonObject out = new JsonObject();
        out.add("id", w.get("id"));
        out.add("classwork_name", work.get("name"));
        out.add("classwork", classwork);
        out.add("status", w.get("status"));
        out.add("admin_user_name", work.get("admin_user_name"));
        return out;
    }
}
