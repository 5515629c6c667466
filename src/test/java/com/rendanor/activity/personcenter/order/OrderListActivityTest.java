/*
 * Robolectric tests of the order list against the stub server. open logs user 1 in, starts the
 * list and waits until it holds the expected number of rows and every stub request has been
 * answered. row renders one adapter position: 0 is the pull-to-refresh header and the last
 * position is the load-more footer. The tests cover the seeded orders and their buttons, paging
 * followed by a cancel, and an empty list that fills on resume.
 */
package com.rendanor.activity.personcenter.order;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rendanor.StubServerTest;
import com.rendanor.activity.pay.SelectPayActivity;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class OrderListActivityTest extends StubServerTest {

    @Test
    public void listsTheOrdersStopsAtTheLastPageAndOpensPayAndDetail() {
        OrderListActivity orders = open();
        ListView list = orders.findViewById(R.id.my_order_list);
        // Rows come newest first. Only the unpaid order gets the cancel and pay buttons; the other
        // rows offer just the detail button.
        assertEquals("201601150003\n待支付\n￥94.0\n2016-01-15 16:40:00\n取消订单\n去支付\n查看详情\n", visibleText(row(list, 1)));
        assertEquals("201601040002\n已取消\n￥45.0\n2016-01-04 11:30:00\n查看详情\n", visibleText(row(list, 2)));
        assertEquals("201601030001\n已完成\n￥99.0\n2016-01-03 20:10:00\n查看详情\n", visibleText(row(list, 3)));
        // The footer's first child is the load-more label. Tapping it once all three orders are
        // shown turns it into the all-loaded message instead of fetching more.
        TextView more = (TextView) ((ViewGroup) row(list, list.getCount() - 1)).getChildAt(0);
        more.performClick();
        assertEquals("已经全部加载完毕", more.getText().toString());

        row(list, 1).findViewById(R.id.order_pay).performClick();
        ShadowActivity.IntentForResult pay = shadowOf(orders).getNextStartedActivityForResult();
        assertEquals(SelectPayActivity.class.getName(), pay.intent.getComponent().getClassName());
        assertEquals("201601150003", pay.intent.getStringExtra("orderCode"));
        // The pay screen is opened for result with request code 504, and the detail screen is
        // opened for result as well.
        assertEquals(504, pay.requestCode);
        row(list, 3).findViewById(R.id.order_check).performClick();
        ShadowActivity.IntentForResult detail = shadowOf(orders).getNextStartedActivityForResult();
        assertEquals(OrderDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals("201601030001", detail.intent.getStringExtra("code"));
    }

    @Test
    public void cancellingAnUnpaidOrderAfterLoadingMoreListsEachOrderOnce() {
        JsonObject done = server.find("orders", "code", "201601030001");
        // Adds nine copies of the completed order, ids 4 to 12. For example, id 4 gets code
        // 2015120140001 and date 2015-12-14. With the three seeded orders this makes twelve: the
        // first page shows ten, and the footer click loads the last two.
        for (int id = 4; id <= 12; id++) {
            JsonObject older = done.deepCopy();
            older.addProperty("id", id);
            older.addProperty("code", "2015120" + (id + 10) + "0001");
            older.addProperty("created_at", "2015-12-" + (id + 10) + " 10:00:00");
            server.table("orders").add(older);
        }
        OrderListActivity orders = open(10);
        ListView list = orders.findViewById(R.id.my_order_list);
        ((ViewGroup) row(list, list.getCount() - 1)).getChildAt(0).performClick();
        // Advances the main looper's clock by 2.5 seconds so that delayed work posted by the
        // footer click can run before polling starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        waitFor("the second page", () -> rows(list) == 12 && allAnswered());
        row(list, 1).findViewById(R.id.order_destroy).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Before the dialog is confirmed the order is still unpaid (status 1); only the positive
        // button sets it to −1.
        assertEquals(1, server.find("orders", "code", "201601150003").get("status").getAsInt());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the cancelled order", () -> visibleText(row(list, 1)).contains("已取消") && allAnswered());
        // After the cancel the list holds ten rows again instead of twelve plus a fresh page, so
        // the reload replaces the loaded rows rather than appending to them.
        assertEquals(10, rows(list));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.order_pay).getVisibility());
        assertEquals(-1, server.find("orders", "code", "201601150003").get("status").getAsInt());
    }

    @Test
    public void ordersPlacedAfterAnEmptyListAreShown() {
        // Removes the whole orders table but keeps it in placed, so that the same data can be put
        // back later in the test.
        JsonElement placed = server.data.remove("orders");
        MyApp.getInstance().login(server.issueToken(server.find("users", "id", "1")));
        ActivityController<OrderListActivity> controller = Robolectric.buildActivity(OrderListActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.my_order_list);
        // An empty result hides the list view itself.
        waitFor("the empty view", () -> list.getVisibility() == View.GONE && allAnswered());
        server.data.add("orders", placed);
        // Pausing and resuming makes the list fetch again; that is how the restored orders appear.
        controller.pause().resume();
        waitFor("the orders", () -> rows(list) == 3 && allAnswered());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    private static OrderListActivity open() {
        // Three is the number of seeded orders.
        return open(3);
    }

    private static OrderListActivity open(int rows) {
        MyApp.getInstance().login(server.issueToken(server.find("users", "id", "1")));
        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        ListView list = orders.findViewById(R.id.my_order_list);
        waitFor("the orders", () -> rows(list) == rows && allAnswered());
        return orders;
    }

    /** The list's row at the position (0 is the pull-to-refresh header), as the list shows it. */
    private static View row(ListView list, int position) {
        // No view is offered for reuse, so each call renders the row from the adapter's current
        // data; rows read after a change therefore show the new state.
        return list.getAdapter().getView(position, null, list);
    }
}
