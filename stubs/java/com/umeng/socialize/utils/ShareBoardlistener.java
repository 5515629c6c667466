// Stand-in for the UMeng social SDK (umeng share / social login): a plain stand-in that lets the app's code run; receives the tap on a share board entry.
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

public interface ShareBoardlistener {
    /**
     * share_media is null when a custom button was tapped.
     */
    void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media);
}
