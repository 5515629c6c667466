/*
 * Fetches one page of a video node's articles for a list fragment and hands the parsed answer back
 * to it. The URL is built from the current access token and the fragment's node id and page. The
 * request is tagged with FreeVideoListActivity.TAG, so cancelling that tag drops it. A successful
 * answer updates the fragment's total page count and appends any articles; a failed parse, a
 * refusal from the server and a network error each end in a toast.
 */
package com.rendanor.service;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.rendanor.activity.freevideo.FreeVideoListActivity;
import com.rendanor.activity.freevideo.FreeVideoListFragment;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;
import com.rendanor.bean.ArticleInfoBean;
import com.rendanor.bean.ArticlesResultBean;
import com.rendanor.bean.ResultBean;
import com.rendanor.util.JsonUtils;
import com.rendanor.util.RequestUtils;
import com.rendanor.util.ToastUtils;

import java.util.List;

/**
 * Free videos are the articles of the video nodes (微课堂, 微访谈).
 */
public class FreeVideoService {
    public static void loadVideoList(final FreeVideoListFragment fragment) {
        // The page is read from the fragment at call time, so two calls without the fragment
        // changing it request the same page.
        String url = "https://api.app.example/api/articles?access_token=" +
                MyApp.getInstance().getAccessToken() + "&node_id=" + fragment.getNodeId() + "&page=" + fragment.getPage();
        RequestUtils.getStringWithTag(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResultBean<ArticlesResultBean> result = JsonUtils.fromJson(response, new TypeToken<ResultBean<ArticlesResultBean>>() {}.getType());
                // JsonUtils.fromJson gives null for text that is not JSON of this shape, and that
                // case is reported as a network error.
                if (result == null) {
                    ToastUtils.showNetErrorToast();
                } else if (result.getSuccess()) {
                    ArticlesResultBean videosResult = result.getResult();
                    // A missing page_count leaves the fragment's earlier total as it was.
                    if (videosResult.getPage_count() != null) {
                        fragment.setTotalPage(videosResult.getPage_count());
                    }
                    List<ArticleInfoBean> tempList = videosResult.getRecord().getArticles();
                    // An empty page adds nothing, so the fragment's list stays as it is.
                    if (tempList.size() > 0) {
                        fragment.addItems(tempList);
                    }
                } else {
                    ToastUtils.showToast(MyApp.getInstance(), result.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The fragment may be detached by the time the error arrives; getActivity is then
                // null and no toast is shown.
                if (fragment.getActivity() != null) {
                    ToastUtils.showToast(fragment.getActivity(),
                            fragment.getActivity().getResources().getString(R.string.server_error));
                }
            }
        }, FreeVideoListActivity.TAG);
    }
}
