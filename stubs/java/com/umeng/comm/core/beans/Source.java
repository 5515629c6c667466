// Stand-in for the UMeng community SDK (com.umeng.comm): a plain stand-in that lets the app's code run; where a community user's account comes from.
package com.umeng.comm.core.beans;

public enum Source {
    SELF_ACCOUNT
}
