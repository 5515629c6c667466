package com.rendanor.activity.personcenter.setting;

import android.content.Intent;

import com.rendanor.StubServerTest;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;
import com.umeng.fb.FeedbackAgent;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedBackActivityTest extends StubServerTest {

    @Test
    public void showsTheConversationThatSettingsOpens() {
        MyApp.getInstance().login(server.issueToken(server.find("users", "id", "1")));
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.setting_advice).performClick();
        Intent intent = shadowOf(setting).getNextStartedActivityForResult().intent;
        new FeedbackAgent(setting).getConversationById(intent.getStringExtra("conversation_id")).addUserReply("希望增加夜间模式");

        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, intent).setup().get();
        assertTrue(visibleText(feedback.findViewById(R.id.feed_back_fragment)).contains("希望增加夜间模式"));
    }
}
