/*
 * Runs the payment picker for an existing order of user 1 that is still unpaid. Both ways out of a
 * payment that doesn't complete must finish the screen with result code 507 and leave the order
 * unpaid. The Alipay test waits for the screen to finish by itself. The WeChat test replays a trip
 * to WeChat and back by pausing and resuming the activity.
 */
package com.rendanor.activity.pay;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.rendanor.StubServerTest;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SelectPayActivityTest extends StubServerTest {

    @Test
    public void alipayAnswersUnpaidSoTheOrderStaysToPay() {
        MyApp.getInstance().login(server.issueToken(server.find("users", "id", "1")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPayActivity.class)
                .putExtra("orderCode", "201601150003");
        SelectPayActivity pay = Robolectric.buildActivity(SelectPayActivity.class, intent).setup().get();
        pay.findViewById(R.id.ali_pay).performClick();
        // The screen finishes by itself once the Alipay answer is handled, so isFinishing is the
        // wait condition.
        waitFor("the payment's end", pay::isFinishing);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(507, shadowOf(pay).getResultCode());

        JsonObject order = server.find("orders", "code", "201601150003");
        // The order records the chosen method as 10 while its status stays at 1.
        assertEquals(10, order.get("pay_type").getAsInt());
        assertEquals(1, order.get("status").getAsInt());
    }

    @Test
    public void backFromWechatWithoutPayingEndsUnpaid() {
        MyApp.getInstance().login(server.issueToken(server.find("users", "id", "1")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPayActivity.class)
                .putExtra("orderCode", "201601150003");
        ActivityController<SelectPayActivity> controller = Robolectric.buildActivity(SelectPayActivity.class, intent).setup();
        SelectPayActivity pay = controller.get();
        pay.findViewById(R.id.wx_pay).performClick();
        // The latest dialog closing is taken as the end of the prepay request, after which
        // pay_type reads 40.
        waitFor("the prepay order", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(40, server.find("orders", "code", "201601150003").get("pay_type").getAsInt());
        // Pausing and then resuming with no payment result is what makes the screen finish unpaid
        // with 507.
        controller.pause().resume();
        assertTrue(pay.isFinishing());
        assertEquals(507, shadowOf(pay).getResultCode());
    }
}
