/*
 * Shows one product. onCreate reads pid and type from the intent and starts the load. The load's
 * response fills detail, which the collect-count request, the collect button and the cart
 * statistics all read afterwards. Every request carries TAG so onDestroy can cancel them together.
 * Buying adds the product to the cart and opens the cart for a result. A 501 answer from the cart
 * closes this page with RESULT_OK. The ZanAndCollect callbacks let the collect helpers update the
 * collect label.
 */
package com.rendanor.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.picasso.Picasso;
import com.rendanor.activity.BaseActivity;
import com.rendanor.activity.MainTabActivity;
import com.rendanor.activity.shopcart.ShopCartActivity;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;
import com.rendanor.bean.ProductDetailBean;
import com.rendanor.bean.ResultBean;
import com.rendanor.bean.SpeakerTeacher;
import com.rendanor.data.RequestManager;
import com.rendanor.inte.ZanAndCollect;
import com.rendanor.util.GoogleUtils;
import com.rendanor.util.JsonUtils;
import com.rendanor.util.RendanorUtils;
import com.rendanor.util.RequestUtils;
import com.rendanor.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 产品详情: the product, its collect count, collecting and adding it to the cart.
 */
public class ProductDetailActivity extends BaseActivity implements ZanAndCollect {
    /**
     * Shared tag of the product, collect-count and cart requests, so RequestManager.cancelAll in
     * onDestroy stops all of them at once.
     */
    private final String TAG = "product";
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.iv_product_detail)
    private ImageView iv_product_detail;
    @ViewInject(R.id.tv_detail_name)
    private TextView tv_detail_name;
    @ViewInject(R.id.tv_detail_teacher)
    private TextView tv_detail_teacher;
    @ViewInject(R.id.tv_detail_price)
    private TextView tv_detail_price;
    @ViewInject(R.id.tv_detail_effect)
    private TextView tv_detail_effect;
    @ViewInject(R.id.wv_detail)
    private WebView wv_detail;
    @ViewInject(R.id.article_collect)
    private TextView article_collect;

    private String pid;
    /** product type name from the product list, for statistics */
    private String type;
    /**
     * Null until the product response succeeds. The collect click checks for null, and buy passes
     * an empty name in that case.
     */
    private ProductDetailBean detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RequestUtils.showNetAlert(this);
        pid = getIntent().getStringExtra("pid");
        type = getIntent().getStringExtra("type");
        // Defaulted to "" so the statistics strings contain an empty segment instead of the text
        // "null".
        if (type == null) {
            type = "";
        }
        title.setText("产品详情");
        getProduct();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RequestManager.cancelAll(TAG);
    }

    @Override
    public boolean isRequestHeadersAllowed() {
        return false;
    }

    @Override
    public boolean isRequestBodyAllowed() {
        return false;
    }

    @Override
    public boolean isCancelButtonAllowed() {
        return false;
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_product_detail;
    }

    @Override
    public void setZambia(int main_zan_num) {

    }

    @Override
    public void setCollectNum(int collect_num) {
        // For example, a count of 12 reads 收藏(12).
        article_collect.setText("收藏" + "(" + collect_num + ")");
    }

    /** 教材 are collected as type 4, other products as type 3 */
    private int getAssetableType() {
        // Needs detail to be loaded. It is called only from the load response and from the collect
        // click after its null check.
        if (detail.getSkxxId() == RendanorUtils.SkxxType.jaiocai.getType()) {
            return RendanorUtils.CollectType.tushu.getType();
        }
        return RendanorUtils.CollectType.wangxiao.getType();
    }

    private void getProduct() {
        // Builds the path products/{pid}/ with the access token as a query parameter.
        StringBuffer sbf = new StringBuffer();
        sbf.append("https://appapi.learning.example/api/products");
        sbf.append("/");
        sbf.append(pid);
        sbf.append("/");
        sbf.append("?access_token=");
        sbf.append(MyApp.getInstance().getAccessToken());
        RequestUtils.getStringWithTag(sbf.toString(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                ResultBean<ProductDetailBean> result = JsonUtils.fromJson(response, new TypeToken<ResultBean<ProductDetailBean>>() {
                }.getType());
                // A null parse result is shown as a network error toast. A response with success
                // false shows the server's message instead.
                if (result == null) {
                    ToastUtils.showNetErrorToast();
                } else if (result.getSuccess()) {
                    detail = result.getResult();
                    // Started only after detail is set, because getAssetableType reads it. The
                    // count comes back through setCollectNum.
                    RendanorUtils.collectCount(getAssetableType(), pid, ProductDetailActivity.this, serverErrorListener, TAG);
                    GoogleUtils.screenLoad("产品详情:" + type + ":" + detail.getName());
                    tv_detail_name.setText("课程名称：" + detail.getName());
                    tv_detail_teacher.setText("主讲老师：" + getTeachers(detail.getSpeakerTeachers()));
                    tv_detail_price.setText(detail.getSalePrice() + "元");
                    tv_detail_effect.setText("有效期：" + detail.getEffectStr());
                    // The charset is part of the MIME type so the Chinese HTML decodes as UTF-8. A
                    // null encoding means the data is not base64.
                    wv_detail.loadData(detail.getMobile_description(), "text/html; charset=UTF-8", null);
                    // The image path from the server is appended to the image host.
                    Picasso.with(mContext).load("http://fjdown.learning.example" + detail.getImgPath()).into(iv_product_detail);
                } else {
                    ToastUtils.showToast(mContext, result.getMessage());
                }
            }
        }, serverErrorListener, TAG);
    }

    @OnClick({R.id.go_back, R.id.go_home, R.id.btn_buy, R.id.layout_collect})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.go_back:
                finish();
                break;
            case R.id.go_home:
                Intent main = new Intent(ProductDetailActivity.this, MainTabActivity.class);
                // CLEAR_TOP brings back the main tab activity already in the stack and removes the
                // pages above it. The HOME tag goes along as an extra.
                main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                main.putExtra("tag", "HOME");
                startActivity(main);
                finish();
                break;
            case R.id.btn_buy:
                buy();
                break;
            case R.id.layout_collect:
                // The collect type depends on detail, so collecting before the product has loaded
                // only shows a failure toast.
                if (detail != null) {
                    RendanorUtils.collect(getAssetableType(), pid, this);
                } else {
                    ToastUtils.showToast(MyApp.getContext(), "收藏失败");
                }
                break;
        }
    }

    private void buy() {
        GoogleUtils.event("电商", "产品", "加入购物车");
        // Cart statistics are sent before the request. The name is empty when the product has not
        // loaded yet, and the quantity is always 1.
        GoogleUtils.addToCart(pid, detail != null ? detail.getName() : "", "", type, 1);
        showLoadingDialog("请稍候...", false);
        StringBuffer sbf = new StringBuffer();
        sbf.append("https://appapi.learning.example/api/cart/add");
        sbf.append("/?access_token=");
        sbf.append(MyApp.getInstance().getAccessToken());
        sbf.append("&id=");
        sbf.append(pid);
        RequestUtils.getStringWithTag(sbf.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissLoadingDialog();
                JSONObject result;
                // A reply that is not JSON shows the parser's message and stops.
                try {
                    result = new JSONObject(response);
                } catch (JSONException e) {
                    ToastUtils.showToast(mContext, e.getMessage());
                    return;
                }
                // optBoolean gives false when the key is missing, so such a reply counts as a
                // failure and shows the message, which is empty if absent.
                if (result.optBoolean("success")) {
                    Intent intent = new Intent(mContext, ShopCartActivity.class);
                    // Request code 500 is the one onActivityResult waits for.
                    startActivityForResult(intent, 500);
                } else {
                    ToastUtils.showToast(mContext, result.optString("message"));
                }
            }
        }, serverErrorListener, TAG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the cart went on to an order: close this page and tell the caller
        if (requestCode == 500 && resultCode == 501) {
            setResult(RESULT_OK);
            finish();
        }
    }


    /**
     * Joins the teacher names with commas and no trailing comma: A, B, C gives "A,B,C". A null or
     * empty list gives "".
     */
    private String getTeachers(List<SpeakerTeacher> speakerTeachers) {
        StringBuffer sb = new StringBuffer();
        if (speakerTeachers != null) {
            for (int i = 0; i < speakerTeachers.size(); i++) {
                sb.append(speakerTeachers.get(i).getTeacherName());
                if (i != speakerTeachers.size() - 1) {
                    sb.append(",");
                }
            }
        }
        return sb.toString();
    }
}
