// Stand-in for the UMeng social SDK (umeng share / social login): a plain stand-in that lets the app's code run;
// open() shows the share board as a list dialog and hands the tapped entry to the board listener; share() reports
// success to the listeners for a configured platform (or email/SMS) and an error otherwise. Nothing leaves the device.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private final List<UMShareListener> listenerList = new ArrayList<UMShareListener>();
    private final List<SnsPlatform> board = new ArrayList<SnsPlatform>();
    private ShareBoardlistener boardListener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.callback = listener;
        return this;
    }

    public ShareAction setListenerList(UMShareListener... listeners) {
        listenerList.addAll(Arrays.asList(listeners));
        return this;
    }

    /**
     * In this stub the text is dropped, as are the title, target URL and image given to the next
     * three setters, unlike UMeng, whose ShareAction keeps them as the content it shares.
     */
    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withTitle(String title) {
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        for (SHARE_MEDIA media : list) {
            SnsPlatform sns = new SnsPlatform();
            sns.mPlatform = media;
            sns.mKeyword = media.name().toLowerCase();
            sns.mShowWord = media.name();
            board.add(sns);
        }
        return this;
    }

    /**
     * Adds a custom board entry. showword, icon and grayicon are resource names; a showword that names a string
     * resource is shown as that string.
     */
    public ShareAction addButton(String showword, String keyword, String icon, String grayicon) {
        SnsPlatform sns = new SnsPlatform();
        int id = activity.getResources().getIdentifier(showword, "string", activity.getPackageName());
        sns.mShowWord = id != 0 ? activity.getString(id) : showword;
        sns.mKeyword = keyword;
        sns.mIcon = icon;
        sns.mGrayIcon = grayicon;
        board.add(sns);
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        this.boardListener = listener;
        return this;
    }

    public void open() {
        String[] items = new String[board.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = board.get(i).mShowWord;
        }
        new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (boardListener != null) {
                    SnsPlatform sns = board.get(which);
                    boardListener.onclick(sns, sns.mPlatform);
                }
            }
        }).show();
    }

    public void share() {
        final List<UMShareListener> listeners = new ArrayList<UMShareListener>();
        if (callback != null) {
            listeners.add(callback);
        }
        listeners.addAll(listenerList);
        final SHARE_MEDIA target = platform;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean ok = PlatformConfig.isConfigured(target);
                for (UMShareListener listener : listeners) {
                    if (ok) {
                        listener.onResult(target);
                    } else {
                        listener.onError(target, new IllegalStateException("platform not configured: " + target));
                    }
                }
            }
        });
    }
}
