/*
 * Shows a live class's product description in a WebView, or a notice card with the product name
 * and live time when the description cannot be fetched. newInstance puts a ClassRecord in the
 * arguments, onCreate reads it back, and onCreateView inflates a cached root view and requests the
 * product. A successful response fills the WebView; a failure flag or a network error hides it and
 * fills the notice card from the record instead. Pending requests carry TAG and are cancelled in
 * onDestroy.
 */
package com.rendanor.activity.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;
import com.rendanor.bean.ClassRecord;
import com.rendanor.bean.ProductDetailBean;
import com.rendanor.bean.ResultBean;
import com.rendanor.data.RequestManager;
import com.rendanor.fragment.BaseFragment;
import com.rendanor.util.CLogs;
import com.rendanor.util.JsonUtils;
import com.rendanor.util.RequestUtils;
import com.rendanor.util.ToastUtils;

public class NoticeFragment extends BaseFragment {
    @ViewInject(R.id.wv_detail)
    private WebView wv_detail;
    private final String mimeType = "text/html; charset=UTF-8";
    private static final String TAG = "live_product_detail";
    /**
     * Inflated once and reused across view recreations; views are injected into it only on first
     * inflation.
     */
    private View rootView;
    private ClassRecord record;
    @ViewInject(R.id.layout_notice)
    private LinearLayout layout_notice;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_date)
    private TextView tv_date;

    /**
     * Stores the record in the arguments bundle, which the framework keeps when it recreates the
     * fragment, rather than in a field.
     */
    public static final NoticeFragment newInstance(ClassRecord record) {
        NoticeFragment f = new NoticeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("record", record);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the record stays null and getProduct sends no request.
        record = getArguments() != null ? (ClassRecord) getArguments().getSerializable("record") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_notice, null);
            ViewUtils.inject(this, rootView);
        }
        // Runs on every onCreateView, including when the cached view is reused, so each recreation
        // fetches the product again.
        getProduct();
        // detach the cached view from its previous parent before reuse
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RequestManager.cancelAll(TAG);
    }

    /**
     * Requests the product named by the record's product id with the access token; only the path
     * before '?' is logged.
     */
    private void getProduct() {
        if (record != null) {
            StringBuffer sbf = new StringBuffer();
            sbf.append("https://appapi.learning.example/api/products");
            sbf.append("/");
            sbf.append(record.getProductId());
            sbf.append("/");
            sbf.append("?access_token=");
            sbf.append(MyApp.getInstance().getAccessToken());
            CLogs.l(sbf.substring(0, sbf.indexOf("?")));
            RequestUtils.getStringWithTag(sbf.toString(), new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    ResultBean<ProductDetailBean> result = JsonUtils.fromJson(response, new TypeToken<ResultBean<ProductDetailBean>>() {
                    }.getType());
                    if (result == null) {
                        ToastUtils.showNetErrorToast();
                    } else {
                        if (result.getSuccess()) {
                            ProductDetailBean detail = result.getResult();
                            // A successful reply without a result leaves the WebView empty and the
                            // notice card hidden.
                            if (detail != null) {
                                wv_detail.loadData(detail.getMobile_description(), mimeType, null);
                            }
                        } else {
                            wv_detail.setVisibility(View.GONE);
                            try {
                                tv_title.setText(record.getProductName());
                                // A record without a product gives an empty time; any other
                                // exception while filling the card is caught, so a partly filled
                                // card may still show.
                                tv_date.setText("直播时间：" + (record.getProduct() == null ? "" : record.getProduct().getOnlinedAt()));
                                layout_notice.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The card is made visible before the try, so it shows even if reading the
                    // record's product throws; a null product stops the date text from being set.
                    wv_detail.setVisibility(View.GONE);
                    layout_notice.setVisibility(View.VISIBLE);
                    try {
                        tv_title.setText(record.getProductName());
                        tv_date.setText("直播时间：" + record.getProduct().getOnlinedAt());
                        layout_notice.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, TAG);
        }
    }
}
