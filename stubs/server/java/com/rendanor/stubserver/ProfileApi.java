package com.rendanor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;

/** The stub server's endpoints of the profile edit and branch school screens; its seed tables are in seed-profile.json. */
final class ProfileApi {
    /** The user[...] text fields of api/users/update_info; a field that is not sent keeps its value. */
    private static final String[] INFO_FIELDS = {"full_name", "mobile_phone", "address", "email"};

    private ProfileApi() {
    }

    static void register(StubServer s) {
        s.on("POST", "/api/users/update_info", r -> {
            JsonObject user = r.user();
            String phone = r.param("user[mobile_phone]");
            if (phone != null) {
                JsonObject holder = s.find("users", "mobile_phone", phone.trim());
                if (holder != null && holder != user) {
                    throw new StubServer.Fail("该手机号已被其他用户使用");
                }
            }
            // 1 male, 2 female; OrderCheckActivity sends no gender.
            int gender = r.param("user[gender]") == null ? 0 : r.intParam("user[gender]", -1);
            if (gender != 0 && gender != 1 && gender != 2) {
                throw new StubServer.Fail("性别无效");
            }
            for (String field : INFO_FIELDS) {
                String value = r.param("user[" + field + "]");
                if (value != null) {
                    user.addProperty(field, value.trim());
                }
            }
            if (gender != 0) {
                user.addProperty("gender", gender);
            }
            // The avatar arrives as a multipart file; it is kept in "uploads" and the user points at it.
            byte[] avatar = r.files.get("avatar");
            if (avatar != null) {
                long id = s.nextId("uploads");
                String path = "/uploads/avatars/" + user.get("id").getAsString() + "_" + id;
                JsonObject upload = new JsonObject();
                upload.addProperty("id", id);
                upload.addProperty("path", path);
                upload.add("user_id", user.get("id"));
                upload.addProperty("data", Base64.getEncoder().encodeToString(avatar));
                s.table("uploads").add(upload);
                user.addProperty("avatar_path", path);
            }
            return null;
        });

        // Areas in seed order, each with its branch schools; areas without a school are left out.
        s.on("GET", "/api/branch_campus", r -> {
            JsonArray result = new JsonArray();
            for (JsonElement a : s.table("branch_areas")) {
                JsonObject area = a.getAsJsonObject();
                JsonArray schools = new JsonArray();
                for (JsonElement c : s.table("branch_campuses")) {
                    JsonObject campus = c.getAsJsonObject();
                    if (campus.get("area_id").getAsLong() == area.get("id").getAsLong()) {
                        JsonObject school = new JsonObject();
                        school.add("name", campus.get("name"));
                        school.add("address", campus.get("address"));
                        school.add("phone", campus.get("phone"));
                        schools.add(school);
                    }
                }
                if (schools.size() > 0) {
                    JsonObject item = new JsonObject();
                    item.add("name", area.get("name"));
                    item.add("schools", schools);
                    result.add(item);
                }
            }
            return result;
        });
    }
}
