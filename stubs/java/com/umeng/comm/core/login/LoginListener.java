// Stand-in for the UMeng community SDK (com.umeng.comm): a plain stand-in that lets the app's code run; receives the user a login produced.
package com.umeng.comm.core.login;

import com.umeng.comm.core.beans.CommUser;

public interface LoginListener {
    /**
     * stCode 200 means success.
     */
    void onComplete(int stCode, CommUser user);
}
