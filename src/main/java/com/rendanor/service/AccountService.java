/*
 * Fetches pages of money records for the account screens. Each loader reads the fragment's current
 * page, requests money_records with the stored access token and a record_type (1 for the charge
 * list, 2 for the consume list), and hands the parsed page back to the same fragment. On page 1,
 * records replace the list through firstLoad, and an empty result switches to the empty-state
 * fragment. Later pages with records are appended through addItems. Each request carries a tag,
 * charge_list or consume_list, that is passed to RequestUtils.
 */
package com.rendanor.service;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.rendanor.activity.personcenter.account.ChargeListFragment;
import com.rendanor.activity.personcenter.account.ConsumeListFragment;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;
import com.rendanor.bean.MoneyRecordBean;
import com.rendanor.bean.MoneyRecordResult;
import com.rendanor.bean.ResultBean;
import com.rendanor.util.JsonUtils;
import com.rendanor.util.RequestUtils;
import com.rendanor.util.ToastUtils;

import java.util.List;

public class AccountService {
    public static void loadChargeList(final ChargeListFragment fragment) {
        // The page is captured when the request is built, so the response is matched against the
        // page that was actually asked for.
        final int page = fragment.getPage();
        String url = "https://api.app.example/api/money_records?access_token=" +
                MyApp.getInstance().getAccessToken() + "&record_type=1&page=" + page;
        RequestUtils.getStringWithTag(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResultBean<MoneyRecordResult> result = JsonUtils.fromJson(response, new TypeToken<ResultBean<MoneyRecordResult>>() {
                }.getType());
                if (fragment != null) {
                    // A null parse result is treated as a network error; a parsed result with
                    // success false shows the server's message instead.
                    if (result == null) {
                        ToastUtils.showNetErrorToast();
                    } else if (result.getSuccess()) {
                        MoneyRecordResult moneyRecordResult = result.getResult();
                        List<MoneyRecordBean> tempList = moneyRecordResult.getRecord();
                        // The total page count is stored before the list checks, so it is updated
                        // even when none of the branches below runs.
                        fragment.setTotalPage(moneyRecordResult.getPage_count());
                        // Example: page 3 with 10 records is appended, and page 1 with 0 records
                        // shows the none fragment. Page 3 with 0 records matches no branch and
                        // leaves the list as it was.
                        if (page == 1 && tempList != null && tempList.size() > 0) {
                            fragment.firstLoad(tempList);
                        } else if (page != 1 && tempList != null && tempList.size() > 0) {
                            fragment.addItems(tempList);
                        } else if (page == 1 && (tempList == null || tempList.size() == 0)) {
                            fragment.goNoneFragment();
                        }
                    } else {
                        ToastUtils.showToast(fragment.getContext(), result.getMessage());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (fragment != null) {
                    // Any Volley error, timeouts included, shows the generic server_error text
                    // rather than details from the error.
                    ToastUtils.showToast(fragment.getContext(), fragment.getResources().getString(R.string.server_error));
                }
            }
        }, "charge_list");
    }

    /**
     * Same flow as loadChargeList, with record_type=2 and the tag consume_list. The page checks
     * are ordered differently but pick the same branch for every combination of page and list.
     */
    public static void loadConsumeList(final ConsumeListFragment fragment) {
        final int page = fragment.getPage();
        String url = "https://api.app.example/api/money_records?access_token=" +
                MyApp.getInstance().getAccessToken() + "&record_type=2&page=" + page;
        RequestUtils.getStringWithTag(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResultBean<MoneyRecordResult> result = JsonUtils.fromJson(response, new TypeToken<ResultBean<MoneyRecordResult>>() {
                }.getType());
                if (fragment != null) {
                    if (result == null) {
                        ToastUtils.showNetErrorToast();
                    } else if (result.getSuccess()) {
                        MoneyRecordResult moneyRecordResult = result.getResult();
                        List<MoneyRecordBean> tempList = moneyRecordResult.getRecord();
                        fragment.setTotalPage(moneyRecordResult.getPage_count());
                        if (page != 1 && tempList != null && tempList.size() > 0) {
                            fragment.addItems(tempList);
                        } else if (page == 1 && tempList != null && tempList.size() > 0) {
                            fragment.firstLoad(tempList);
                        } else if (page == 1 && (tempList == null || tempList.size() == 0)) {
                            fragment.goNoneFragment();
                        }
                    } else {
                        ToastUtils.showToast(fragment.getContext(), result.getMessage());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (fragment != null) {
                    ToastUtils.showToast(fragment.getContext(), fragment.getResources().getString(R.string.server_error));
                }
            }
        }, "consume_list");
    }
}
