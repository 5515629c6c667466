// Stand-in for the WeChat SDK (com.tencent.mm.sdk): a plain stand-in that lets the app's code run; a payment request, filled from the prepay order the server made.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
