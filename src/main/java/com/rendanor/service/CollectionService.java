/*
 * Loads one page of the user's collections of one type into a list fragment. The owning activity
 * shows the loading dialog and the toasts. The page and the type come from the fragment, the
 * dialog opens before the request, and both callbacks close it first. On success, the fragment
 * receives the total page count and then either the empty state, a fresh first page or appended
 * items.
 */
package com.rendanor.service;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.rendanor.activity.personcenter.collection.CollectionActivity;
import com.rendanor.activity.personcenter.collection.CollectionListFragment;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;
import com.rendanor.bean.CollectionRecordBean;
import com.rendanor.bean.CollectionResultBean;
import com.rendanor.bean.ResultBean;
import com.rendanor.util.JsonUtils;
import com.rendanor.util.RequestUtils;
import com.rendanor.util.ToastUtils;

import java.util.List;

public class CollectionService {
    public static void loadCollections(final CollectionActivity collectionActivity, final CollectionListFragment fragment) {
        final int page = fragment.getPage();
        // The fragment's type is placed into the query as assetable_type, and the page is read
        // again from the fragment for the URL.
        String url = "https://api.app.example/api/collections?assetable_type=" + fragment.getType() + "&access_token=" +
                MyApp.getInstance().getAccessToken() + "&page=" + fragment.getPage();
        // The dialog is shown on the activity, not the fragment, and is closed from both
        // callbacks.
        collectionActivity.showLoadingDialog(collectionActivity.getResources().getString(R.string.load_ing), true);
        RequestUtils.getStringWithTag(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (collectionActivity != null) {
                    collectionActivity.dismissLoadingDialog();
                    ResultBean<CollectionResultBean> result = JsonUtils.fromJson(response, new TypeToken<ResultBean<CollectionResultBean>>() {
                    }.getType());
                    if (result == null) {
                        ToastUtils.showNetErrorToast();
                    } else if (result.getSuccess()) {
                        CollectionResultBean resultBean = result.getResult();
                        List<CollectionRecordBean> list = resultBean.getRecord();
                        // Parse and server failures are reported through the activity, separately
                        // from the fragment updates in this block.
                        if (fragment != null) {
                            fragment.setTotalPage(resultBean.getPage_count());
                            // Example: page 2 with an empty or null list still goes to addItems;
                            // only page 1 can switch to goNoneFragment.
                            if (page == 1 && (list == null || list.size() == 0)) {
                                fragment.goNoneFragment();
                            } else if (page == 1 && list != null && list.size() > 0) {
                                fragment.firstLoad(list);
                            } else {
                                fragment.addItems(list);
                            }
                        }
                    } else {
                        ToastUtils.showToast(collectionActivity, result.getMessage());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (collectionActivity != null) {
                    collectionActivity.dismissLoadingDialog();
                    ToastUtils.showToast(collectionActivity, collectionActivity.getResources().getString(R.string.server_error));
                }
            }
        }, "collection_list");
    }
}
