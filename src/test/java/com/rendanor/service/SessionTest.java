/*
 * Each test stores a token through login and then calls MyApp.onCreate again, so the start-up
 * check runs with that token already stored. A token the stub server issued for user 1 is kept,
 * the user named tester is reloaded and no activity starts. An unknown token is cleared to an
 * empty string and LoginIndexActivity is started.
 */
package com.rendanor.service;

import android.content.Intent;

import com.rendanor.StubServerTest;
import com.rendanor.activity.login.LoginIndexActivity;
import com.rendanor.app.MyApp;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Token check when the app starts. */
public class SessionTest extends StubServerTest {

    @Test
    public void aValidStoredTokenIsKeptAndTheUserReloadedAtStart() {
        String token = server.issueToken(server.find("users", "id", "1"));
        MyApp.getInstance().login(token);
        // onCreate is called again on the existing instance, so only its start-up work reruns.
        MyApp.getInstance().onCreate();
        waitFor("the user", () -> "tester".equals(MyApp.getInstance().getUserInfo().getName()));
        assertEquals(token, MyApp.getInstance().getAccessToken());
        assertNull(shadowOf(MyApp.getInstance()).getNextStartedActivity());
    }

    @Test
    public void anInvalidStoredTokenIsClearedAndTheLandingOpensAtStart() {
        MyApp.getInstance().login("expired-token");
        MyApp.getInstance().onCreate();
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda keeps it in the
        // array for the checks below.
        waitFor("the landing", () -> (next[0] = shadowOf(MyApp.getInstance()).getNextStartedActivity()) != null);
        assertEquals(LoginIndexActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("", MyApp.getInstance().getAccessToken());
    }
}
