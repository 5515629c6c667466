/*
 * Walks user 1's collections screen, opened from the Mine tab, through its two lists: collected
 * articles first, then collected courses after the collection_wx tap. Each list is checked by its
 * visible text and paged to its end once. A row tap must then start the article or product detail
 * screen with that item's id. The tap helper climbs from the found text to the nearest parent with
 * a click listener, so the tap reaches the row or footer that handles it.
 */
package com.rendanor.activity.personcenter.collection;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.rendanor.StubServerTest;
import com.rendanor.activity.MainTabActivity;
import com.rendanor.activity.article.ArticleActivity;
import com.rendanor.activity.product.ProductDetailActivity;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CollectionActivityTest extends StubServerTest {

    @Test
    public void collectionsAreListedByTypeAndOpenWhatTheyHold() {
        MyApp.getInstance().login(server.issueToken(server.find("users", "id", "1")));
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        waitFor("the mine tab", () -> main.findViewById(R.id.my_collections) != null);
        main.findViewById(R.id.my_collections).performClick();
        CollectionActivity screen = Robolectric.buildActivity(CollectionActivity.class, nextStarted(main)).setup().get();

        // An article row shows its title with 45 on the next line.
        waitFor("the collected articles", () -> listText(screen).contains("教师资格考试大纲解读\n45"));
        tap(list(screen), "查看更多");
        assertTrue(listText(screen).contains("已经全部加载完毕"));
        tap(list(screen), "教师资格考试大纲解读");
        Intent article = nextStarted(screen);
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        // The article id travels as an int extra, while the product id below travels as the string
        // "201".
        assertEquals(2, article.getIntExtra("id", 0));

        screen.findViewById(R.id.collection_wx).performClick();
        waitFor("the collected courses", () -> listText(screen).contains("教师资格网校全程班\n￥ : 680.00\n笔试面试全程辅导"));
        tap(list(screen), "教师资格网校全程班");
        Intent product = nextStarted(screen);
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("201", product.getStringExtra("pid"));
    }

    private static View list(CollectionActivity screen) {
        return screen.findViewById(R.id.collection_list);
    }

    private static String listText(CollectionActivity screen) {
        // Returns empty text while the list view isn't there yet, so waitFor conditions can call
        // it early.
        return list(screen) == null ? "" : visibleText(list(screen));
    }

    /** Taps the text: the nearest view around it that reacts to a tap (its row, or the footer itself). */
    private static void tap(View view, String text) {
        View found = withText(view, text);
        // Climbs one parent at a time until a view with a click listener is found; that view gets
        // the tap.
        while (!found.hasOnClickListeners()) {
            found = (View) found.getParent();
        }
        found.performClick();
    }

    /**
     * The same depth-first, exact-text search used by the class-work tests.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
