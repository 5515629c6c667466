/*
 * Checks the live product page for product 101. It covers the shown details, collecting the
 * product once, adding it to the cart, and closing when the cart reports an order. It also covers
 * copying the share link and opening customer service. open logs in, then builds the page from an
 * intent with the liveId extra, and text reads a TextView's string.
 */
package com.rendanor.activity.live;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.rendanor.StubServerTest;
import com.rendanor.activity.personcenter.setting.FeedBackActivity;
import com.rendanor.activity.shopcart.ShopCartActivity;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LiveProductActivityTest extends StubServerTest {

    @Test
    public void showsTheLiveCollectsItAndBuysIt() {
        LiveProductActivity live = open();
        TextView collect = live.findViewById(R.id.article_collect);
        // The detail fields below are read only after the collect count of 0 has appeared.
        waitFor("the collect count", () -> collect.getText().toString().equals("收藏(0)"));
        assertEquals("课程名称：教师资格笔试直播课", text(live, R.id.tv_detail_name));
        assertEquals("直播老师：张老师", text(live, R.id.tv_detail_teacher));
        // The price is shown as a decimal with one fractional digit, and the live start time is
        // shown in full.
        assertEquals("99.0元", text(live, R.id.tv_detail_price));
        assertEquals("直播时间：2030-06-01 19:00:00", text(live, R.id.tv_detail_effect));

        live.findViewById(R.id.layout_collect).performClick();
        waitFor("the new count", () -> collect.getText().toString().equals("收藏(1)"));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // A second collect is refused with a toast, and the count stays at 1.
        live.findViewById(R.id.layout_collect).performClick();
        waitFor("the second collect", () -> "您已经收藏过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("收藏(1)", collect.getText().toString());

        live.findViewById(R.id.btn_buy).performClick();
        // Buying starts the cart for a result and places product 101 in user 1's cart on the
        // server.
        waitFor("the cart", () -> shadowOf(live).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult cart = shadowOf(live).getNextStartedActivityForResult();
        assertEquals(ShopCartActivity.class.getName(), cart.intent.getComponent().getClassName());
        assertEquals(101, server.find("cart_items", "user_id", "1").get("product_id").getAsInt());
        // the cart went on to an order: the page closes and tells its caller
        shadowOf(live).receiveResult(cart.intent, 501, null);
        assertTrue(live.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(live).getResultCode());
    }

    @Test
    public void sharesItsLinkAndOpensCustomerService() {
        LiveProductActivity live = open();
        waitFor("the product", () -> text(live, R.id.tv_detail_name).length() > 0);
        live.findViewById(R.id.layout_share).performClick();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = board.getListView();
        // The share board is an AlertDialog list whose last item copies the link; clicking it puts
        // the product's URL on the clipboard.
        assertEquals("复制链接", items.getAdapter().getItem(items.getCount() - 1));
        shadowOf(board).clickOnItem(items.getCount() - 1);
        ClipboardManager clipboard = (ClipboardManager) live.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://product.learning.example/products/101", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制链接成功", ShadowToast.getTextOfLatestToast());

        live.findViewById(R.id.layout_customer).performClick();
        // The customer service intent is read from the application's shadow, and the product page
        // finishes after starting it.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), service.getComponent().getClassName());
        assertTrue(live.isFinishing());
    }

    private static LiveProductActivity open() {
        MyApp.getInstance().login(server.issueToken(server.find("users", "id", "1")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveProductActivity.class).putExtra("liveId", "101");
        return Robolectric.buildActivity(LiveProductActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
