package com.rendanor.activity.article;

import android.content.Intent;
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

import static org.junit.Assert.assertEquals;

public class ArticlesListActivityTest extends StubServerTest {

    private MainTabActivity main;

    @Before
    public void logIn() {
        MyApp.getInstance().login(server.issueToken(server.find("users", "id", "1")));
        main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
    }

    @Test
    public void homeOpensArticleTabsAndAnArticleWithItsCounts() {
        main.findViewById(R.id.index_info_articles).performClick();
        ArticlesListActivity list = Robolectric.buildActivity(ArticlesListActivity.class, nextStarted(main)).setup().get();
        assertEquals("资讯", list.<TextView>findViewById(R.id.title).getText().toString());
        ListView rows = list.findViewById(R.id.articles_test_info_list);
        waitFor("the first tab's articles", () -> rows.getAdapter().getCount() == 3);
        assertEquals("教师资格考试大纲解读\n45\n", visibleText(row(rows, 0)));

        list.findViewById(R.id.test_prepare_btn).performClick();
        waitFor("the second tab's articles", () -> {
            ListView tab = list.findViewById(R.id.articles_test_info_list);
            return tab.getAdapter().getCount() == 3 && visibleText(row(tab, 0)).startsWith("教师招考公告汇总");
        });
        list.findViewById(R.id.test_info_btn).performClick();
        waitFor("the first tab again", () -> {
            ListView tab = list.findViewById(R.id.articles_test_info_list);
            return tab != rows && visibleText(row(tab, 0)).startsWith("教师资格考试大纲解读");
        });
        ListView first = list.findViewById(R.id.articles_test_info_list);
        row(first, 0).performClick();
        Intent open = nextStarted(list);
        ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, open).setup().get();
        TextView title = article.findViewById(R.id.article_title);
        waitFor("the article", () -> title.getText().length() > 0);
        assertEquals("教师资格考试大纲解读", title.getText().toString());
        assertEquals("浏览：46", text(article, R.id.article_click));
        assertEquals("张老师", text(article, R.id.article_author));
        assertEquals("2016-01-08 10:00:00", text(article, R.id.article_date));
        assertEquals("赞(3)", text(article, R.id.article_zambia));
        assertEquals(46, server.find("articles", "id", "2").get("click").getAsInt());
        // the tab shown again has loaded its one article once, not twice
        assertEquals(3, first.getAdapter().getCount());
    }

    @Test
    public void dataSectionLoadsMoreOnlyUpToTheLastPage() {
        main.findViewById(R.id.index_info_info).performClick();
        ArticlesListActivity list = Robolectric.buildActivity(ArticlesListActivity.class, nextStarted(main)).setup().get();
        assertEquals("资料", list.<TextView>findViewById(R.id.title).getText().toString());
        ListView rows = list.findViewById(R.id.articles_test_info_list);
        waitFor("the articles", () -> rows.getAdapter().getCount() == 3);
        assertEquals("教师资格综合素质真题\n30\n", visibleText(row(rows, 0)));

        TextView more = (TextView) ((ViewGroup) rows.getAdapter().getView(2, null, rows)).getChildAt(0);
        more.performClick();
        assertEquals("已经全部加载完毕", more.getText().toString());
    }

    private static View row(ListView rows, int index) {
        return rows.getAdapter().getView(index + rows.getHeaderViewsCount(), null, rows);
    }

    private static String text(ArticleActivity article, int id) {
        return article.<TextView>findViewById(id).getText().toString();
    }
}
