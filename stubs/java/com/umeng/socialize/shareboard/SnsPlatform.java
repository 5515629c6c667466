// Stand-in for the UMeng social SDK (umeng share / social login): a plain stand-in that lets the app's code run; one entry on the share board.
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {
    public String mShowWord;
    public String mKeyword;
    public String mIcon;
    public String mGrayIcon;
    /** Null for a custom button added through ShareAction.addButton. */
    public SHARE_MEDIA mPlatform;
}
