/*
 * Robolectric tests of the order detail screen against the stub server. Each test opens the screen
 * through open, which logs user 1 in, starts the screen for one order code and waits until the
 * screen shows that code; the test then reads the rendered fields. The third test edits the stored
 * order before opening, so the figures on screen come from the changed server data.
 */
package com.rendanor.activity.personcenter.order;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rendanor.StubServerTest;
import com.rendanor.activity.pay.SelectPayActivity;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class OrderDetailActivityTest extends StubServerTest {

    @Test
    public void showsAnUnpaidOrderAndPaysIt() {
        OrderDetailActivity detail = open("201601150003");
        assertEquals("教师招考教育综合知识教材\n教师资格历年真题\n", visibleText(detail.findViewById(R.id.course_text_list)));
        assertEquals("￥94.0", text(detail, R.id.order_detail_amount));
        assertEquals("待支付", text(detail, R.id.order_detail_status));
        assertEquals("2016-01-15 16:40:00", text(detail, R.id.order_detail_time));
        assertEquals("0.00", text(detail, R.id.order_detail_balance));
        // With a balance of 0.00, the amount still to pay equals the full order amount of 94.0.
        assertEquals("94.0", text(detail, R.id.order_detail_need_pay));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.order_detail_pay).getVisibility());

        detail.findViewById(R.id.order_detail_pay).performClick();
        Intent pay = nextStarted(detail);
        assertEquals(SelectPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("201601150003", pay.getStringExtra("orderCode"));
        // Tapping pay hands the order code to the pay chooser and also finishes the detail screen.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aPaidOrderHasNothingToPay() {
        OrderDetailActivity detail = open("201601030001");
        assertEquals("已完成", text(detail, R.id.order_detail_status));
        // For the completed order, the balance field holds the whole 99.00 and nothing is left to
        // pay, so the pay and change-method controls are hidden.
        assertEquals("99.00", text(detail, R.id.order_detail_balance));
        assertEquals("0.0", text(detail, R.id.order_detail_need_pay));
        assertEquals(View.GONE, detail.findViewById(R.id.order_detail_pay).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.order_pay_method_update).getVisibility());
    }

    @Test
    public void aCouponAndTheBalanceAreTakenOffWhatIsDue() {
        // The due amount is the order amount minus balance and discount: 84.75 − 30.0 − 20.0 =
        // 34.75. The second item's price is changed to 26.75 along with the totals.
        JsonObject unpaid = server.find("orders", "code", "201601150003");
        unpaid.addProperty("amount", 84.75);
        unpaid.addProperty("balance_amount", 30.0);
        unpaid.addProperty("discount_amount", 20.0);
        unpaid.getAsJsonArray("order_items").get(1).getAsJsonObject().addProperty("sale_price", 26.75);
        OrderDetailActivity detail = open("201601150003");
        assertEquals("￥84.75", text(detail, R.id.order_detail_amount));
        assertEquals("34.75", text(detail, R.id.order_detail_need_pay));
    }

    private static OrderDetailActivity open(String code) {
        MyApp.getInstance().login(server.issueToken(server.find("users", "id", "1")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("code", code);
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // The fields fill in only after the stub server answers, so the test polls until the
        // number field equals the requested code before reading any other field.
        waitFor("the order", () -> text(detail, R.id.order_detail_number).equals(code));
        return detail;
    }

    /**
     * Reads a TextView's current text as a plain String.
     */
    private static String text(OrderDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
