package com.rendanor.bean;

/**
 * Envelope of every server answer: {"success":bool,"message":"...","result":...}. The type of
 * result is given by T; read raw, result is Gson's generic maps and lists.
 */
public class ResultBean<T> {

    private boolean success;

    private String message;

    private T result;

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }
}
