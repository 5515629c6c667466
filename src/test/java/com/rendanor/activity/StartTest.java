package com.rendanor.activity;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rendanor.StubServerTest;
import com.rendanor.activity.login.LoginIndexActivity;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class StartTest extends StubServerTest {

    @Test
    public void withoutTokenSplashOpensLanding() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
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
}
