// Stand-in for the CC live SDK (com.bokecc.sdk.mobile.live): a plain stand-in that lets the app's code run; the host's answer to a question.
package com.bokecc.sdk.mobile.live.pojo;

public class Answer {
    private final String userName;
    private final String content;

    public Answer(String userName, String content) {
        this.userName = userName;
        this.content = content;
    }

    @Override
    public String toString() {
        return userName + ": " + content;
    }
}
