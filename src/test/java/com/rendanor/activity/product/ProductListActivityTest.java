/*
 * Runs ProductListActivity under Robolectric against the stub server, with user 1 logged in and
 * the miaoshou product type passed in. One test pages through the category with the list footer
 * and taps a product, checking that ProductDetailActivity starts with that product's pid and type.
 * One narrows the list with the filter buttons and flips the price sort. The last taps a new
 * filter and then load-more at once, and checks the list ends up holding only the new filter's
 * rows.
 */
package com.rendanor.activity.product;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rendanor.StubServerTest;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ProductListActivityTest extends StubServerTest {

    @Test
    public void pagesThroughACategoryAndOpensAProduct() {
        ProductListActivity activity = open();
        ListView list = activity.findViewById(R.id.lv_product);
        waitFor("the first page", () -> rows(list) == 10);
        // newest first: the category's eleven products fill one page and one more
        assertTrue(visibleText(row(list, 1)).startsWith("教师招考全程面授班\n"));
        TextView more = footer(list);
        more.performClick();
        waitFor("the second page", () -> rows(list) == 11);
        // Once all eleven products are shown, another footer tap adds no row and only changes the
        // footer's text.
        more.performClick();
        assertEquals("已经全部加载完毕", more.getText().toString());

        // Position 1 is the first product under the header, the newest one, and its detail intent
        // carries pid 411.
        list.performItemClick(null, 1, 0);
        Intent detail = nextStarted(activity);
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("411", detail.getStringExtra("pid"));
        assertEquals("面授", detail.getStringExtra("type"));
    }

    @Test
    public void filtersAndSortsAsTapped() {
        ProductListActivity activity = open();
        ListView list = activity.findViewById(R.id.lv_product);
        waitFor("the first page", () -> rows(list) == 10);
        // Each filter narrows the list further: exam type 2 leaves 4 products, and adding subject
        // 2 leaves 2.
        activity.findViewById(R.id.rbtn_tm2).performClick();
        waitFor("exam type 2", () -> rows(list) == 4);
        activity.findViewById(R.id.rbtn_km2).performClick();
        waitFor("exam type 2, subject 2", () -> rows(list) == 2);

        // The first price tap sorts cheapest first and the second reverses it; the two rows that
        // remain show the sort keeps the filters.
        activity.findViewById(R.id.btn_order_price).performClick();
        waitFor("cheapest first", () -> visibleText(row(list, 1)).contains("￥1880.0"));
        activity.findViewById(R.id.btn_order_price).performClick();
        waitFor("dearest first", () -> visibleText(row(list, 1)).contains("￥2280.0"));
        assertEquals(2, rows(list));
    }

    @Test
    public void loadMoreBeforeANewFiltersFirstPageWaitsForIt() {
        ProductListActivity activity = open();
        ListView list = activity.findViewById(R.id.lv_product);
        waitFor("the first page", () -> rows(list) == 10);
        // Both clicks are made while the test holds the server object's lock.
        synchronized (server) {
            activity.findViewById(R.id.rbtn_tm2).performClick();
            footer(list).performClick();
        }
        // After every request is answered, exactly 4 rows still means the load-more added no rows
        // from the old filter.
        waitFor("exam type 2", () -> allAnswered() && rows(list) == 4);
    }

    private ProductListActivity open() {
        MyApp.getInstance().login(server.issueToken(server.find("users", "id", "1")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class)
                .putExtra("product", ProductType.miaoshou);
        return Robolectric.buildActivity(ProductListActivity.class, intent).setup().get();
    }

    /** The list's row at the position (0 is the pull-to-refresh header), as the list shows it. */
    private static View row(ListView list, int position) {
        // With a null convertView the adapter builds a new view from its current data, whichever
        // rows the list has laid out.
        return list.getAdapter().getView(position, null, list);
    }

    /** The "查看更多" text of the list's footer. */
    private static TextView footer(ListView list) {
        // The footer row is a ViewGroup whose first child is this TextView, so the casts fail if
        // that layout changes.
        return (TextView) ((ViewGroup) row(list, list.getCount() - 1)).getChildAt(0);
    }
}
