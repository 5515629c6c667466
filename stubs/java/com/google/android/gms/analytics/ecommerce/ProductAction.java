// Stand-in for Google Analytics: a plain stand-in that lets the app's code run; an action is its name
// plus the fields it was given.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class ProductAction {

    public static final String ACTION_CLICK = "click";
    public static final String ACTION_ADD = "add";
    public static final String ACTION_REMOVE = "remove";
    public static final String ACTION_CHECKOUT = "checkout";
    public static final String ACTION_PURCHASE = "purchase";

    private final String action;
    private final Map<String, String> params = new HashMap<String, String>();

    public ProductAction(String action) {
        this.action = action;
    }

    public ProductAction setProductActionList(String listName) {
        params.put("list", listName);
        return this;
    }

    public ProductAction setTransactionId(String transactionId) {
        params.put("transactionId", transactionId);
        return this;
    }

    public ProductAction setTransactionRevenue(double revenue) {
        params.put("revenue", String.valueOf(revenue));
        return this;
    }

    public String getAction() {
        return action;
    }

    public Map<String, String> params() {
        return params;
    }
}
