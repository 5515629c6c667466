// Stand-in for the WeChat SDK (com.tencent.mm.sdk): a plain stand-in that lets the app's code run; billing stand-in:
// there is no WeChat client behind it, so sendReq never hands a request over and answers false. Nothing is ever paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}
