// Stand-in for UMeng update (com.umeng.update): a plain stand-in that lets the app's code run; the check always
// answers "no update" and tells the user so.
package com.umeng.update;

import android.content.Context;
import android.widget.Toast;

public class UmengUpdateAgent {

    public static void update(Context context) {
        Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
    }
}
