/*
 * Registers the stub server's account handlers on StubServer s; each reads the token user through
 * r.user() and fails with a StubServer.Fail carrying a user-facing message. Money records are
 * filtered by user and record_type, sorted newest first by created_at and then id, shown with
 * two-decimal amounts and paged by HomeApi.PER_PAGE. A recharge adds a record of type 1 and status
 * 1, and update_pay_type, allowed only while that status is 1, returns a WeChat-style prepay for
 * the code recharge_<id>. A study card of card_type 1 adds its amount to the balance and logs a
 * status-2 record; any other card adds a used_card_nos row, whose id /select lists products for
 * and /create, just once, turns into classes via ClassesApi.grant.
 */
package com.rendanor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/** The stub server's endpoints of the account, recharges and study cards; its seed tables are in seed-account.json. */
final class AccountApi {
    /** WeChat's pay request fields as the app's PayReq sends them (the app's WXAPI is made for this app id). */
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String WX_PARTNER_ID = "YOUR_WECHAT_PARTNER_ID";

    private AccountApi() {
    }

    static void register(StubServer s) {
        s.on("GET", "/api/money_records", r -> {
            long uid = r.user().get("id").getAsLong();
            int type = r.intParam("record_type", 1);
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.table("money_records")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("user_id").getAsLong() == uid && m.get("record_type").getAsInt() == type) {
                    JsonObject shown = m.deepCopy();
                    shown.addProperty("amount", money(m.get("amount").getAsBigDecimal()));
                    found.add(shown);
                }
            }
            found.sort(Comparator.comparing((JsonObject m) -> m.get("created_at").getAsString())
                    .thenComparing(m -> m.get("id").getAsLong()).reversed());
            JsonObject result = new JsonObject();
            result.addProperty("page_count", StubServer.pageCount(found.size(), HomeApi.PER_PAGE));
            result.add("record", StubServer.page(found, r.intParam("page", 1), HomeApi.PER_PAGE));
            return result;
        });

        s.on("POST", "/api/recharges", r -> {
            long uid = r.user().get("id").getAsLong();
            BigDecimal amount = amount(r.require("user_money_record[amount]", "请输入充值金额"));
            return record(s, uid, 1, amount.doubleValue(), null, 1).get("id").getAsLong();
        });

        s.on("POST", "/api/recharges/update_pay_type", r -> {
            JsonObject charge = s.find("money_records", "id", r.require("id", "充值记录不存在"));
            if (charge == null || charge.get("user_id").getAsLong() != r.user().get("id").getAsLong()
                    || charge.get("record_type").getAsInt() != 1) {
                throw new StubServer.Fail("充值记录不存在");
            }
            if (charge.get("status").getAsInt() != 1) {
                throw new StubServer.Fail("该充值已支付");
            }
            charge.addProperty("pay_type", r.intParam("pay_type", 0));
            String code = "recharge_" + charge.get("id").getAsString();
            JsonObject result = new JsonObject();
            result.addProperty("code", code);
            result.addProperty("amount", money(charge.get("amount").getAsBigDecimal()));
            result.add("record", wxPrepay(code));
            return result;
        });

        s.on("POST", "/api/card_nos", r -> {
            JsonObject user = r.user();
            long uid = user.get("id").getAsLong();
            String fullName = r.require("full_name", "请输入持卡人姓名");
            String phone = r.require("mobile_phone", "请输入正确的手机号码");
            JsonObject card = s.find("card_nos", "code", r.require("card_no[code]", "请输入学习卡卡号"));
            if (card == null || !card.get("passwd").getAsString().equals(r.require("card_no[passwd]", "请输入学习卡密码"))) {
                throw new StubServer.Fail("学习卡卡号或密码错误");
            }
            JsonObject result = new JsonObject();
            if (card.has("used_by")) {
                // A course card its user has not yet chosen courses for may be entered again.
                JsonObject used = s.find("used_card_nos", "card_no_id", card.get("id").getAsString());
                if (used == null || used.get("user_id").getAsLong() != uid || used.has("product_ids")) {
                    throw new StubServer.Fail("该学习卡已被使用");
                }
                result.addProperty("chongzhi", false);
                result.add("record", used.get("id"));
                return result;
            }
            card.addProperty("used_by", uid);
            if (card.get("card_type").getAsInt() == 1) {
                BigDecimal amount = card.get("amount").getAsBigDecimal();
                user.addProperty("balance", user.get("balance").getAsBigDecimal().add(amount).doubleValue());
                record(s, uid, 1, amount.doubleValue(), card.get("code").getAsString(), 2);
                result.addProperty("chongzhi", true);
                result.addProperty("record", amount.doubleValue());
                return result;
            }
            JsonObject used = new JsonObject();
            used.addProperty("id", s.nextId("used_card_nos"));
            used.add("card_no_id", card.get("id"));
            used.addProperty("user_id", uid);
            used.addProperty("full_name", fullName);
            used.addProperty("mobile_phone", phone);
            s.table("used_card_nos").add(used);
            result.addProperty("chongzhi", false);
            result.add("record", used.get("id"));
            return result;
        });

        s.on("GET", "/api/card_nos/select", r -> {
            JsonObject card = cardOf(s, usedCard(s, r));
            JsonArray products = new JsonArray();
            for (JsonElement id : card.getAsJsonArray("product_ids")) {
                JsonObject item = new JsonObject();
                item.add("id", id);
                item.add("text", s.find("products", "id", id.getAsString()).get("name"));
                products.add(item);
            }
            JsonObject result = new JsonObject();
            result.add("name", card.get("name"));
            result.add("must_num", card.get("must_num"));
            result.add("select_num", card.get("select_num"));
            result.add("products", products);
            return result;
        });

        s.on("POST", "/api/card_nos/create", r -> {
            JsonObject used = usedCard(s, r);
            if (used.has("product_ids")) {
                throw new StubServer.Fail("该学习卡已选过课程");
            }
            JsonObject card = cardOf(s, used);
            JsonArray offered = card.getAsJsonArray("product_ids");
            Set<Long> chosen = new LinkedHashSet<>();
            // The first must_num products are always included.
            for (int i = 0; i < card.get("must_num").getAsInt(); i++) {
                chosen.add(offered.get(i).getAsLong());
            }
            String picked = r.param("product_ids[]");
            if (picked != null && !picked.trim().isEmpty()) {
                for (JsonElement id : JsonParser.parseString(picked).getAsJsonArray()) {
                    if (!offered.contains(id)) {
                        throw new StubServer.Fail("所选课程不在该学习卡内");
                    }
                    chosen.add(id.getAsLong());
                }
            }
            int selectNum = card.get("select_num").getAsInt();
            if (chosen.size() > selectNum) {
                throw new StubServer.Fail("最多只能选择" + selectNum + "门课程");
            }
            long uid = used.get("user_id").getAsLong();
            JsonArray ids = new JsonArray();
            JsonArray courses = new JsonArray();
            for (long id : chosen) {
                JsonObject product = s.find("products", "id", String.valueOf(id));
                ClassesApi.grant(s, uid, product);
                ids.add(id);
                JsonObject course = new JsonObject();
                course.add("product_name", product.get("name"));
                course.addProperty("effect_str", effectUntil(product));
                courses.add(course);
            }
            used.add("product_ids", ids);
            return courses;
        });
    }

    /**
     * Adds a money record of the user: recordType 1 a recharge, 2 spending (as /api/money_records?record_type= reads
     * them); status as Constants' maps of the app.
     */
    static JsonObject record(StubServer s, long userId, int recordType, double amount, String orderCode, int status) {
        JsonObject r = new JsonObject();
        r.addProperty("id", s.nextId("money_records"));
        r.addProperty("user_id", userId);
        r.addProperty("record_type", recordType);
        r.addProperty("amount", amount);
        r.addProperty("order_code", orderCode);
        r.addProperty("status", status);
        r.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        s.table("money_records").add(r);
        return r;
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static BigDecimal amount(String text) throws StubServer.Fail {
        try {
            BigDecimal amount = new BigDecimal(text);
            if (amount.signum() > 0) {
                return amount;
            }
        } catch (NumberFormatException e) {
            // falls through to the message
        }
        throw new StubServer.Fail("充值金额有误");
    }

    /** The used card that used_card_no_id names; it must be the token user's. */
    private static JsonObject usedCard(StubServer s, StubServer.Request r) throws StubServer.Fail {
        JsonObject used = s.find("used_card_nos", "id", r.require("used_card_no_id", "学习卡信息有误，请重新注册"));
        if (used == null || used.get("user_id").getAsLong() != r.user().get("id").getAsLong()) {
            throw new StubServer.Fail("学习卡信息有误，请重新注册");
        }
        return used;
    }

    private static JsonObject cardOf(StubServer s, JsonObject used) {
        return s.find("card_nos", "id", used.get("card_no_id").getAsString());
    }

    /** Until when a course unlocked today can be studied: effect_str counts days for courses, else it is a date. */
    private static String effectUntil(JsonObject product) {
        String effect = product.has("effect_str") ? product.get("effect_str").getAsString() : "";
        return effect.matches("\\d+") ? LocalDate.now().plusDays(Long.parseLong(effect)).toString() : effect;
    }

    /** A WeChat prepay order for the trade code, signed over its fields as WeChat's pay request is. */
    static JsonObject wxPrepay(String code) {
        JsonObject pay = new JsonObject();
        pay.addProperty("appid", WX_APP_ID);
        pay.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
        pay.addProperty("partnerid", WX_PARTNER_ID);
        pay.addProperty("prepayid", "wx" + code);
        pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // Unlike WeChat Pay, whose prepayid comes from its unified-order API and whose v2 MD5 sign
        // is taken with &key= and the merchant key appended, this stub makes the prepayid from the
        // trade code and signs without any key, so the order only imitates a real one.
        String signed = "appid=" + WX_APP_ID + "&noncestr=" + pay.get("noncestr").getAsString()
                + "&package=Sign=WXPay&partnerid=" + WX_PARTNER_ID + "&prepayid=" + pay.get("prepayid").getAsString()
                + "&timestamp=" + pay.get("timestamp").getAsString();
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            pay.addProperty("sign", hex.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return pay;
    }
}
