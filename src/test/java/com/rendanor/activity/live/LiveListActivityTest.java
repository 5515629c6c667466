/*
 * Checks the live product list. The home screen opens it, and it lists only live products, newest
 * first, each with its state. Tapping a row opens the product page or, for an ended live, the
 * class detail as a replay. The price sort and the exam-type filter each reload the list. Rows are
 * read through the adapter with the header offset, and the adapter count includes two entries that
 * are not products, hence the recurring minus two.
 */
package com.rendanor.activity.live;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.rendanor.StubServerTest;
import com.rendanor.activity.MainTabActivity;
import com.rendanor.activity.classcentral.ClassDetailActivity;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LiveListActivityTest extends StubServerTest {

    @Before
    public void logIn() {
        MyApp.getInstance().login(server.issueToken(server.find("users", "id", "1")));
    }

    @Test
    public void homeOpensLiveListWhoseRowsOpenProductOrEndedClass() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.layout_zhibo).performClick();
        LiveListActivity list = Robolectric.buildActivity(LiveListActivity.class, nextStarted(main)).setup().get();
        ListView rows = list.findViewById(R.id.lv_live);
        // More than two adapter entries means at least one product has arrived.
        waitFor("live products", () -> rows.getAdapter().getCount() > 2);

        // only live products, newest first, each with its state
        assertEquals(3, rows.getAdapter().getCount() - 2);
        assertRow(rows, 0, "教师招考面试直播课", "直播中");
        assertRow(rows, 1, "教师资格笔试直播课", "即将开始");
        assertRow(rows, 2, "教育学公开直播（已结束）", "已结束");

        // A live that has not ended opens the product page, with its id passed as the liveId
        // extra; here that is 102.
        row(rows, 0).performClick();
        Intent product = nextStarted(list);
        assertEquals(LiveProductActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("102", product.getStringExtra("liveId"));

        // The ended live opens the class detail instead, carrying the class id 13 and isOver set
        // to true.
        row(rows, 2).performClick();
        Intent replay = nextStarted(list);
        assertEquals(ClassDetailActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals("13", replay.getStringExtra("classId"));
        assertTrue(replay.getBooleanExtra("isOver", false));
    }

    @Test
    public void sortAndFilterReloadTheList() {
        LiveListActivity list = Robolectric.buildActivity(LiveListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.lv_live);
        waitFor("live products", () -> rows.getAdapter().getCount() > 2);

        // The first click sorts by ascending price and the second by descending price. Each wait
        // checks the first row's name because the reload is asynchronous.
        list.findViewById(R.id.btn_order_price).performClick();
        waitFor("cheapest first", () -> visibleText(row(rows, 0)).startsWith("教育学公开直播"));
        list.findViewById(R.id.btn_order_price).performClick();
        waitFor("dearest first", () -> visibleText(row(rows, 0)).startsWith("教师招考面试直播课"));

        // Checking exam type 1 reloads the list with 2 products, the first of which is the
        // written-exam live.
        list.<android.widget.RadioButton>findViewById(R.id.rbtn_tm1).setChecked(true);
        waitFor("exam type 1 only", () -> rows.getAdapter().getCount() - 2 == 2);
        assertRow(rows, 0, "教师资格笔试直播课", "即将开始");
    }

    @Test
    public void aLiveWithoutAStartTimeIsListed() {
        // Product 102 loses its onlined_at field in the stub data. The test checks that a live
        // without a start time still gets a row whose name is followed by a newline.
        server.find("products", "id", "102").remove("onlined_at");
        LiveListActivity list = Robolectric.buildActivity(LiveListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.lv_live);
        waitFor("live products", () -> rows.getAdapter().getCount() > 2);
        String text = visibleText(row(rows, 0)) + visibleText(row(rows, 1)) + visibleText(row(rows, 2));
        assertTrue(text, text.contains("教师招考面试直播课\n"));
    }

    private static View row(ListView rows, int index) {
        return rows.getAdapter().getView(index + rows.getHeaderViewsCount(), null, rows);
    }

    private static void assertRow(ListView rows, int index, String name, String state) {
        String text = visibleText(row(rows, index));
        // The name is matched together with the newline after it, so a longer name that begins the
        // same way does not pass.
        assertTrue(text, text.startsWith(name + "\n") && text.contains(state));
    }
}
