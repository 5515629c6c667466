package com.rendanor.activity.personcenter.setting;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.rendanor.StubServerTest;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;
import com.umeng.fb.FeedbackAgent;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedBackActivityTest extends StubServerTest {

    @Test
    public void sentFeedbackIsKeptInTheConversation() {
        MyApp.getInstance().login(server.issueToken(server.find("users", "id", "1")));
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.setting_advice).performClick();
        Intent intent = shadowOf(setting).getNextStartedActivityForResult().intent;
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, intent).setup().get();
        View form = feedback.findViewById(R.id.feed_back_fragment);
        ((EditText) find(form, EditText.class)).setText("希望增加夜间模式");
        find(form, Button.class).performClick();

        List<String> sent = new FeedbackAgent(feedback).getConversationById(intent.getStringExtra("conversation_id")).getReplyList();
        assertEquals("希望增加夜间模式", sent.get(sent.size() - 1));
        FeedBackActivity reopened = Robolectric.buildActivity(FeedBackActivity.class, intent).setup().get();
        assertTrue(visibleText(reopened.findViewById(R.id.feed_back_fragment)).contains("希望增加夜间模式"));
    }

    private static View find(View view, Class<? extends View> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
