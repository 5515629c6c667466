// Stand-in for the CC live SDK (com.bokecc.sdk.mobile.live): a plain stand-in that lets the app's code run; a viewer's question to the host.
package com.bokecc.sdk.mobile.live.pojo;

public class Question {
    private final String userName;
    private final String content;

    public Question(String userName, String content) {
        this.userName = userName;
        this.content = content;
    }

    @Override
    public String toString() {
        return userName + ": " + content;
    }
}
