/*
 * Shows the user's invite statistics and reward amounts, and opens a share board for inviting
 * friends. onCreate fills the reward labels from ConfigService.config, shows the cached user info
 * through setUserInfoDetail and requests a fresh load. Pull-to-refresh repeats that load after a
 * staged delay of about two seconds. Tapping share opens the UMShare board with the configured
 * platforms plus a copy-link button; shareBoardlistener then builds a ShareAction for the chosen
 * platform, and each action reports to umShareListener. onActivityResult forwards results to
 * UMShareAPI so that platforms returning through another activity can finish.
 */
package com.rendanor.activity.personcenter.setting;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.rendanor.activity.BaseActivity;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;
import com.rendanor.bean.Constants;
import com.rendanor.bean.UserInfo;
import com.rendanor.service.ConfigService;
import com.rendanor.service.UserService;
import com.rendanor.util.GoogleUtils;
import com.rendanor.util.SysUtils;
import com.rendanor.util.ToastUtils;

public class ShareActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {


    @ViewInject(R.id.my_invite_code)
    private TextView my_invite_code;
    @ViewInject(R.id.my_share_money)
    private TextView my_share_money;
    @ViewInject(R.id.my_share_friends)
    private TextView my_share_friends;

    @ViewInject(R.id.share_my_earn)
    private TextView share_my_earn;
    @ViewInject(R.id.share_friend_earn)
    private TextView share_friend_earn;
    @ViewInject(R.id.share_100_earn)
    private TextView share_100_earn;
    @ViewInject(R.id.title)
    private TextView titleText;

    @ViewInject(R.id.swipe_view)
    private SwipeRefreshLayout swipeView;


    /**
     * Only failures are shown, as a toast; success and cancel leave the screen unchanged.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.showToast(ShareActivity.this, "分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }

    };

    /**
     * Builds a new ShareAction on each tap, with a different mix of text, media, title and link
     * for each platform.
     */
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {

        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            // A null platform means one of the custom buttons added in click was tapped. Its
            // keyword "copy_link" is the second argument given to addButton there, so the two
            // strings must stay the same.
            if (share_media == null) {
                if (snsPlatform.mKeyword.equals("copy_link")) {
                    SysUtils.copy(mContext, "http://share.example/invite");
                    ToastUtils.showToast(mContext, "复制链接成功");
                }
            } else {
                // Sina gets a remote image by URL and a target link, but no title.
                if (share_media.equals(SHARE_MEDIA.SINA)) {
                    new ShareAction(ShareActivity.this).setPlatform(SHARE_MEDIA.SINA)
                            .setCallback(umShareListener)
                            .withText("免费真题资料、免费视频课、免费直播课，学霸都在这里，速来！！！ ")
                            .withMedia(new UMImage(ShareActivity.this, "http://files.example/img/2015/12/26/logo_sina_share.jpg"))
                            .withTargetUrl("http://share.example/invite")
                            .share();
                } else if (share_media.equals(SHARE_MEDIA.EMAIL)) {
                    // Email carries the link inside the text as an HTML anchor and attaches the
                    // bundled logo bitmap; no target URL is set.
                    new ShareAction(ShareActivity.this).setPlatform(share_media)
                            .setCallback(umShareListener)
                            .withText("免费真题资料、免费视频课、免费直播课，学霸都在这里，速来！！！    <a href='http://share.example/invite'>网页链接</a>")
                            .withMedia(new UMImage(ShareActivity.this, BitmapFactory.decodeResource(ShareActivity.this.getResources(), R.drawable.logo)))
                            .withTitle("推荐一款教师资格证备考神器")
                            .share();

                } else if (share_media.equals(SHARE_MEDIA.SMS)) {
                    // SMS has no media and no target URL, so the link is appended to the plain
                    // text instead.
                    new ShareAction(ShareActivity.this).setPlatform(share_media)
                            .setCallback(umShareListener)
                            .withText("免费真题资料、免费视频课、免费直播课，学霸都在这里，速来！！！   http://share.example/invite")
                            .withTitle("推荐一款教师资格证备考神器")
                            .share();

                } else {
                    // Every other platform gets text, the logo, a link and a title;
                    // setListenerList registers umShareListener a second time alongside
                    // setCallback.
                    new ShareAction(ShareActivity.this).setPlatform(share_media)
                            .setCallback(umShareListener)
                            .withText("免费真题资料、免费视频课、免费直播课，学霸都在这里，速来！！！")
                            .withMedia(new UMImage(ShareActivity.this, BitmapFactory.decodeResource(ShareActivity.this.getResources(), R.drawable.logo)))
                            .withTargetUrl("http://share.example/invite")
                            .withTitle("推荐一款教师资格证备考神器")
                            .setListenerList(umShareListener)
                            .share();
                }
            }
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText.setText(R.string.invite_friends);
        // Cached user info is shown at once, so the labels are filled before the network load
        // below returns.
        setUserInfoDetail(MyApp.getInstance().getUserInfo());

        swipeView.setOnRefreshListener(this);

        // Requests fresh user info. setUserInfoDetail overrides a BaseActivity hook, so new data
        // can be shown through it.
        UserService.loadUserInfo(null, this);
        // ConfigService.config is read statically, so it must already be loaded when this screen
        // opens. The same sign-up amount is shown for both the user's reward and the friend's
        // reward.
        share_my_earn.setText("￥" + ConfigService.config.getSuc_sigh_up_amount());
        share_friend_earn.setText("￥" + ConfigService.config.getSuc_sigh_up_amount());
        share_100_earn.setText("￥" + ConfigService.config.getSuc_buy_amount());
    }


    @Override
    protected void onStart() {
        super.onStart();
        GoogleUtils.screenLoad("个人中心:我要赚钱");
    }

    @Override
    public void setUserInfoDetail(UserInfo userInfo) {
        // A null user leaves the three labels at their layout text.
        if (userInfo != null) {
            // The invite-code label is filled from the user's name field.
            my_invite_code.setText(userInfo.getName());
            my_share_money.setText(userInfo.getEarn_amount() + "");
            my_share_friends.setText(userInfo.getInvite_amount() + "");
        }
    }

    @OnClick({R.id.go_back, R.id.go_share})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.go_back:
                finish();
                break;
            case R.id.go_share:
                // Opens the share board. The extra copy-link button is handled by the
                // null-platform branch of shareBoardlistener.
                new ShareAction(ShareActivity.this).setDisplayList(
                        Constants.SHARE_LIST)
                        .addButton("copy_link_text","copy_link","iv_copy_link_by_charles","iv_copy_link_by_charles")
                        .setShareboardclickCallback(shareBoardlistener)
                        .open();
                break;
        }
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
        return R.layout.activity_share;
    }

    @Override
    public void onRefresh() {
        // Refresh is staged. After 1000 ms the spinner is forced on and message 0 is sent. The
        // handler shows a toast and, after another 1000 ms, reloads the user info and hides the
        // spinner. So one pull waits about two seconds before the load is even requested.
        swipeView.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeView.setRefreshing(true);
                handler.sendEmptyMessage(0);
            }
        }, 1000);
    }

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * creates the activity, which is the main thread. Any message triggers the same refresh; the
     * message code is not checked.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ToastUtils.showToast(ShareActivity.this, "正在刷新...");
            swipeView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UserService.loadUserInfo(null, ShareActivity.this);
                    swipeView.setRefreshing(false);
                }
            }, 1000);
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UMShareAPI needs these results to complete shares that pass through another activity and
        // to deliver their callbacks to umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
