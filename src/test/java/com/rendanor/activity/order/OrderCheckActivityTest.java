/*
 * Checks the order confirmation screen's money arithmetic and its two payment paths against the
 * stub server. open puts a cart item in place for user 1 and logs that user in. It then waits for
 * both the buyer's info and the single cart row before the test taps anything, because the coupon
 * and balance taps work on the loaded amounts. Each test compares the totals on screen with the
 * rows the server ends up with in orders, users, classes, money_records and cart_items.
 */
package com.rendanor.activity.order;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rendanor.StubServerTest;
import com.rendanor.activity.classcentral.MyClassActivity;
import com.rendanor.activity.pay.SelectPayActivity;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;
import com.rendanor.data.RequestManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class OrderCheckActivityTest extends StubServerTest {

    @Test
    public void couponAndBalancePayTheOrderWhichOpensMyClasses() {
        OrderCheckActivity check = open(302);
        assertEquals("测试用户", text(check, R.id.order_name));
        // Product 302 shows 58.0 due before any coupon or balance is applied.
        assertEquals("￥58.0", text(check, R.id.order_cash_pay_number2));

        ((EditText) check.findViewById(R.id.order_coupon_code)).setText("NEW20");
        // The coupon answer arrives from the server, so the new total is waited for: 58.0 − 20 =
        // 38.0.
        check.findViewById(R.id.order_coupon_use).performClick();
        waitFor("the coupon", () -> text(check, R.id.order_cash_pay_number2).equals("￥38.0"));
        assertEquals("已使用优惠码NEW20，优惠20.00元", text(check, R.id.order_coupon_number));
        assertEquals(View.VISIBLE, check.findViewById(R.id.order_coupon_number_container).getVisibility());

        check.findViewById(R.id.use_user_balance).performClick();
        // User 1's balance covers the 38.0 left after the coupon, so all of it is taken from the
        // balance and the cash due drops to 0; the balance then falls from 100 to 62, as checked
        // below.
        assertEquals("-38.0", text(check, R.id.order_balnace_pay_number1));
        assertEquals("￥0.0", text(check, R.id.order_cash_pay_number2));
        ((EditText) check.findViewById(R.id.order_address)).setText("上海市浦东新区");
        // With no cash due, paying goes straight to My Classes and sets result code 503 instead of
        // opening the pay page.
        check.findViewById(R.id.order_pay_next).performClick();
        waitFor("my classes", () -> shadowOf(check).peekNextStartedActivity() != null);
        assertEquals(MyClassActivity.class.getName(), nextStarted(check).getComponent().getClassName());
        assertEquals("订单已经支付完成！", ShadowToast.getTextOfLatestToast());
        assertEquals(503, shadowOf(check).getResultCode());

        JsonObject user = server.find("users", "id", "1");
        assertEquals("上海市浦东新区", user.get("address").getAsString());
        assertEquals(62.0, user.get("balance").getAsDouble(), 0.001);
        assertNotNull(server.find("classes", "product_id", "302"));
        // Order id 4 is the one this purchase creates (its discount is the coupon's 20). The money
        // record under its code holds the 38.0 taken from the balance, and the cart ends empty.
        JsonObject order = server.find("orders", "id", "4");
        assertEquals(9, order.get("status").getAsInt());
        assertEquals(20.0, order.get("discount_amount").getAsDouble(), 0.001);
        assertEquals(38.0, server.find("money_records", "order_code", order.get("code").getAsString()).get("amount").getAsDouble(), 0.001);
        assertEquals(0, server.table("cart_items").size());
    }

    @Test
    public void anUnknownCouponShowsTheServersMessage() {
        OrderCheckActivity check = open(302);
        ((EditText) check.findViewById(R.id.order_coupon_code)).setText("NOSUCH");
        check.findViewById(R.id.order_coupon_use).performClick();
        // The refusal text comes from the server's reply, so the test waits for the toast; the
        // coupon line stays hidden and the total stays at 58.0.
        waitFor("the answer", () -> "优惠码无效".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, check.findViewById(R.id.order_coupon_number_container).getVisibility());
        assertEquals("￥58.0", text(check, R.id.order_cash_pay_number2));
    }

    @Test
    public void aBalanceShortOfTheOrderLeavesTheRestToPay() {
        OrderCheckActivity check = open(202);
        check.findViewById(R.id.use_user_balance).performClick();
        // Product 202 is 480 in all: the 100 balance covers part and 380 remains, since 480 − 100
        // = 380.
        assertEquals("￥380.0", text(check, R.id.order_cash_pay_number2));
        check.findViewById(R.id.order_pay_next).performClick();
        // With cash still due, the screen starts the pay page for a result with request code 504
        // and passes the order code as an extra.
        waitFor("the pay page", () -> shadowOf(check).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pay = shadowOf(check).getNextStartedActivityForResult();
        assertEquals(SelectPayActivity.class.getName(), pay.intent.getComponent().getClassName());
        assertEquals(504, pay.requestCode);

        JsonObject order = server.find("orders", "code", pay.intent.getStringExtra("orderCode"));
        // The order stays at status 1 with 100 already taken from the balance, user 1 is left at
        // 0, and no class exists for the product yet.
        assertEquals(1, order.get("status").getAsInt());
        assertEquals(100.0, order.get("balance_amount").getAsDouble(), 0.001);
        assertEquals(0.0, server.find("users", "id", "1").get("balance").getAsDouble(), 0.001);
        assertNull(server.find("classes", "product_id", "202"));
    }

    @Test
    public void theBalanceBoxTickedBeforeTheOrderAndTheBuyerArriveWaitsForThem() {
        addToCart(302);
        MyApp.getInstance().login(server.issueToken(server.find("users", "id", "1")));
        OrderCheckActivity check;
        // The build, the cancel and the tick run while this thread holds the server object's
        // monitor, so any stub code synchronized on that object waits until the box is ticked.
        synchronized (server) {
            check = Robolectric.buildActivity(OrderCheckActivity.class).setup().get();
            // the buyer's info doesn't come
            RequestManager.getRequestQueue().cancelAll(request -> request.getUrl().contains("/api/users/info"));
            check.findViewById(R.id.use_user_balance).performClick();
        }
        // allAnswered in the condition makes the check run after the pending replies; with the
        // buyer's info cancelled, the ticked box must leave the full 58.0 due.
        waitFor("the items", () -> allAnswered() && ((ListView) check.findViewById(R.id.pre_order_list)).getAdapter().getCount() == 1);
        assertEquals("￥58.0", text(check, R.id.order_cash_pay_number2));
    }

    /** The order check page of a cart holding the product, once the cart and the buyer's info have loaded. */
    private static OrderCheckActivity open(int productId) {
        addToCart(productId);
        MyApp.getInstance().login(server.issueToken(server.find("users", "id", "1")));
        OrderCheckActivity check = Robolectric.buildActivity(OrderCheckActivity.class).setup().get();
        // The e-mail field fills once the buyer's info has arrived, and the list count shows the
        // cart has arrived.
        waitFor("the buyer", () -> text(check, R.id.order_email).equals("tester@mail.example"));
        waitFor("the items", () -> ((ListView) check.findViewById(R.id.pre_order_list)).getAdapter().getCount() == 1);
        return check;
    }

    /**
     * The row goes straight into the stub's cart_items table, so it must be added before the
     * screen loads the cart.
     */
    private static void addToCart(int productId) {
        JsonObject item = new JsonObject();
        item.addProperty("id", 1);
        item.addProperty("user_id", 1);
        item.addProperty("product_id", productId);
        server.table("cart_items").add(item);
    }

    /**
     * Reads a view's current text; the cast throws ClassCastException if the id names a view that
     * isn't a TextView.
     */
    private static String text(OrderCheckActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
