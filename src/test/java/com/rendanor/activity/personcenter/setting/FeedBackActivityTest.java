/*
 * Taps the advice entry in settings and takes the conversation id from the intent it starts. It
 * adds a reply to that conversation through FeedbackAgent, then builds the feedback screen with
 * the same intent and checks that the reply is shown. After a recreate, a second reply and a new
 * delivery of the intent must also appear.
 */
package com.rendanor.activity.personcenter.setting;

import android.content.Intent;

import com.rendanor.StubServerTest;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedBackActivityTest extends StubServerTest {

    @Test
    public void showsTheConversationThatSettingsOpens() {
        MyApp.getInstance().login(server.issueToken(server.find("users", "id", "1")));
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.setting_advice).performClick();
        Intent intent = shadowOf(setting).getNextStartedActivityForResult().intent;
        // Looks up the conversation by the id that settings put in the intent, so the reply lands
        // in the same conversation the feedback screen opens.
        Conversation conversation = new FeedbackAgent(setting).getConversationById(intent.getStringExtra("conversation_id"));
        conversation.addUserReply("希望增加夜间模式");

        ActivityController<FeedBackActivity> feedback = Robolectric.buildActivity(FeedBackActivity.class, intent).setup();
        assertTrue(visibleText(feedback.get().findViewById(R.id.feed_back_fragment)).contains("希望增加夜间模式"));

        // turned, then opened again from a notification: the restored conversation shows the new reply
        feedback.recreate();
        conversation.addUserReply("也希望字体可调");
        // The same intent is delivered to the recreated screen. The new reply shows up only after
        // that, which is why the check polls.
        feedback.newIntent(intent);
        waitFor("the new reply", () -> visibleText(feedback.get().findViewById(R.id.feed_back_fragment)).contains("也希望字体可调"));
    }
}
