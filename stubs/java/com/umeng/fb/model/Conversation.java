// Stand-in for UMeng feedback (com.umeng.fb): a plain stand-in that lets the app's code run; one feedback thread,
// keeping what the user sent in memory.
package com.umeng.fb.model;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
    private final String id;
    private final List<String> replies = new ArrayList<String>();

    public Conversation(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void addUserReply(String content) {
        replies.add(content);
    }

    public List<String> getReplyList() {
        return replies;
    }
}
