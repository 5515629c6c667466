// Stand-in for the CC live SDK (com.bokecc.sdk.mobile.live): a plain stand-in that lets the app's code run; an error of the live room.
package com.bokecc.sdk.mobile.live.Exception;

public class DWLiveException extends java.lang.Exception {
    public DWLiveException(String message) {
        super(message);
    }
}
