/*
 * Covers resetting a forgotten password. From the login screen, the reset page sends a code to the
 * phone number. The code the stub server stored is then entered, which opens the profile edit page
 * with that code passed on as random_code. A wrong code shows the server's refusal as a toast.
 */
package com.rendanor.activity.login;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.rendanor.StubServerTest;
import com.rendanor.activity.personcenter.info.InfoEditActivity;
import com.rendanor.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class PasswdStep1ActivityTest extends StubServerTest {

    @Test
    public void forgottenPasswordIsResetWithTheSentCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_forget_passwd).performClick();
        PasswdStep1Activity reset = Robolectric.buildActivity(PasswdStep1Activity.class, nextStarted(login)).setup().get();
        ((EditText) reset.findViewById(R.id.passwd_phone_input)).setText("13800000000");
        Button send = reset.findViewById(R.id.send_code_btn);
        send.performClick();
        // After the send, the button shows a countdown, so text ending in the seconds suffix shows
        // that the send took effect.
        waitFor("the countdown", () -> send.getText().toString().endsWith("(秒)"));
        // The code is read from the server's valid_codes row for that number, the code that the
        // text message would carry.
        String code = server.find("valid_codes", "mobile_no", "13800000000").get("code").getAsString();
        ((EditText) reset.findViewById(R.id.passwd_code_input)).setText(code);
        reset.findViewById(R.id.passwd_next).performClick();
        Intent[] next = new Intent[1];
        waitFor("the password page", () -> (next[0] = nextStarted(reset)) != null);
        assertEquals(InfoEditActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(code, next[0].getStringExtra("random_code"));
    }

    @Test
    public void aWrongCodeShowsTheServerMessage() {
        PasswdStep1Activity reset = Robolectric.buildActivity(PasswdStep1Activity.class).setup().get();
        ((EditText) reset.findViewById(R.id.passwd_phone_input)).setText("13800000000");
        ((EditText) reset.findViewById(R.id.passwd_code_input)).setText("000000");
        // The entered code does not match any stored code, and the server's error message is
        // expected as a toast.
        reset.findViewById(R.id.passwd_next).performClick();
        waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
    }
}
