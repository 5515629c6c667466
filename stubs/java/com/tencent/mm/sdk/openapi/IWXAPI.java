// Stand-in for the WeChat SDK (com.tencent.mm.sdk): a plain stand-in that lets the app's code run; the app's handle on the WeChat client.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    /**
     * Hands req to the WeChat client; false when it could not be handed over.
     */
    boolean sendReq(BaseReq req);
}
