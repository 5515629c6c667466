// Stand-in for the UMeng community SDK (com.umeng.comm): a plain stand-in that lets the app's code run; base of a
// login implementation that hands the app's own user to the community.
package com.umeng.comm.core.login;

import android.content.Context;

public abstract class AbsLoginImpl {

    public final void login(Context context, LoginListener listener) {
        onLogin(context, listener);
    }

    protected abstract void onLogin(Context context, LoginListener loginListener);
}
