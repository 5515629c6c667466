// Stand-in for the Alipay SDK (com.alipay.sdk.app): a plain stand-in that lets the app's code run; billing stand-in:
// it takes the order and always answers "not paid" (resultStatus 6001, cancelled). Blocking calls; run them off the
// main thread.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Whether an Alipay account can pay on this device. The stand-in is always there to take the order.
     */
    public boolean checkAccountIfExist() {
        return true;
    }

    /**
     * Returns the result as "resultStatus={code};memo={text};result={details}"; 9000 would mean paid.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={cancelled};result={}";
    }
}
