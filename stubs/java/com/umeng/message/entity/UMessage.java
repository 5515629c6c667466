// Stand-in for UMeng push (com.umeng.message): a plain stand-in that lets the app's code run; one push message.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    /** What a click does: "go_app", "go_url", "go_activity" or "go_custom". */
    public String after_open;
    public String url;
    public String activity;
    public Map<String, String> extra = new HashMap<String, String>();
}
