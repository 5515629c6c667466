package com.rendanor.bean;

import java.util.List;

/**
 * Envelope of a server answer whose result is a JSON array of T.
 */
public class ResultArrayBean<T> {

    private boolean success;

    private String message;

    private List<T> result;

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<T> getResult() {
        return result;
    }
}
