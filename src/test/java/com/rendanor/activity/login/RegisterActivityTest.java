/*
 * Drives the registration screen against the stub server in Robolectric. One test registers with
 * an invite code, then checks the stored user row and the inviter's row. The other follows a QQ
 * sign-in that has no linked account into the link mode of the same screen, registers there, logs
 * out and signs in through QQ again. Both tests use the register helper, which reads the code from
 * the server's valid_codes table only after the send-code tap has brought up the countdown.
 */
package com.rendanor.activity.login;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.rendanor.StubServerTest;
import com.rendanor.activity.MainTabActivity;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RegisterActivityTest extends StubServerTest {

    @Test
    public void registersWithTheSentCodeAndInviteCodeAndLogsIn() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.invite_code)).setText("tester");
        // The inviter row checked below is user id 1, so the invite code "tester" is expected to
        // name that user in the stub data.
        register(register, "13900000001", "secret");
        // A one-element array lets the lambda handed to waitFor store the started intent, since a
        // lambda can only capture effectively final locals.
        Intent[] next = new Intent[1];
        // nextStarted is called again on each check, and the first non-null intent stays in
        // next[0] for the assertion that follows.
        waitFor("the home screen", () -> (next[0] = nextStarted(register)) != null);
        assertEquals(MainTabActivity.class.getName(), next[0].getComponent().getClassName());

        JsonObject user = server.find("users", "mobile_phone", "13900000001");
        assertEquals("secret", user.get("password").getAsString());
        // The new user and the inviter each get 10.0, and the inviter's invite count becomes 1,
        // which shows the invite code reached the server with the registration.
        assertEquals(10.0, user.get("balance").getAsDouble(), 0);
        JsonObject inviter = server.find("users", "id", "1");
        assertEquals(1, inviter.get("invite_amount").getAsInt());
        assertEquals(10.0, inviter.get("earn_amount").getAsDouble(), 0);
        // The session's user info arrives after the home screen starts, so this waits for the name
        // to become the phone number instead of asserting at once.
        waitFor("the new user", () -> "13900000001".equals(MyApp.getInstance().getUserInfo().getName()));
    }

    @Test
    public void unlinkedQqIdRegistersALinkedAccountThenQqLogsIn() {
        LoginIndexActivity landing = Robolectric.buildActivity(LoginIndexActivity.class).setup().get();
        landing.findViewById(R.id.login_qq_btn).performClick();
        Intent[] next = new Intent[1];
        waitFor("the link screen", () -> (next[0] = nextStarted(landing)) != null);
        assertEquals(RegisterActivity.class.getName(), next[0].getComponent().getClassName());
        // The openid extra is kept so that the oauths row created by registration can be looked up
        // later.
        assertEquals("qq_connect", next[0].getStringExtra("oauth_type"));
        String openid = next[0].getStringExtra("openid");

        // Building the screen with the landing screen's intent opens it in link mode, carrying the
        // oauth extras.
        RegisterActivity link = Robolectric.buildActivity(RegisterActivity.class, next[0]).setup().get();
        assertTrue(visibleText(link.getWindow().getDecorView()).contains("QQ用户关联"));
        register(link, "13900000002", "pw2");
        waitFor("the home screen", () -> (next[0] = nextStarted(link)) != null);
        assertEquals(MainTabActivity.class.getName(), next[0].getComponent().getClassName());
        String uid = server.find("users", "mobile_phone", "13900000002").get("id").getAsString();
        // The oauths row for that openid must point at the id of the user just registered.
        assertEquals(uid, server.find("oauths", "openid", openid).get("user_id").getAsString());
        // the user this sign-in loads lands before the logout, so that only the QQ login below can load it again
        waitFor("the linked user", () -> "13900000002".equals(MyApp.getInstance().getUserInfo().getMobile_phone()));

        // After logout, the second QQ tap must find the now-linked openid and go straight to the
        // home screen instead of the link screen.
        MyApp.getInstance().logout();
        LoginIndexActivity again = Robolectric.buildActivity(LoginIndexActivity.class).setup().get();
        again.findViewById(R.id.login_qq_btn).performClick();
        waitFor("the home screen", () -> (next[0] = nextStarted(again)) != null);
        assertEquals(MainTabActivity.class.getName(), next[0].getComponent().getClassName());
        waitFor("the user", () -> "13900000002".equals(MyApp.getInstance().getUserInfo().getMobile_phone()));
    }

    /** Types the number, has the code sent (the countdown starts), types the code from the server and password, taps the button. */
    private static void register(RegisterActivity screen, String phone, String password) {
        ((EditText) screen.findViewById(R.id.phone_input)).setText(phone);
        Button send = screen.findViewById(R.id.send_code_btn);
        send.performClick();
        // The button text ending in the seconds suffix is the sign the test waits for before
        // reading the code row, so the lookup below runs after the send request.
        waitFor("the countdown", () -> send.getText().toString().endsWith("(秒)"));
        String code = server.find("valid_codes", "mobile_no", phone).get("code").getAsString();
        ((EditText) screen.findViewById(R.id.code_input)).setText(code);
        ((EditText) screen.findViewById(R.id.passwd_input)).setText(password);
        // On this screen login_normal_btn submits the registration.
        screen.findViewById(R.id.login_normal_btn).performClick();
    }
}
