/*
 * Puts three cart rows for user 1 straight into the stub server's cart_items table, then opens
 * ShopCartActivity and checks its rows and totals. It deletes one item through the confirm dialog
 * and checks that the server row is gone and the total is recomputed. It then checks that checkout
 * starts OrderCheckActivity for a result, and how the cart answers when that result comes back.
 */
package com.rendanor.activity.shopcart;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rendanor.StubServerTest;
import com.rendanor.activity.order.OrderCheckActivity;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopCartActivityTest extends StubServerTest {

    @Test
    public void listsTheItemsDeletesOneAndChecksOut() {
        // The rows are added before the activity is built, so the cart's first load already sees
        // them.
        putInCart(1, 301);
        putInCart(2, 202);
        putInCart(3, 203);
        MyApp.getInstance().login(server.issueToken(server.find("users", "id", "1")));
        ShopCartActivity cart = Robolectric.buildActivity(ShopCartActivity.class).setup().get();
        ListView list = cart.findViewById(R.id.cart_list);
        TextView total = cart.findViewById(R.id.total_order_amount);
        waitFor("the cart's three rows", () -> list.getChildCount() == 3
                && visibleText(list).startsWith("教师资格考试综合素质教材\n"));
        assertEquals("￥805.0", total.getText().toString());
        assertEquals("￥0.0", ((TextView) cart.findViewById(R.id.total_discount)).getText().toString());
        assertEquals("教师资格考试综合素质教材\n￥45.00\n0.0\n￥45.00\n删除\n", visibleText(list.getChildAt(0)));

        list.getChildAt(0).findViewById(R.id.cart_item_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The adapter still holds three items, because nothing is removed until the dialog's
        // positive button is tapped.
        assertEquals(3, list.getAdapter().getCount());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the reloaded cart", () -> list.getAdapter().getCount() == 2);
        // 805.0 less the deleted row's 45.00 gives 760.0.
        assertEquals("￥760.0", total.getText().toString());
        assertNull(server.find("cart_items", "product_id", "301"));

        cart.findViewById(R.id.cart_submit).performClick();
        ShadowActivity.IntentForResult check = shadowOf(cart).getNextStartedActivityForResult();
        assertEquals(OrderCheckActivity.class.getName(), check.intent.getComponent().getClassName());
        // 502 is the request code the cart uses for checkout, and 503 below is the result code it
        // acts on.
        assertEquals(502, check.requestCode);
        // the order was made: the cart closes and reports 501 to the product page
        shadowOf(cart).receiveResult(check.intent, 503, null);
        assertTrue(cart.isFinishing());
        assertEquals(501, shadowOf(cart).getResultCode());
    }

    private static void putInCart(int id, int productId) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("user_id", 1);
        item.addProperty("product_id", productId);
        server.table("cart_items").add(item);
    }
}
