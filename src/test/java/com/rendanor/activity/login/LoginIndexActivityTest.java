/*
 * Checks the login landing page. It shows one banner per served config entry, with a dot per
 * banner and the current page's dot enabled. Its buttons open register and login, and the
 * toLoginPage extra sends it straight on to login.
 */
package com.rendanor.activity.login;

import android.content.Intent;
import android.widget.LinearLayout;

import com.rendanor.StubServerTest;
import com.rendanor.app.R;
import com.rendanor.service.ConfigService;
import com.rendanor.view.AutoScrollViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginIndexActivityTest extends StubServerTest {

    @Test
    public void showsServedBannersWithDotsAndOpensRegisterAndLogin() {
        // The banners come from the served config, so the page is built only after the config
        // service has loaded it.
        waitFor("the config", () -> ConfigService.config.getFirst_cycle_scroll() != null);
        LoginIndexActivity landing = Robolectric.buildActivity(LoginIndexActivity.class).setup().get();
        AutoScrollViewPager banner = landing.findViewById(R.id.login_pager_banner);
        assertEquals(2, banner.getAdapter().getCount());
        LinearLayout dots = landing.findViewById(R.id.login_ll);
        assertEquals(2, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isEnabled());
        // Moving to page 1 disables the first dot and enables the second.
        banner.setCurrentItem(1);
        assertFalse(dots.getChildAt(0).isEnabled());
        assertTrue(dots.getChildAt(1).isEnabled());

        landing.findViewById(R.id.register_btn).performClick();
        assertEquals(RegisterActivity.class.getName(), nextStarted(landing).getComponent().getClassName());
        landing.findViewById(R.id.login_btn).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(landing).getComponent().getClassName());

        Intent toLogin = new Intent().putExtra("toLoginPage", true);
        // With toLoginPage true, the page starts the login screen during setup, without any click.
        LoginIndexActivity direct = Robolectric.buildActivity(LoginIndexActivity.class, toLogin).setup().get();
        assertEquals(LoginActivity.class.getName(), nextStarted(direct).getComponent().getClassName());
    }
}
