// Stand-in for UMeng feedback (com.umeng.fb): a plain stand-in that lets the app's code run; holds the feedback
// conversations of this process in memory.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FeedbackAgent {
    private static final Map<String, Conversation> conversations = new HashMap<String, Conversation>();
    private static String defaultId;

    public FeedbackAgent(Context context) {
    }

    public Conversation getDefaultConversation() {
        synchronized (conversations) {
            if (defaultId == null) {
                defaultId = UUID.randomUUID().toString();
            }
            return getConversationById(defaultId);
        }
    }

    /**
     * A null id means the default conversation; an unknown id starts a new, empty one.
     */
    public Conversation getConversationById(String id) {
        synchronized (conversations) {
            if (id == null) {
                return getDefaultConversation();
            }
            Conversation conversation = conversations.get(id);
            if (conversation == null) {
                conversation = new Conversation(id);
                conversations.put(id, conversation);
            }
            return conversation;
        }
    }
}
