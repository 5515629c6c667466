/*
 * Exercises the article list opened from the home tab and the article screen behind its rows,
 * against the server's seeded articles. logIn builds a logged-in main tab for each test; its
 * entries start ArticlesListActivity, whose two tab buttons swap the contents of one list. The
 * first test switches tabs, opens an article, checks its fields and the server's click counter,
 * collects it, and sees a second like refused. The second test checks that the load-more row
 * reports the end. The shown helper waits until the list has three adapter entries and its first
 * row reads as expected.
 */
package com.rendanor.activity.article;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rendanor.StubServerTest;
import com.rendanor.activity.MainTabActivity;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class ArticlesListActivityTest extends StubServerTest {

    private MainTabActivity main;

    @Before
    public void logIn() {
        MyApp.getInstance().login(server.issueToken(server.find("users", "id", "1")));
        main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
    }

    @Test
    public void homeOpensArticleTabsAndAnArticleToCollect() {
        main.findViewById(R.id.index_info_articles).performClick();
        ArticlesListActivity list = Robolectric.buildActivity(ArticlesListActivity.class, nextStarted(main)).setup().get();
        assertEquals("资讯", list.<TextView>findViewById(R.id.title).getText().toString());
        // visibleText gives one line per text, so a row reads as its title followed by its count.
        shown(list, "教师资格考试大纲解读\n45\n");
        list.findViewById(R.id.test_prepare_btn).performClick();
        shown(list, "教师招考公告汇总\n60\n");
        // tabs switched back and forth show their rows once
        list.findViewById(R.id.test_info_btn).performClick();
        // Switching back must still yield three entries, so rows are replaced rather than appended
        // on each switch.
        shown(list, "教师资格考试大纲解读\n45\n");
        list.findViewById(R.id.test_prepare_btn).performClick();
        ListView rows = shown(list, "教师招考公告汇总\n60\n");

        row(rows, 0).performClick();
        ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, nextStarted(list)).setup().get();
        TextView title = article.findViewById(R.id.article_title);
        TextView collect = article.findViewById(R.id.article_collect);
        // Both the title and the collect count must be filled in before the detail fields are
        // read.
        waitFor("the article", () -> title.getText().length() > 0 && collect.getText().toString().equals("收藏(0)"));
        assertEquals("教师招考公告汇总", title.getText().toString());
        // The list showed 60, and opening the article is expected to raise the count to 61.
        assertEquals("浏览：61", text(article, R.id.article_click));
        assertEquals("李老师", text(article, R.id.article_author));
        assertEquals("2016-01-07 11:00:00", text(article, R.id.article_date));
        assertEquals("赞(5)", text(article, R.id.article_zambia));
        // The server row is checked as well, so the increment must be stored and not only
        // displayed.
        assertEquals(61, server.find("articles", "id", "3").get("click").getAsInt());

        article.findViewById(R.id.layout_collect).performClick();
        waitFor("the collect", () -> collect.getText().toString().equals("收藏(1)"));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(server.find("collections", "assetable_id", "3"));

        article.findViewById(R.id.layout_zambia).performClick();
        waitFor("the like", () -> "赞(6)".equals(text(article, R.id.article_zambia)));
        article.findViewById(R.id.layout_zambia).performClick();
        // The refusal comes only as a toast, and the server's like count stays at 6.
        waitFor("the second like refused", () -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6, server.find("articles", "id", "3").get("zambia_num").getAsInt());
        // Actions on the article screen leave the list's adapter count unchanged.
        assertEquals(3, rows.getAdapter().getCount());
    }

    @Test
    public void dataSectionLoadsMoreOnlyUpToTheLastPage() {
        main.findViewById(R.id.index_info_info).performClick();
        ArticlesListActivity list = Robolectric.buildActivity(ArticlesListActivity.class, nextStarted(main)).setup().get();
        assertEquals("资料", list.<TextView>findViewById(R.id.title).getText().toString());
        ListView rows = shown(list, "教师资格综合素质真题\n30\n");

        // Adapter position 2 holds the load-more row, and its first child is the text that changes
        // on click.
        TextView more = (TextView) ((ViewGroup) rows.getAdapter().getView(2, null, rows)).getChildAt(0);
        more.performClick();
        // The text is read straight after the click, without running the looper.
        assertEquals("已经全部加载完毕", more.getText().toString());
    }

    /** Waits for the shown tab's one row. */
    private static ListView shown(ArticlesListActivity list, String row) {
        waitFor("the tab's article", () -> {
            ListView rows = list.findViewById(R.id.articles_test_info_list);
            // The list is looked up again on each check, and both the count and the first row's
            // text must match before the wait ends.
            return rows.getAdapter().getCount() == 3 && visibleText(row(rows, 0)).equals(row);
        });
        return list.findViewById(R.id.articles_test_info_list);
    }

    private static View row(ListView rows, int index) {
        // The adapter's positions include header views, so the index is shifted past them.
        return rows.getAdapter().getView(index + rows.getHeaderViewsCount(), null, rows);
    }

    private static String text(ArticleActivity article, int id) {
        return article.<TextView>findViewById(id).getText().toString();
    }
}
