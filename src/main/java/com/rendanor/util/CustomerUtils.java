package com.rendanor.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.umeng.fb.FeedbackAgent;
import com.rendanor.activity.personcenter.setting.FeedBackActivity;
import com.rendanor.app.MyApp;

/**
 * Customer service: the user's feedback conversation, and the unread count shown on the
 * customer-service buttons of the product and cart pages.
 */
public class CustomerUtils {

    /**
     * Shows the user's unread message count (from the last user info) in countView, or hides it
     * when there is none. key names the page showing it.
     */
    public static void addCountView(String key, TextView countView) {
        int count = MyApp.getInstance().getMessageCount();
        CLogs.l("customer count on " + key + ": " + count);
        if (count > 0) {
            countView.setText(String.valueOf(count));
            countView.setVisibility(View.VISIBLE);
        } else {
            countView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the feedback screen on the default conversation, the same thread Settings opens.
     */
    public static void goToCustomerService() {
        Context context = MyApp.getContext();
        Intent intent = new Intent(context, FeedBackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("conversation_id", new FeedbackAgent(context).getDefaultConversation().getId());
        context.startActivity(intent);
    }
}
