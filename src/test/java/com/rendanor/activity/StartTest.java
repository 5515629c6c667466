/*
 * Checks splash routing and the home tab's content against the stub server. Without a login token
 * the splash starts the login landing screen; with a token it starts the main tab, whose pinned
 * article and live-product grid fill from server answers. The paging test seeds extra courses and
 * scrolls the course list to its end twice, expecting a second page and then an end-of-data
 * footer.
 */
package com.rendanor.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rendanor.StubServerTest;
import com.rendanor.activity.login.LoginIndexActivity;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;

import org.junit.Test;
import org.wavefar.lib.widget.pulltorefresh.PullToRefreshListView;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends StubServerTest {

    @Test
    public void withoutTokenSplashOpensLanding() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // The looper is not run before this read, so the splash has to start the next screen
        // during setup.
        Intent next = nextStarted(splash);
        assertEquals(LoginIndexActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loggedInSplashOpensHomeTabWithServedItems() {
        JsonObject user = server.find("users", "id", "1");
        MyApp.getInstance().login(server.issueToken(user));
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent next = nextStarted(splash);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());

        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
        TextView pinned = main.findViewById(R.id.tv_home_top);
        waitFor("the pinned article", () -> pinned.getText().length() > 0);
        assertEquals("2016年教师资格考试报名通知", pinned.getText().toString());
        GridView live = main.findViewById(R.id.gv_live);
        waitFor("live products", () -> live.getAdapter() != null && live.getAdapter().getCount() > 0);
    }

    @Test
    public void homeCourseListShowsItsNextPageAndTheEnd() {
        JsonObject course = server.find("products", "id", "203");
        // Twelve copies of course 203 get ids 204 to 215 and days 26 down to 15, so a higher id is
        // older and course 215 sorts last.
        for (int id = 204; id <= 215; id++) {
            JsonObject older = course.deepCopy();
            older.addProperty("id", id);
            older.addProperty("name", "网校课程" + id);
            older.addProperty("created_at", "2015-11-" + (230 - id) + " 10:00:00");
            server.table("products").add(older);
        }
        MyApp.getInstance().login(server.issueToken(server.find("users", "id", "1")));
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        PullToRefreshListView pull = main.findViewById(R.id.list);
        ListView list = pull.getRefreshableView();
        // Waiting for allAnswered too keeps the next scroll from running while a page request is
        // still in flight.
        waitFor("the first page", () -> list.getCount() == 12 && allAnswered());
        scrollToEnd(pull);
        waitFor("the second page", () -> list.getCount() == 17 && allAnswered());
        scrollToEnd(pull);
        // The second-to-last child is the last course row, and the last child is the footer that
        // now reports the end.
        assertTrue(visibleText(list.getChildAt(list.getChildCount() - 2)).contains("网校课程215"));
        assertEquals("没有更多数据了\n", visibleText(list.getChildAt(list.getChildCount() - 1)));
    }

    /** Scrolls the course list to its last row and lets it come to rest, as a fling does. */
    private static void scrollToEnd(PullToRefreshListView pull) {
        ListView list = pull.getRefreshableView();
        list.setSelection(list.getCount() - 2);
        // Idling lays out the new selection before the idle callback checks where the list stands.
        shadowOf(Looper.getMainLooper()).idle();
        // The list loads more from its scroll-idle callback, so that callback is invoked by hand
        // once the selection has moved.
        pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
