package com.rendanor.bean;

/**
 * One chat line of a live class, built from a live SDK chat message. msgType is false for the
 * host's messages and true for everyone else's.
 */
public class ChatMsgEntity {

    private String name;
    private String date;
    private String message;
    private boolean msgType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean getMsgType() {
        return msgType;
    }

    public void setMsgType(boolean msgType) {
        this.msgType = msgType;
    }
}
