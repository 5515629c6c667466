/*
 * Sends collect and like requests and reads an item's collect count, passing the numbers the
 * server returns to a ZanAndCollect view. collect and zan share countListener, whose flag picks
 * setCollectNum or setZambia, and they share the class-wide errorListener, which toasts a server
 * error. collectCount takes its error listener and tag from the caller, so its request can be
 * cancelled by that tag. Each answer is parsed as a ResultBean of Integer, and a failed parse or a
 * refusal becomes a toast. The enums hold the server codes for collect types and product
 * categories.
 */
package com.rendanor.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.rendanor.activity.product.ProductType;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;
import com.rendanor.bean.ResultBean;
import com.rendanor.inte.ZanAndCollect;

import java.util.HashMap;
import java.util.Map;

public class RendanorUtils {

    /**
     * The kinds of things a user collects; getType is the server's assetable_type.
     */
    public enum CollectType {
        /**
         * Codes run from 1 to 4, one above each constant's ordinal, so getType rather than ordinal
         * gives the server value.
         */
        zixun(1), shipin(2), wangxiao(3), tushu(4);

        private final int type;

        CollectType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Product categories by the server's skxx_id, as in ProductType.
     */
    public enum SkxxType {
        /**
         * The code is taken from ProductType.jiaocai, so a change there changes this value too.
         */
        jaiocai(ProductType.jiaocai.getType());

        private final int type;

        SkxxType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Adds the item (assetable_type, id) to the user's collection. The server answers with the
     * item's new collect count, which goes to view.setCollectNum.
     */
    public static void collect(int assetableType, String id, final ZanAndCollect view) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", MyApp.getInstance().getAccessToken());
        params.put("assetable_id", id);
        params.put("assetable_type", String.valueOf(assetableType));
        // Sent with the untagged postForm, so no tag can cancel it.
        RequestUtils.postForm("https://appapi.learning.example/api/collections", params, countListener(view, true), errorListener);
    }

    /**
     * Likes the article. The server answers with its new like count, which goes to view.setZambia.
     */
    public static void zan(String id, final ZanAndCollect view) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", MyApp.getInstance().getAccessToken());
        params.put("id", id);
        RequestUtils.postForm("https://api.app.example/api/articles/zambia", params, countListener(view, false), errorListener);
    }

    /**
     * Asks for the item's collect count, which goes to view.setCollectNum.
     */
    public static void collectCount(int assetableType, String id, final ZanAndCollect view,
                                    Response.ErrorListener errorListener, String tag) {
        // Unlike collect, the token and item ids go in the query string of a GET.
        String url = "https://appapi.learning.example/api/collections/count?access_token=" + MyApp.getInstance().getAccessToken()
                + "&assetable_id=" + id + "&assetable_type=" + assetableType;
        RequestUtils.getStringWithTag(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResultBean<Integer> result = JsonUtils.fromJson(response, new TypeToken<ResultBean<Integer>>() {
                }.getType());
                if (result == null) {
                    ToastUtils.showNetErrorToast();
                } else if (result.getSuccess()) {
                    view.setCollectNum(result.getResult());
                } else {
                    ToastUtils.showToast(MyApp.getContext(), result.getMessage());
                }
            }
        }, errorListener, tag);
    }

    private static Response.Listener<String> countListener(final ZanAndCollect view, final boolean collect) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResultBean<Integer> result = JsonUtils.fromJson(response, new TypeToken<ResultBean<Integer>>() {
                }.getType());
                if (result == null) {
                    ToastUtils.showNetErrorToast();
                } else if (result.getSuccess()) {
                    // A success without a count leaves the view unchanged but still shows the
                    // success toast; the flag sends the count to setCollectNum for collect and to
                    // setZambia for a like.
                    if (result.getResult() != null && collect) {
                        view.setCollectNum(result.getResult());
                    } else if (result.getResult() != null) {
                        view.setZambia(result.getResult());
                    }
                    ToastUtils.showToast(MyApp.getContext(), collect ? "收藏成功" : "点赞成功");
                } else {
                    ToastUtils.showToast(MyApp.getContext(), result.getMessage());
                }
            }
        };
    }

    /**
     * One listener shared by collect and zan; it uses the application context, so it holds no
     * reference to a screen.
     */
    private static final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            ToastUtils.showToast(MyApp.getContext(), MyApp.getContext().getString(R.string.server_error));
        }
    };
}
