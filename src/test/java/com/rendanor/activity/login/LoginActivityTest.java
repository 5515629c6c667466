/*
 * Logs in through the phone and password form. A correct password opens the home screen and stores
 * both the user and a token that the server issued for user 1. A wrong password shows the server's
 * message, and a number that is too short is refused before any request is made.
 */
package com.rendanor.activity.login;

import android.content.Intent;
import android.widget.EditText;

import com.rendanor.StubServerTest;
import com.rendanor.activity.MainTabActivity;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class LoginActivityTest extends StubServerTest {

    @Test
    public void phoneAndPasswordLogInAndOpenHome() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, "13800000000", "123456");
        Intent[] next = new Intent[1];
        // The one-element array keeps the intent found inside the lambda, so it can be checked
        // after the wait.
        waitFor("the home screen", () -> (next[0] = nextStarted(login)) != null);
        assertEquals(MainTabActivity.class.getName(), next[0].getComponent().getClassName());
        waitFor("the user", () -> "tester".equals(MyApp.getInstance().getUserInfo().getName()));
        // The stored access token is looked up in the server's token table to show it belongs to
        // user 1.
        assertEquals("1", server.find("tokens", "access_token", MyApp.getInstance().getAccessToken())
                .get("user_id").getAsString());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndBadNumberIsRefusedLocally() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, "13800000000", "654321");
        waitFor("the refusal", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, "1380000", "123456");
        // This toast is checked without waiting, which shows that the phone number check happens
        // during the click itself.
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // An empty access token shows that neither attempt logged in.
        assertEquals("", MyApp.getInstance().getAccessToken());
    }

    private static void type(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.login_phone_input)).setText(phone);
        ((EditText) login.findViewById(R.id.login_passwd_input)).setText(password);
        login.findViewById(R.id.login_submit).performClick();
    }
}
