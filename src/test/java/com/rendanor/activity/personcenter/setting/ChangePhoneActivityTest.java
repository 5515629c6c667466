/*
 * open logs user 1 in, loads the user's info and waits for its uid before building the screen, so
 * the current phone shown comes from the loaded info. The first test asks for a code for a new
 * number, reads the issued code from the server's valid_codes table, submits a wrong code, then
 * submits the right one. The second test checks the input checks and the refusal of a number that
 * is already registered.
 */
package com.rendanor.activity.personcenter.setting;

import android.widget.EditText;
import android.widget.TextView;

import com.rendanor.StubServerTest;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;
import com.rendanor.service.UserService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ChangePhoneActivityTest extends StubServerTest {

    @Test
    public void changesThePhoneWithTheCodeSentToIt() {
        ChangePhoneActivity change = open();
        assertEquals("13800000000", ((TextView) change.findViewById(R.id.current_phone)).getText().toString());
        ((EditText) change.findViewById(R.id.change_phone_number)).setText("13900000001");
        TextView getCode = change.findViewById(R.id.get_code);
        getCode.performClick();
        // A countdown label ending in (秒) shows that the code request was sent, so a valid_codes
        // row now exists for the number.
        waitFor("the countdown", () -> getCode.getText().toString().endsWith("(秒)"));
        String code = server.find("valid_codes", "mobile_no", "13900000001").get("code").getAsString();

        EditText codeText = change.findViewById(R.id.change_phone_code);
        // Picks a code that is sure to differ from the issued one: 111111 if the issued code is
        // 000000, otherwise 000000.
        codeText.setText(code.equals("000000") ? "111111" : "000000");
        change.findViewById(R.id.btn_submit).performClick();
        waitFor("the wrong code refused", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        codeText.setText(code);
        change.findViewById(R.id.btn_submit).performClick();
        waitFor("the changed phone", () -> "手机号更换成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13900000001", server.find("users", "id", "1").get("mobile_phone").getAsString());
        // Both the server's user row and the in-app user record now carry the new number.
        assertEquals("13900000001", MyApp.getInstance().getUserInfo().getMobile_phone());
    }

    @Test
    public void refusesAnInvalidNumberAnEmptyCodeAndATakenNumber() {
        ChangePhoneActivity change = open();
        EditText phone = change.findViewById(R.id.change_phone_number);
        phone.setText("1380000");
        change.findViewById(R.id.get_code).performClick();
        // A seven-digit number is refused before any request is made, so the toast is read right
        // away.
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        phone.setText("13900000001");
        change.findViewById(R.id.btn_submit).performClick();
        // The number is now valid but the code field is empty, which gives its own refusal.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        phone.setText("13800000000");
        change.findViewById(R.id.get_code).performClick();
        waitFor("the refusal", () -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        // Asking for a code for the already-registered number creates no code row.
        assertNull(server.find("valid_codes", "mobile_no", "13800000000"));
    }

    private ChangePhoneActivity open() {
        MyApp.getInstance().login(server.issueToken(server.find("users", "id", "1")));
        // Loads the user's info before the screen is built; the following line polls until the uid
        // is set.
        UserService.loadUserInfo(null, null);
        waitFor("the user", () -> MyApp.getInstance().getUserInfo().getUid() != null);
        return Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
    }
}
