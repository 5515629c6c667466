/*
 * Shows short toasts; the net-error variant needs no caller context, since it takes the
 * application context from MyApp and reads the server_error string through it.
 */
package com.rendanor.util;

import android.content.Context;
import android.widget.Toast;

import com.rendanor.app.MyApp;
import com.rendanor.app.R;

public class ToastUtils {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * For a server reply that could not be read.
     */
    public static void showNetErrorToast() {
        Context context = MyApp.getContext();
        showToast(context, context.getString(R.string.server_error));
    }
}
