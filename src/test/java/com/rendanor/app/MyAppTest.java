/*
 * Checks two hooks that MyApp sets up. Tapping a push notification of type go_activity starts the
 * activity the message names, with the message's extras, and starts nothing when no activity is
 * named. The community login answers code 200 and a CommUser built from the app's cached user
 * info. With no cached user it answers a failure code and a null user, then loads the user so that
 * a later login succeeds.
 */
package com.rendanor.app;

import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.rendanor.StubServerTest;
import com.rendanor.activity.WebViewActivity;
import com.rendanor.service.UserService;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Source;
import com.umeng.comm.core.sdkmanager.LoginSDKManager;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyAppTest extends StubServerTest {

    @Test
    public void pushNamingAnActivityOpensItWithTheMessageExtras() {
        MyApp app = MyApp.getInstance();
        UMessage message = new UMessage();
        message.after_open = "go_activity";
        message.activity = WebViewActivity.class.getName();
        // The url extra is expected to reach WebViewActivity as the address its WebView loads.
        message.extra.put("url", "http://www.school.example/notice/1");
        assertTrue(PushAgent.getInstance(app).clickNotification(message));

        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        WebView web = page.findViewById(R.id.webview);
        assertEquals("http://www.school.example/notice/1", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void pushNamingNoActivityOpensNothing() {
        MyApp app = MyApp.getInstance();
        UMessage message = new UMessage();
        message.after_open = "go_activity";
        message.extra.put("url", "http://www.school.example/notice/1");
        PushAgent.getInstance(app).clickNotification(message);
        // Without message.activity, the go_activity click starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void communityLoginHandsTheAppUserToTheCommunity() {
        JsonObject user = server.find("users", "id", "1");
        MyApp.getInstance().login(server.issueToken(user));
        // This fills MyApp's cached user info, whose uid the wait below checks and the community
        // login reads.
        UserService.loadUserInfo(null, null);
        waitFor("the user info", () -> MyApp.getInstance().getUserInfo().getUid() != null);

        Object[] answer = new Object[2];
        // The callback has already run when login returns, since answer is read right after the
        // call.
        LoginSDKManager.getInstance().getCurrentSDK().login(MyApp.getInstance(), (code, commUser) -> {
            answer[0] = code;
            answer[1] = commUser;
        });
        assertEquals(200, answer[0]);
        CommUser commUser = (CommUser) answer[1];
        assertEquals("1", commUser.id);
        assertEquals(user.get("name").getAsString(), commUser.name);
        assertEquals(Source.SELF_ACCOUNT, commUser.source);
        assertEquals(CommUser.Gender.MALE, commUser.gender);
    }

    @Test
    public void communityLoginWithoutACachedUserLoadsItAndSignsInOneWithoutAGender() {
        JsonObject user = server.find("users", "id", "1");
        // Gender is removed from the user record before the token is issued; with no gender the
        // community user comes out FEMALE, not MALE as in the test above.
        user.remove("gender");
        MyApp.getInstance().login(server.issueToken(user));
        CommUser[] answer = new CommUser[1];
        Integer[] failed = new Integer[1];
        LoginSDKManager.getInstance().getCurrentSDK().login(MyApp.getInstance(), (code, commUser) -> {
            failed[0] = code;
            answer[0] = commUser;
        });
        // With nothing cached, the login answers at once with a non-200 code and a null user while
        // the user info loads.
        assertTrue("the login is answered, as failed", failed[0] != null && failed[0] != 200);
        assertNull(answer[0]);
        waitFor("the loaded user", () -> MyApp.getInstance().getUserInfo().getUid() != null);

        LoginSDKManager.getInstance().getCurrentSDK().login(MyApp.getInstance(), (code, commUser) -> answer[0] = commUser);
        assertEquals("1", answer[0].id);
        assertEquals(CommUser.Gender.FEMALE, answer[0].gender);
    }
}
