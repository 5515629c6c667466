/*
 * One test of the settings screen. It checks the two switches' defaults, what one tap on each
 * changes, and that a second screen instance reads the changed values back. It then checks the
 * screen opened by each entry and what logout does. opened taps an entry and checks that it was
 * started for result 1024.
 */
package com.rendanor.activity.personcenter.setting;

import android.content.Intent;
import android.widget.TextView;

import com.rendanor.StubServerTest;
import com.rendanor.activity.login.LoginIndexActivity;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;
import com.rendanor.common.widget.WiperSwitch;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends StubServerTest {

    @Test
    public void switchesAreKeptAndEachEntryOpensItsScreen() {
        MyApp.getInstance().login(server.issueToken(server.find("users", "id", "1")));
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        WiperSwitch push = setting.findViewById(R.id.receive_notice_switch);
        WiperSwitch protect = setting.findViewById(R.id.data_protect_switch);
        // For a fresh user, push notices are on and data protection is off.
        assertTrue(push.isChecked());
        assertFalse(protect.isChecked());
        push.performClick();
        protect.performClick();
        // Turning push off also disables the push agent and changes the tip text shown below the
        // switch.
        assertFalse(MyApp.getInstance().isPushOn());
        assertFalse(PushAgent.getInstance(setting).isEnabled());
        assertTrue(MyApp.getInstance().isDataProtectedOn());
        assertEquals("您目前关闭接收消息通知，会错过考试报名通知以及课程提醒等，强烈建议开启。",
                ((TextView) setting.findViewById(R.id.receive_notice_tip)).getText().toString());
        // A new instance shows the flipped states, so they are stored outside the first screen's
        // views.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(((WiperSwitch) again.findViewById(R.id.receive_notice_switch)).isChecked());
        assertTrue(((WiperSwitch) again.findViewById(R.id.data_protect_switch)).isChecked());

        setting.findViewById(R.id.setting_cunstom_phone).performClick();
        Intent call = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The phone entry starts a call intent with a tel: URI rather than a screen inside the
        // app.
        assertEquals("tel:400-000-0000", call.getDataString());
        assertEquals(AboutusActivity.class.getName(), opened(setting, R.id.setting_about_us).getComponent().getClassName());
        assertEquals(ChangePhoneActivity.class.getName(), opened(setting, R.id.setting_change_phone).getComponent().getClassName());
        Intent feedback = opened(setting, R.id.setting_advice);
        assertEquals(FeedBackActivity.class.getName(), feedback.getComponent().getClassName());
        assertNotNull(feedback.getStringExtra("conversation_id"));
        setting.findViewById(R.id.setting_make_money).performClick();
        // The share screen is read with getNextStartedActivity, and no request code is checked for
        // it.
        assertEquals(ShareActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());

        setting.findViewById(R.id.logout_account).performClick();
        // Logout leaves the access token as an empty string.
        assertEquals("", MyApp.getInstance().getAccessToken());
        Intent login = shadowOf(setting).getNextStartedActivity();
        assertEquals(LoginIndexActivity.class.getName(), login.getComponent().getClassName());
        // The exact equality also checks that no other flag is set on the login intent.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
    }

    /** Taps the entry and returns the screen it opened for result 1024. */
    private static Intent opened(SettingActivity setting, int entry) {
        setting.findViewById(entry).performClick();
        ShadowActivity.IntentForResult next = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(1024, next.requestCode);
        return next.intent;
    }
}
