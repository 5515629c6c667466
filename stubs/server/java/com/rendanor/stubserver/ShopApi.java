package com.rendanor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The stub server's endpoints of the shop screens: product detail, collecting, the cart and its coupon, orders made
 * from the cart and paid from the balance, and order payment types (the buyer's info is saved by ProfileApi's
 * users/update_info). Its seed file seed-shop.json holds coupons, orders and more products; cart_items, cart_coupons
 * and collections start from the other seeds or empty.
 */
final class ShopApi {

    private ShopApi() {
    }

    static void register(StubServer s) {
        s.on("GET", "/api/products/(\\d+)", r -> {
            JsonObject p = s.find("products", "id", r.groups.get(0));
            if (p == null) {
                throw new StubServer.Fail("产品不存在");
            }
            JsonObject detail = p.deepCopy();
            // The product's page on the web site is products/{code}.
            detail.addProperty("code", p.get("id").getAsString());
            return detail;
        });

        s.on("GET", "/api/collections/count", r -> collectCount(s, assetId(r), r.intParam("assetable_type", 0)));

        s.on("POST", "/api/collections", r -> {
            long uid = r.user().get("id").getAsLong();
            long id = assetId(r);
            int type = r.intParam("assetable_type", 0);
            String table = type == 1 || type == 2 ? "articles" : type == 3 || type == 4 ? "products" : null;
            if (table == null || s.find(table, "id", String.valueOf(id)) == null) {
                throw new StubServer.Fail("收藏的内容不存在");
            }
            for (JsonElement e : s.table("collections")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("user_id").getAsLong() == uid && c.get("assetable_id").getAsLong() == id
                        && c.get("assetable_type").getAsInt() == type) {
                    throw new StubServer.Fail("您已经收藏过了");
                }
            }
            JsonObject c = new JsonObject();
            c.addProperty("id", s.nextId("collections"));
            c.addProperty("user_id", uid);
            c.addProperty("assetable_id", id);
            c.addProperty("assetable_type", type);
            s.table("collections").add(c);
            return collectCount(s, id, type);
        });

        s.on("GET", "/api/cart/add", r -> {
            long uid = r.user().get("id").getAsLong();
            JsonObject p = s.find("products", "id", r.require("id", "产品不存在"));
            if (p == null) {
                throw new StubServer.Fail("产品不存在");
            }
            for (JsonObject item : cartOf(s, uid)) {
                if (item.get("product_id").getAsLong() == p.get("id").getAsLong()) {
                    return null;
                }
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", s.nextId("cart_items"));
            item.addProperty("user_id", uid);
            item.add("product_id", p.get("id"));
            s.table("cart_items").add(item);
            return null;
        });

        s.on("GET", "/api/cart", r -> {
            long uid = r.user().get("id").getAsLong();
            JsonArray items = new JsonArray();
            BigDecimal total = BigDecimal.ZERO;
            for (JsonObject item : cartOf(s, uid)) {
                JsonObject p = s.find("products", "id", item.get("product_id").getAsString());
                BigDecimal sale = p.get("sale_price").getAsBigDecimal();
                JsonObject shown = new JsonObject();
                shown.add("id", item.get("id"));
                shown.add("name", p.get("name"));
                shown.addProperty("origin_price", money(p.has("origin_price") ? p.get("origin_price").getAsBigDecimal() : sale));
                shown.addProperty("sale_price", money(sale));
                items.add(shown);
                total = total.add(sale);
            }
            JsonObject coupon = couponOf(s, uid);
            BigDecimal discount = discount(coupon, total);
            JsonObject result = new JsonObject();
            result.add("cart_item", items);
            result.addProperty("amount", money(total.subtract(discount)));
            result.addProperty("coupon_msg", coupon == null ? ""
                    : "已使用优惠码" + coupon.get("code").getAsString() + "，优惠" + money(discount) + "元");
            return result;
        });

        s.on("POST", "/api/cart/destroy/(\\d+)", r -> {
            long uid = r.user().get("id").getAsLong();
            JsonObject item = s.find("cart_items", "id", r.groups.get(0));
            if (item == null || item.get("user_id").getAsLong() != uid) {
                throw new StubServer.Fail("购物车中没有该商品");
            }
            s.table("cart_items").remove(item);
            return null;
        });

        s.on("POST", "/api/cart/valid_coupon_code", r -> {
            long uid = r.user().get("id").getAsLong();
            JsonObject coupon = s.find("coupons", "code", r.require("coupon_code", "请输入优惠码"));
            if (coupon == null) {
                throw new StubServer.Fail("优惠码无效");
            }
            JsonObject applied = s.find("cart_coupons", "user_id", String.valueOf(uid));
            if (applied == null) {
                applied = new JsonObject();
                applied.addProperty("user_id", uid);
                s.table("cart_coupons").add(applied);
            }
            applied.add("code", coupon.get("code"));
            return null;
        });

        s.on("POST", "/api/cart", r -> submitCart(s, r));

        s.on("GET", "/api/orders", r -> {
            long uid = r.user().get("id").getAsLong();
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.table("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("user_id").getAsLong() == uid) {
                    JsonObject shown = shownOrder(o);
                    shown.add("id", o.get("id"));
                    found.add(shown);
                }
            }
            found.sort(Comparator.comparing((JsonObject o) -> o.get("created_at").getAsString())
                    .thenComparing(o -> o.get("id").getAsLong()).reversed());
            JsonObject result = new JsonObject();
            result.addProperty("page_count", StubServer.pageCount(found.size(), HomeApi.PER_PAGE));
            result.add("record", StubServer.page(found, r.intParam("page", 1), HomeApi.PER_PAGE));
            return result;
        });

