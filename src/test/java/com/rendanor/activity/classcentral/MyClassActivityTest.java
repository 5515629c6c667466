/*
 * Checks the user's class list. It shows the bought classes with their live state or expiry. A
 * normal class opens the detail screen with its record, a live class opens the live player, and an
 * expired class opens nothing. An empty list offers a button that leads to the product list. The
 * screen is reached through the main tab activity's mine tab, the way a user gets there.
 */
package com.rendanor.activity.classcentral;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.rendanor.StubServerTest;
import com.rendanor.activity.MainTabActivity;
import com.rendanor.activity.live.LivePlayActivity;
import com.rendanor.activity.product.ProductListActivity;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;
import com.rendanor.bean.ClassRecord;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MyClassActivityTest extends StubServerTest {

    /**
     * Logs in as user 1 with a token issued by the stub server, so the class request returns that
     * user's classes.
     */
    @Before
    public void logIn() {
        MyApp.getInstance().login(server.issueToken(server.find("users", "id", "1")));
    }

    @Test
    public void myClassesListTheBoughtClassesAndOpenThem() {
        MyClassActivity screen = openMyClasses();
        ListView list = screen.findViewById(R.id.lv_class);
        waitFor("the classes", () -> visibleText(list).contains("教师资格网校全程班"));
        String text = visibleText(list);
        // The whole list text is passed as the message, so a failed assertion shows every row.
        assertTrue(text, text.contains("教师资格笔试直播课") && text.contains("即将开始"));
        assertTrue(text, text.contains("特岗教师网校冲刺班") && text.contains("已过期"));

        row(list, "教师资格网校全程班").performClick();
        Intent detail = nextStarted(screen);
        assertEquals(ClassDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the clicked row's ClassRecord as a serializable extra under
        // "record". Its id of 1 identifies the full course class.
        assertEquals("1", ((ClassRecord) detail.getSerializableExtra("record")).getId());

        row(list, "教师资格笔试直播课").performClick();
        assertEquals(LivePlayActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void anExpiredClassCannotBeOpened() {
        MyClassActivity screen = openMyClasses();
        ListView list = screen.findViewById(R.id.lv_class);
        waitFor("the classes", () -> visibleText(list).contains("特岗教师网校冲刺班"));
        row(list, "特岗教师网校冲刺班").performClick();
        // A null next started intent means the click on the expired row started no activity.
        assertNull(nextStarted(screen));
    }

    @Test
    public void withoutClassesGoBuyOpensTheCourseList() {
        // Removing the classes table from the stub data makes the list come back empty, which
        // brings up the empty view and its buy button.
        server.data.remove("classes");
        MyClassActivity screen = openMyClasses();
        View goBuy = screen.findViewById(R.id.btn_browser);
        waitFor("the empty view", () -> goBuy.isShown());
        goBuy.performClick();
        assertEquals(ProductListActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    /** Mine tab → 我的课程. */
    private MyClassActivity openMyClasses() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        waitFor("the mine tab", () -> main.findViewById(R.id.mine_class) != null);
        main.findViewById(R.id.mine_class).performClick();
        return Robolectric.buildActivity(MyClassActivity.class, nextStarted(main)).setup().get();
    }

    /**
     * Unlike the helper in the detail test, this one does not drain the looper first, so each
     * caller waits for the row's text before calling it.
     */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (visibleText(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }
}
