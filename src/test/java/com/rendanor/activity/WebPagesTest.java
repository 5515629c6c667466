/*
 * Follows two home-tab entries into web-page screens: a banner that targets a web page, and the
 * mock-exam entry. Each test checks the intent the main tab starts, then builds that screen and
 * checks the URL its WebView last loaded. The banner test also checks that the back button
 * finishes the page. It waits for ConfigService's banner config before building the main tab so
 * that the pager is filled from served banners.
 */
package com.rendanor.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;

import com.rendanor.StubServerTest;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;
import com.rendanor.service.ConfigService;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebPagesTest extends StubServerTest {

    @Test
    public void webBannerOpensItsPageUnderTheTitleBar() {
        MyApp.getInstance().login(server.issueToken(server.find("users", "id", "1")));
        // Login triggers the config request, so the banners are present before the main tab reads
        // them.
        waitFor("the served banners", () -> ConfigService.config.getCycle_scroll() != null);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // the pager starts on the last served banner, the web page
        ViewPager banners = main.findViewById(R.id.view_pager_banner);
        for (int i = 0; i < banners.getChildCount(); i++) {
            // The page on screen is the child whose left edge equals the pager's scroll offset;
            // the other children are off-screen neighbours.
            if (banners.getChildAt(i).getLeft() == banners.getScrollX()) {
                banners.getChildAt(i).findViewById(R.id.iv_banner).performClick();
            }
        }
        Intent open = nextStarted(main);
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://www.school.example/", open.getStringExtra("url"));

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        WebView web = page.findViewById(R.id.webview);
        assertEquals("http://www.school.example/", shadowOf(web).getLastLoadedUrl());
        // The title bar's back button is expected to finish the page rather than navigate the
        // WebView.
        page.findViewById(R.id.go_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void mockExamEntryOpensTheMockExamPage() {
        MyApp.getInstance().login(server.issueToken(server.find("users", "id", "1")));
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.index_mokao).performClick();
        Intent open = nextStarted(main);
        assertEquals(MoKaoActivity.class.getName(), open.getComponent().getClassName());

        MoKaoActivity mokao = Robolectric.buildActivity(MoKaoActivity.class, open).setup().get();
        // The title is read right after setup, so the screen sets it without waiting for any
        // request.
        assertEquals("模考", ((TextView) mokao.findViewById(R.id.title)).getText().toString());
        WebView web = mokao.findViewById(R.id.webview);
        assertEquals("https://mokao.school.example/", shadowOf(web).getLastLoadedUrl());
    }
}
