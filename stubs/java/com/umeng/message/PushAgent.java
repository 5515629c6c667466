// Stand-in for UMeng push (com.umeng.message): a plain stand-in that lets the app's code run; keeps the on/off state,
// gives the device a registration id once enabled, and clickNotification(UMessage) hands a message to the click
// handler the app set, as a tap on the notification would.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;

    private final Context context;
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();
    private boolean enabled;
    private String registrationId = "";

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * One agent per application.
     */
    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        this.clickHandler = handler;
    }

    public void enable() {
        enabled = true;
        if (registrationId.length() == 0) {
            registrationId = UUID.nameUUIDFromBytes(("umeng-push-" + context.getPackageName()).getBytes()).toString();
        }
    }

    public void disable() {
        enabled = false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void onAppStart() {
    }

    /**
     * Empty until push has been enabled once.
     */
    public String getRegistrationId() {
        return registrationId;
    }

    /**
     * A tap on the notification of msg. A disabled agent shows no notifications, so nothing happens and false is
     * returned.
     */
    public boolean clickNotification(UMessage msg) {
        if (!enabled) {
            return false;
        }
        clickHandler.handleMessage(context, msg);
        return true;
    }
}
