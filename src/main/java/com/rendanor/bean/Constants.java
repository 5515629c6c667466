package com.rendanor.bean;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Labels for the status and pay-type codes the server sends. The maps are keyed by the code's
 * text form, e.g. status 1 is looked up as "1"; an unknown code gives null.
 */
public class Constants {

    /**
     * Platforms shown on the share board.
     */
    public static final SHARE_MEDIA[] SHARE_LIST = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.EMAIL, SHARE_MEDIA.SMS};

    /**
     * pay_type: "10" Alipay, "40" WeChat pay (the codes PayService sends).
     */
    public static final Map<String, String> PAY_TYPE = new HashMap<String, String>();

    /**
     * Order status: 1 waiting for payment, 9 paid, -1 cancelled.
     */
    public static final Map<String, String> ORDER_STATUS = new HashMap<String, String>();

    /**
     * Top-up status: 1 waiting for payment, 2 paid.
     */
    public static final Map<String, String> CHARGE_STATUS = new HashMap<String, String>();

    /**
     * Consumption status: 1 paid, -1 refunded.
     */
    public static final Map<String, String> CONSUME_STATUS = new HashMap<String, String>();

    /**
     * Homework status: 0 not handed in, 1 waiting for review, 2 passed, 3 not passed.
     */
    public static final Map<String, String> CLASS_WORK_STATUS = new HashMap<String, String>();

    static {
        PAY_TYPE.put("10", "支付宝");
        PAY_TYPE.put("40", "微信支付");

        ORDER_STATUS.put("1", "待支付");
        ORDER_STATUS.put("9", "已完成");
        ORDER_STATUS.put("-1", "已取消");

        CHARGE_STATUS.put("1", "待支付");
        CHARGE_STATUS.put("2", "充值成功");

        CONSUME_STATUS.put("1", "支付成功");
        CONSUME_STATUS.put("-1", "已退款");

        CLASS_WORK_STATUS.put("0", "未提交");
        CLASS_WORK_STATUS.put("1", "待批复");
        CLASS_WORK_STATUS.put("2", "已通过");
        CLASS_WORK_STATUS.put("3", "未通过");
    }
}
