/*
 * Shows the detail screen for one live product, identified by the liveId intent extra, and lets
 * the user buy, collect or share it. onCreate reads liveId and starts getProduct, whose response
 * fills the texts, the WebView description and the scaled cover, then stores the bean in detail.
 * The collect, share and buy paths read detail, so collect and share act only once that response
 * has arrived, and buy sends an empty name until then. Network calls carry TAG, the tag onDestroy
 * hands to RequestManager.cancelAll, and buy's request code 500 ties it to onActivityResult.
 */
package com.rendanor.activity.live;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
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
import com.squareup.picasso.Target;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.rendanor.activity.BaseActivity;
import com.rendanor.activity.MainTabActivity;
import com.rendanor.activity.shopcart.ShopCartActivity;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;
import com.rendanor.bean.Constants;
import com.rendanor.bean.ProductDetailBean;
import com.rendanor.bean.ResultBean;
import com.rendanor.bean.SpeakerTeacher;
import com.rendanor.data.RequestManager;
import com.rendanor.inte.ZanAndCollect;
import com.rendanor.util.CLogs;
import com.rendanor.util.CustomerUtils;
import com.rendanor.util.DeviceUtils;
import com.rendanor.util.GoogleUtils;
import com.rendanor.util.JsonUtils;
import com.rendanor.util.RequestUtils;
import com.rendanor.util.SysUtils;
import com.rendanor.util.ToastUtils;
import com.rendanor.util.RendanorUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveProductActivity extends BaseActivity implements ZanAndCollect {
    private final String TAG = "live";
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.iv_live_detail)
    private ImageView iv_live_detail;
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
    @ViewInject(R.id.live_detail_custom_count)
    private TextView live_detail_custom_count;


    /**
     * Product id from the launching intent; it goes into the detail URL, the cart URL and the
     * collect calls, so it must be read before getProduct runs.
     */
    private String liveId;
    /**
     * Receives the share outcome; only a failure is reported to the user, and success or cancel
     * are silent.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtils.showToast(mContext, "分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };
    /**
     * Handles a tap on the share board opened in click; that board only opens when detail is
     * non-null, so detail is set in every branch here.
     */
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {


        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            // A null media means one of the board's own buttons was tapped rather than a platform;
            // only the copy-link keyword acts, copying the product page URL built from the product
            // code.
            if (share_media == null) {
                // custom "copy link" button on the share board
                if (snsPlatform.mKeyword.equals("copy_link")) {
                    SysUtils.copy(mContext, "http://product.learning.example/products/" + detail.getCode());
                    ToastUtils.showToast(mContext, "复制链接成功");
                }
            } else {
                // Each platform gets its own payload: Sina gets a fixed remote image and a target
                // URL, email puts the link as an HTML anchor in the body, SMS puts the plain URL
                // in the text, and the rest get the description, the app logo and the link.
                if (share_media.equals(SHARE_MEDIA.SINA)) {
                    new ShareAction(LiveProductActivity.this).setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener)
                            .withText(detail.getName())
                            .withMedia(new UMImage(LiveProductActivity.this, "http://fjdown.learning.example/img/2015/12/26/logo_sina_share.jpg"))
                            .withTargetUrl("http://product.learning.example/products/" + detail.getCode()).share();
                } else if (share_media.equals(SHARE_MEDIA.EMAIL)) {
                    new ShareAction(LiveProductActivity.this).setPlatform(share_media).setCallback(umShareListener)
                            .withText(detail.getName() + "    <a href='http://product.learning.example/products/" + detail.getCode() + "'>网页链接</a>")
                            .withMedia(new UMImage(LiveProductActivity.this, BitmapFactory.decodeResource(getResources(), R.drawable.logo)))
                            .withTitle(detail.getName()).share();
                } else if (share_media.equals(SHARE_MEDIA.SMS)) {
                    new ShareAction(LiveProductActivity.this).setPlatform(share_media).setCallback(umShareListener)
                            .withText(detail.getName() + "   http://product.learning.example/products/" + detail.getCode())
                            .withTitle(detail.getName()).share();
                } else {
                    new ShareAction(LiveProductActivity.this).setPlatform(share_media).setCallback(umShareListener)
                            .withText(detail.getDescription())
                            .withMedia(new UMImage(LiveProductActivity.this, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.logo)))
                            .withTargetUrl("http://product.learning.example/products/" + detail.getCode())
                            .withTitle(detail.getName()).setListenerList(umShareListener).share();
                }
            }
        }
    };
    /**
     * Set only by a successful getProduct response; stays null until then and if the request
     * fails.
     */
    private ProductDetailBean detail;
    /** Picasso keeps its target weakly: this field holds the cover's until the image arrives. */
    private Target coverTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the intent extra before getProduct, since the request URL is built from liveId.
        RequestUtils.showNetAlert(this);
        liveId = getIntent().getStringExtra("liveId");
        title.setText("产品详情");
        // Keyed with "liveProduct" and bound to the customer-count view.
        CustomerUtils.addCountView("liveProduct", live_detail_custom_count);
        getProduct();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending requests issued with TAG so their listeners do not touch this screen's
        // views after it is gone.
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
        return R.layout.activity_live_detail;
    }

    @Override
    public void setZambia(int main_zan_num) {

    }

    /**
     * Called through the ZanAndCollect interface; this activity is handed to the collect and count
     * helpers as that callback.
     */
    @Override
    public void setCollectNum(int collect_num) {
        article_collect.setText("收藏" + "(" + collect_num + ")");
    }

    /**
     * Fetches the product as ResultBean<ProductDetailBean> with the access token as a query
     * parameter and fills the whole screen from it.
     */
    private void getProduct() {
        StringBuffer sbf = new StringBuffer();
        sbf.append("https://appapi.learning.example/api/products");
        sbf.append("/");
        sbf.append(liveId);
        sbf.append("/");
        sbf.append("?access_token=");
        sbf.append(MyApp.getInstance().getAccessToken());
        // Logs only the part before '?', so the access token does not reach the log.
        CLogs.l(sbf.substring(0, sbf.indexOf("?")));
        RequestUtils.getStringWithTag(sbf.toString(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                ResultBean<ProductDetailBean> result = JsonUtils.fromJson(response, new TypeToken<ResultBean<ProductDetailBean>>() {
                }.getType());
                // A null parse result is treated as a network error; a parsed result with success
                // false shows the server's message instead.
                if (result == null) {
                    ToastUtils.showNetErrorToast();
                } else {
                    if (result.getSuccess()) {
                        detail = result.getResult();
                        int assetable_type;
                        // The collect type follows the product's skxx id: the jaiocai value maps
                        // to the tushu collect type, anything else to wangxiao. The click handler
                        // repeats this rule, so both must change together.
                        if (detail.getSkxxId() == RendanorUtils.SkxxType.jaiocai.getType()) {
                            assetable_type = RendanorUtils.CollectType.tushu.getType();
                        } else {
                            assetable_type = RendanorUtils.CollectType.wangxiao.getType();
                        }
                        getCollectNum(assetable_type);
                        GoogleUtils.screenLoad("产品详情:直播:"+detail.getName());
                        tv_detail_name.setText("课程名称：" + detail.getName());
                        tv_detail_teacher.setText("直播老师：" + getLiveTeacher(detail.getSpeakerTeachers()));
                        tv_detail_price.setText(detail.getSalePrice() + "元");
                        tv_detail_effect.setText("直播时间：" + detail.getOnlinedAt());
                        // The description is HTML; the MIME type carries the charset so non-ASCII
                        // text renders correctly.
                        wv_detail.loadData(detail.getMobile_description(), "text/html; charset=UTF-8", null);
                        // The target is also kept in coverTarget, as the field's comment explains;
                        // a failed load leaves the image view unchanged.
                        Picasso.with(mContext).load("http://fjdown.learning.example" + detail.getImgPath()).into(coverTarget = new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                // scale the cover to the screen width at a 16:9 ratio
                                int width = bitmap.getWidth();
                                int height = bitmap.getHeight();
                                int newWidth = DeviceUtils.getDeviceSize(mContext).widthPixels;
                                // Integer division runs first, so the height is rounded down per
                                // 16 pixels: a 1080-pixel screen gives 1080 / 16 = 67, times 9 =
                                // 603. For a 640x360 bitmap that makes sx 1080/640 = 1.6875 and sy
                                // 603/360 = 1.675, so the aspect ratio is set by the screen, not
                                // by the image.
                                int newHeight = newWidth / 16 * 9;
                                float sx = ((float) newWidth / width);
                                float sy = ((float) newHeight / height);
                                Matrix matrix = new Matrix();
                                matrix.postScale(sx, sy);
                                Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                                iv_live_detail.setImageBitmap(newbm);
                            }

                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                            }
                        });
                    } else {
                        ToastUtils.showToast(mContext, result.getMessage());
                    }
                }
            }
        }, serverErrorListener, TAG);
    }

    /**
     * One handler for all bottom-bar and title buttons, told apart by view id.
     */
    @OnClick({R.id.go_back, R.id.btn_buy, R.id.go_home, R.id.layout_collect, R.id.layout_share, R.id.layout_customer})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.go_back:
                finish();
                break;
            case R.id.go_home:
                Intent main = new Intent(LiveProductActivity.this, MainTabActivity.class);
                // CLEAR_TOP with the "HOME" tag extra returns to the main tabs; this screen
                // finishes as well.
                main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                main.putExtra("tag", "HOME");
                startActivity(main);
                finish();
                break;
            case R.id.btn_buy:
                buy();
                break;
            case R.id.layout_customer:
                // The screen finishes after opening customer service, so going back from there
                // skips this page.
                CustomerUtils.goToCustomerService();
                finish();
                break;
            case R.id.layout_collect:
                // Collecting needs detail to pick the collect type, so taps before the product
                // loads show a failure toast.
                if (detail != null) {
                    int assetable_type;
                    if (detail.getSkxxId() == RendanorUtils.SkxxType.jaiocai.getType()) {
                        assetable_type = RendanorUtils.CollectType.tushu.getType();
                    } else {
                        assetable_type = RendanorUtils.CollectType.wangxiao.getType();
                    }
                    RendanorUtils.collect(assetable_type, liveId, this);
                } else {
                    ToastUtils.showToast(MyApp.getContext(), "收藏失败");
                }

                break;
            case R.id.layout_share:
                if (detail != null) {
                    // Adds a custom copy-link button to the platform list; its taps reach
                    // shareBoardlistener with a null media.
                    new ShareAction(this).setDisplayList(Constants.SHARE_LIST)
                            .addButton("copy_link_text", "copy_link", "iv_copy_link_icon", "iv_copy_link_icon")
                            .setShareboardclickCallback(shareBoardlistener).open();
                }

                break;
        }
    }

    /**
     * Adds the product to the cart and, on success, opens the cart with request code 500.
     */
    private void buy() {
        GoogleUtils.event("电商","产品","加入购物车");
        // Analytics runs before the request, so it is recorded even if the cart call fails; the
        // name is empty when detail has not loaded yet.
        GoogleUtils.addToCart(liveId,detail != null ? detail.getName() : "","","直播",1);
        showLoadingDialog("请稍候...", false);
        StringBuffer sbf = new StringBuffer();
        sbf.append("https://appapi.learning.example/api/cart/add");
        sbf.append("/?access_token=");
        sbf.append(MyApp.getInstance().getAccessToken());
        sbf.append("&id=");
        sbf.append(liveId);
        RequestUtils.getStringWithTag(sbf.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Closes the dialog opened above before anything else, so it also goes away when
                // parsing fails.
                dismissLoadingDialog();
                JSONObject result;
                try {
                    // A body that is not JSON shows the parser's message and stops here.
                    result = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(mContext, e.getMessage());
                    return;
                }

                // optBoolean yields false when "success" is missing, so such a reply is shown as a
                // failure with whatever message it carries.
                if (result.optBoolean("success")) {
                    Intent intent = new Intent(mContext, ShopCartActivity.class);
                    startActivityForResult(intent, 500);
                } else {
                    ToastUtils.showToast(mContext, result.optString("message"));
                }
            }
        },serverErrorListener,TAG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 501 from the cart opened by buy closes this screen too and reports RESULT_OK to
        // whoever started it.
        if (requestCode == 500 && resultCode == 501) {
            setResult(RESULT_OK);
            finish();
        } else {
            // All other results go to UMShareAPI so share flows that return through
            // onActivityResult can finish.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    private void getCollectNum(int assetable_type) {
        // Passes this activity as the callback, so the count lands in setCollectNum; no tag is
        // given.
        RendanorUtils.collectCount(assetable_type, liveId, this, serverErrorListener, null);
    }

    /**
     * Joins teacher names with commas and no trailing comma: two teachers A and B give "A,B", and
     * a null or empty list gives "".
     */
    private String getLiveTeacher(List<SpeakerTeacher> speakerTeachers) {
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
