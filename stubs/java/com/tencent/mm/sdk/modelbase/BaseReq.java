// Stand-in for the WeChat SDK (com.tencent.mm.sdk): a plain stand-in that lets the app's code run; a request to the WeChat client.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
