/*
 * Checks user 1's account screen: the balance, plus two paged record lists for recharges and
 * spending, read from the stub's money_records table. The tests compare each list's visible text
 * and switch to the spending list with the consume_info tap. They also empty the table to reach
 * both none views, and add rows to test paging, where the footer's load more stops after the last
 * page.
 */
package com.rendanor.activity.personcenter.account;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rendanor.StubServerTest;
import com.rendanor.activity.pay.SelectPayActivity;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountActivityTest extends StubServerTest {

    @Test
    public void showsBalanceAndBothRecordListsAndPaysAPendingRecharge() {
        AccountActivity account = open();
        TextView balance = account.findViewById(R.id.my_balance);
        waitFor("the balance", () -> "￥100.0".equals(balance.getText().toString()));
        ListView charges = account.findViewById(R.id.charge_info_list);
        // The expected text holds both recharge rows, newest first; only the pending ¥50.00 row
        // carries the 去支付 link.
        waitFor("recharge records", () -> rows(charges) == 2 && visibleText(charges).contains(
                "￥50.00\n待支付\n2016-01-12 18:40:00\n微信支付\n去支付\n￥199.00\n充值成功\n2016-01-02 09:15:00\n支付宝\n"));

        // Each row is scanned for a visible charge_pay view, and only the pending row has one, so
        // a single intent for a result gets started.
        for (int i = 0; i < charges.getChildCount(); i++) {
            View pendingPay = charges.getChildAt(i).findViewById(R.id.charge_pay);
            if (pendingPay != null && pendingPay.getVisibility() == View.VISIBLE) {
                pendingPay.performClick();
            }
        }
        ShadowActivity.IntentForResult pay = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(SelectPayActivity.class.getName(), pay.intent.getComponent().getClassName());
        // Paying a recharge opens the pay page with request code 506, the amount as the string
        // "50.00" and isCharge set.
        assertEquals(506, pay.requestCode);
        assertEquals("50.00", pay.intent.getStringExtra("payNumber"));
        assertTrue(pay.intent.getBooleanExtra("isCharge", false));

        account.findViewById(R.id.consume_info).performClick();
        // The spending list is looked up again on each check because it can still be null right
        // after the tab tap.
        waitFor("spending records", () -> account.findViewById(R.id.consume_info_list) != null
                && rows((ListView) account.findViewById(R.id.consume_info_list)) == 2
                && visibleText(account.findViewById(R.id.consume_info_list)).contains("201601040002\n")
                && visibleText(account.findViewById(R.id.consume_info_list)).contains("201601030001\n"));
        String spending = visibleText(account.findViewById(R.id.consume_info_list));
        assertTrue(spending, spending.contains("201601040002\n已退款\n2016-01-04 11:30:00\n45.00\n"));
        assertTrue(spending, spending.contains("201601030001\n支付成功\n2016-01-03 20:10:00\n99.00\n"));
    }

    @Test
    public void emptyRecordListsShowTheNoneView() {
        // Replacing money_records with an empty array is expected to empty both lists, so both
        // none views must appear.
        server.data.add("money_records", new JsonArray());
        AccountActivity account = open();
        View none = account.findViewById(R.id.charge_list_none);
        waitFor("the empty recharge list", () -> none.getVisibility() == View.VISIBLE);
        assertEquals("啊哦，您的充值记录是空的！\n去逛逛\n", visibleText(none));
        account.findViewById(R.id.consume_info).performClick();
        waitFor("the empty spending list", () -> account.findViewById(R.id.consume_list_none) != null
                && account.findViewById(R.id.consume_list_none).getVisibility() == View.VISIBLE);
    }

    @Test
    public void loadMoreStopsAtTheLastPage() {
        JsonObject paid = server.find("money_records", "id", "1");
        // Ten copies of row 1, with ids 5 to 14, join the 2 recharge rows already listed to make
        // 12: a first page of 10 and a second page of 2.
        for (int id = 5; id <= 14; id++) {
            JsonObject row = paid.deepCopy();
            row.addProperty("id", id);
            server.table("money_records").add(row);
        }
        AccountActivity account = open();
        ListView charges = account.findViewById(R.id.charge_info_list);
        // the screen asks for page 1 twice (view created, then resumed): let the second answer land too
        waitFor("both answers to the first page", () -> rows(charges) == 10 && allAnswered());
        TextView more = footer(charges);
        more.performClick();
        // Advances the main looper by 2.5 s so that any delayed load started by the footer tap
        // gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        waitFor("the second page", () -> rows(charges) == 12);
        // A tap after the last page only changes the footer text; the count still reading 12 after
        // another 2.5 s shows no third page was added.
        more.performClick();
        assertEquals("已经全部加载完毕", more.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(12, rows(charges));
    }

    private AccountActivity open() {
        MyApp.getInstance().login(server.issueToken(server.find("users", "id", "1")));
        return Robolectric.buildActivity(AccountActivity.class).setup().get();
    }

    /** The "查看更多" text of the list's footer. */
    private static TextView footer(ListView list) {
        // The footer sits at the adapter's last position, and its first child is taken as the text
        // view holding the load-more text.
        View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
        return (TextView) ((ViewGroup) footer).getChildAt(0);
    }
}
