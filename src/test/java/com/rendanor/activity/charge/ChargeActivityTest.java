/*
 * Walks a recharge of 30 from the charge screen into the pay-method screen and checks what each
 * pay button leaves on the stub server. The charge screen must start the pay screen for a result
 * with request code 506 and the amount formatted to two decimals. The ali_pay button's attempt
 * fails with a toast, leaves a money record and keeps the pay screen open. The wx_pay button's
 * attempt writes a further record carrying a pay type, while the user's balance stays at 100.
 */
package com.rendanor.activity.charge;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.rendanor.StubServerTest;
import com.rendanor.activity.pay.SelectPayActivity;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ChargeActivityTest extends StubServerTest {

    @Test
    public void unpaidRechargeFailsAndStaysPending() {
        MyApp.getInstance().login(server.issueToken(server.find("users", "id", "1")));
        ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class).setup().get();
        ((EditText) charge.findViewById(R.id.icharge_amount)).setText("30");
        charge.findViewById(R.id.charge_confirm).performClick();
        ShadowActivity.IntentForResult next = shadowOf(charge).getNextStartedActivityForResult();
        assertEquals(506, next.requestCode);
        // The entered "30" reaches the pay screen formatted as "30.00".
        assertEquals("30.00", next.intent.getStringExtra("payNumber"));

        SelectPayActivity pay = Robolectric.buildActivity(SelectPayActivity.class, next.intent).setup().get();
        pay.findViewById(R.id.ali_pay).performClick();
        waitFor("the failed payment", () -> "充值失败".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject alipay = server.find("money_records", "id", "5");
        assertEquals(30.0, alipay.get("amount").getAsDouble(), 0);
        assertEquals(1, alipay.get("record_type").getAsInt());
        // Status 1, on this record and on record 6, is what the test name calls pending.
        assertEquals(1, alipay.get("status").getAsInt());
        assertFalse(pay.isFinishing());

        pay.findViewById(R.id.wx_pay).performClick();
        waitFor("the WeChat recharge", () -> {
            // Both lookups run under one hold of the lock, so record 6 cannot change between the
            // null check and the pay_type check.
            synchronized (server) { // the server changes its tables under this lock
                return server.find("money_records", "id", "6") != null
                        && server.find("money_records", "id", "6").has("pay_type");
            }
        });
        JsonObject wechat = server.find("money_records", "id", "6");
        assertEquals(30.0, wechat.get("amount").getAsDouble(), 0);
        assertEquals(40, wechat.get("pay_type").getAsInt());
        assertEquals(1, wechat.get("status").getAsInt());
        // The balance is read after both attempts, so neither pending recharge may have credited
        // it.
        assertEquals(100.0, server.find("users", "id", "1").get("balance").getAsDouble(), 0);
    }
}
