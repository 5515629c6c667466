// Stand-in for the UMeng social SDK (umeng share / social login): a plain stand-in that lets the app's code run; the platforms the app configures and shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, EMAIL, SMS
}