        s.on("GET", "/api/orders/(\\w+)", r -> {
            JsonObject o = orderOf(s, r, r.groups.get(0));
            JsonObject detail = shownOrder(o);
            JsonArray items = new JsonArray();
            for (JsonElement e : o.getAsJsonArray("order_items")) {
                JsonObject item = e.getAsJsonObject();
                JsonObject shown = new JsonObject();
                shown.add("product_name", item.get("product_name"));
                shown.addProperty("sale_price", money(item.get("sale_price").getAsBigDecimal()));
                shown.addProperty("discount_amount", money(item.get("discount_amount").getAsBigDecimal()));
                items.add(shown);
            }
            detail.add("order_items", items);
            return detail;
        });

        s.on("POST", "/api/orders/destroy", r -> {
            JsonObject o = orderOf(s, r, r.require("code", "订单不存在"));
            if (o.get("status").getAsInt() != 1) {
                throw new StubServer.Fail("该订单不能取消");
            }
            o.addProperty("status", -1);
            // What the balance paid towards the order goes back to it.
            BigDecimal balancePaid = o.get("balance_amount").getAsBigDecimal();
            if (balancePaid.signum() > 0) {
                JsonObject user = s.find("users", "id", o.get("user_id").getAsString());
                user.addProperty("balance", user.get("balance").getAsBigDecimal().add(balancePaid).doubleValue());
                for (JsonElement e : s.table("money_records")) {
                    JsonObject m = e.getAsJsonObject();
                    if (m.get("record_type").getAsInt() == 2 && m.has("order_code") && !m.get("order_code").isJsonNull()
                            && m.get("order_code").getAsString().equals(o.get("code").getAsString())) {
                        m.addProperty("status", -1);
                    }
                }
            }
            return null;
        });

