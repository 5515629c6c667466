// Stand-in for the CC live SDK (com.bokecc.sdk.mobile.live): a plain stand-in that lets the app's code run; one chat message of the room.
package com.bokecc.sdk.mobile.live.pojo;

public class ChatMessage {
    private final String userName;
    private final String message;
    private final String time;

    public ChatMessage(String userId, String userName, String message, String time) {
        this.userName = userName;
        this.message = message;
        this.time = time;
    }

    public String getUserName() {
        return userName;
    }

    public String getMessage() {
        return message;
    }

    /** HH:mm:ss */
    public String getTime() {
        return time;
    }

    @Override
    public String toString() {
        return time + " " + userName + ": " + message;
    }
}
