/*
 * Logs user 1 in and opens the detail screen for product 202, then waits for the collect label to
 * read 收藏(0) before checking the name, price and validity fields. Tapping collect must raise the
 * count, show a toast and store a collection row. Tapping buy must add the product to the server
 * cart and start the cart screen for result 500.
 */
package com.rendanor.activity.product;

import android.content.Intent;
import android.widget.TextView;

import com.rendanor.StubServerTest;
import com.rendanor.activity.shopcart.ShopCartActivity;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class ProductDetailActivityTest extends StubServerTest {

    @Test
    public void showsTheProductCollectsItAndAddsItToTheCart() {
        MyApp.getInstance().login(server.issueToken(server.find("users", "id", "1")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra("pid", "202").putExtra("type", "网校");
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        TextView collect = detail.findViewById(R.id.article_collect);
        // The collect count is the field the test polls on to know that the product has loaded.
        waitFor("the collect count", () -> collect.getText().toString().equals("收藏(0)"));
        assertEquals("课程名称：教师招考网校精讲班", text(detail, R.id.tv_detail_name));
        assertEquals("480.0元", text(detail, R.id.tv_detail_price));
        assertEquals("有效期：180", text(detail, R.id.tv_detail_effect));

        detail.findViewById(R.id.layout_collect).performClick();
        waitFor("the new count", () -> collect.getText().toString().equals("收藏(1)"));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(server.find("collections", "assetable_id", "202"));
        // The stored collection row records type 3 for this product.
        assertEquals(3, server.find("collections", "assetable_id", "202").get("assetable_type").getAsInt());

        detail.findViewById(R.id.btn_buy).performClick();
        // peek leaves the started intent in place, so the next line can still take it.
        waitFor("the cart", () -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult cart = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(ShopCartActivity.class.getName(), cart.intent.getComponent().getClassName());
        assertEquals(500, cart.requestCode);
        // The cart row already exists by the time the cart screen has been started.
        assertEquals(202, server.find("cart_items", "user_id", "1").get("product_id").getAsInt());
    }

    /**
     * Reads a TextView's current text as a plain String.
     */
    private static String text(ProductDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