        s.on("POST", "/api/orders/update_pay_type", r -> {
            JsonObject o = orderOf(s, r, r.require("code", "订单不存在"));
            if (o.get("status").getAsInt() != 1) {
                throw new StubServer.Fail("该订单不需要支付");
            }
            int payType = r.intParam("pay_type", 0);
            if (payType != 10 && payType != 40) {
                throw new StubServer.Fail("请选择支付方式");
            }
            o.addProperty("pay_type", payType);
            JsonObject result = new JsonObject();
            result.add("code", o.get("code"));
            result.addProperty("amount", money(cashDue(o)));
            if (payType == 40) {
                result.add("record", AccountApi.wxPrepay(o.get("code").getAsString()));
            }
            return result;
        });
    }

    /**
     * Makes an order of the user's cart (less its coupon), paying order[balance_amount] of it from the balance: paid
     * in full (status 9) it gives the user the classes, otherwise it waits for payment (status 1). The cart empties.
     */
    private static JsonObject submitCart(StubServer s, StubServer.Request r) throws StubServer.Fail {
        JsonObject user = r.user();
        long uid = user.get("id").getAsLong();
        List<JsonObject> cart = cartOf(s, uid);
        if (cart.isEmpty()) {
            throw new StubServer.Fail("购物车是空的");
        }
        BigDecimal balancePaid;
        try {
            balancePaid = new BigDecimal(r.param("order[balance_amount]") == null ? "0" : r.param("order[balance_amount]"));
        } catch (NumberFormatException e) {
            throw new StubServer.Fail("余额支付金额有误");
        }
        BigDecimal total = BigDecimal.ZERO;
        List<JsonObject> products = new ArrayList<>();
        for (JsonObject item : cart) {
            JsonObject p = s.find("products", "id", item.get("product_id").getAsString());
            products.add(p);
            total = total.add(p.get("sale_price").getAsBigDecimal());
        }
        JsonObject coupon = couponOf(s, uid);
        BigDecimal discount = discount(coupon, total);
        BigDecimal balance = user.get("balance").getAsBigDecimal();
        if (balancePaid.signum() < 0 || balancePaid.compareTo(total.subtract(discount)) > 0) {
            throw new StubServer.Fail("余额支付金额有误");
        }
        if (balancePaid.compareTo(balance) > 0) {
            throw new StubServer.Fail("账户余额不足");
        }

        long id = s.nextId("orders");
        String code = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", id);
        JsonArray items = new JsonArray();
        for (JsonObject p : products) {
            JsonObject item = new JsonObject();
            item.add("product_id", p.get("id"));
            item.add("product_name", p.get("name"));
            item.add("sale_price", p.get("sale_price"));
            // the coupon is the order's discount_amount, taken off once, not a share of each item
            item.addProperty("discount_amount", 0.0);
            items.add(item);
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("code", code);
        o.addProperty("user_id", uid);
        o.addProperty("amount", total.doubleValue());
        o.addProperty("balance_amount", balancePaid.doubleValue());
        o.addProperty("discount_amount", discount.doubleValue());
        o.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        o.add("order_items", items);
        boolean paid = cashDue(o).signum() <= 0;
        o.addProperty("status", paid ? 9 : 1);
        s.table("orders").add(o);

        if (balancePaid.signum() > 0) {
            user.addProperty("balance", balance.subtract(balancePaid).doubleValue());
            AccountApi.record(s, uid, 2, balancePaid.doubleValue(), code, 1);
        }
        if (paid) {
            for (JsonObject p : products) {
                ClassesApi.grant(s, uid, p);
                p.addProperty("sales", p.get("sales").getAsInt() + 1);
            }
        }
        for (JsonObject item : cart) {
            s.table("cart_items").remove(item);
        }
        JsonObject applied = s.find("cart_coupons", "user_id", String.valueOf(uid));
        if (applied != null) {
            s.table("cart_coupons").remove(applied);
        }

        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.add("status", o.get("status"));
        return result;
    }

    private static long assetId(StubServer.Request r) throws StubServer.Fail {
        try {
            return Long.parseLong(r.require("assetable_id", "收藏的内容不存在"));
        } catch (NumberFormatException e) {
            throw new StubServer.Fail("收藏的内容不存在");
        }
    }

    /** How many users have collected the item. */
    private static int collectCount(StubServer s, long id, int type) {
        int count = 0;
        for (JsonElement e : s.table("collections")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("assetable_id").getAsLong() == id && c.get("assetable_type").getAsInt() == type) {
                count++;
            }
        }
        return count;
    }

    private static List<JsonObject> cartOf(StubServer s, long uid) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : s.table("cart_items")) {
            if (e.getAsJsonObject().get("user_id").getAsLong() == uid) {
                items.add(e.getAsJsonObject());
            }
        }
        return items;
    }

    /** The coupon the user applied to the cart, or null. */
    private static JsonObject couponOf(StubServer s, long uid) {
        JsonObject applied = s.find("cart_coupons", "user_id", String.valueOf(uid));
        return applied == null ? null : s.find("coupons", "code", applied.get("code").getAsString());
    }

    /** What the coupon takes off the total: its amount, at most the total. */
    private static BigDecimal discount(JsonObject coupon, BigDecimal total) {
        return coupon == null ? BigDecimal.ZERO : coupon.get("amount").getAsBigDecimal().min(total);
    }

    /** The order's part still to be paid in cash. */
    private static BigDecimal cashDue(JsonObject o) {
        return o.get("amount").getAsBigDecimal().subtract(o.get("discount_amount").getAsBigDecimal())
                .subtract(o.get("balance_amount").getAsBigDecimal());
    }

    /** The user's order, by code; fails for unknown codes and other users' orders. */
    private static JsonObject orderOf(StubServer s, StubServer.Request r, String code) throws StubServer.Fail {
        JsonObject o = s.find("orders", "code", code);
        if (o == null || o.get("user_id").getAsLong() != r.user().get("id").getAsLong()) {
            throw new StubServer.Fail("订单不存在");
        }
        return o;
    }

    /** The order's fields as the list and the detail show them. */
    private static JsonObject shownOrder(JsonObject o) {
        JsonObject shown = new JsonObject();
        shown.add("code", o.get("code"));
        shown.addProperty("amount", money(o.get("amount").getAsBigDecimal()));
        shown.addProperty("balance_amount", money(o.get("balance_amount").getAsBigDecimal()));
        shown.addProperty("discount_amount", money(o.get("discount_amount").getAsBigDecimal()));
        shown.add("created_at", o.get("created_at"));
        if (o.has("pay_type")) {
            shown.add("pay_type", o.get("pay_type"));
        }
        shown.add("status", o.get("status"));
        return shown;
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
