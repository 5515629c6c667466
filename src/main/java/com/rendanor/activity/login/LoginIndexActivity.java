/*
 * Shows the pre-login landing page: an auto-scrolling image banner with a row of indicator dots,
 * plus buttons for registration, phone-and-password login, and QQ or Weibo login. onCreate sizes
 * the banner and builds its adapter from the configured banner URLs. It creates one dot per
 * banner, or three when none are configured, which matches the adapter's three bundled images. The
 * page-change listener keeps currentRemoteIndex and the enabled dot in step with the shown page.
 * Third-party login goes through LoginService with this page's TAG, so onActivityResult forwards
 * results to the share SDK and onDestroy cancels requests under that tag.
 */
package com.rendanor.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.rendanor.activity.BaseActivity;
import com.rendanor.app.R;
import com.rendanor.data.RequestManager;
import com.rendanor.service.ConfigService;
import com.rendanor.service.LoginService;
import com.rendanor.util.GoogleUtils;
import com.rendanor.view.AutoScrollViewPager;

public class LoginIndexActivity extends BaseActivity {

	@ViewInject(R.id.login_scroll_area)
	private FrameLayout login_scroll_area;
	@ViewInject(R.id.login_ll)
	private LinearLayout login_ll;
	@ViewInject(R.id.login_pager_banner)
	private AutoScrollViewPager login_pager_banner;

	private int currentRemoteIndex = 0;
	private ImageView[] dots;

	public static final String TAG = "Login-Index";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 是否直接跳转到登录页面
		boolean toLoginPage = getIntent().getBooleanExtra("toLoginPage", false);
		// The login page is started on top, but this activity still finishes its own setup and
		// stays beneath it, so going back from login returns here.
		if (toLoginPage) {
			Intent loginIntent = new Intent(LoginIndexActivity.this, LoginActivity.class);
			startActivity(loginIntent);
		}
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		// The banner area is taller than it is wide, at 4:3; a 1080 px wide screen gives 1080 * 4
		// / 3 = 1440 px of height, with integer division dropping any fraction.
		int height = width * 4 / 3;
		// 动态的设置图片播放区域的宽度和高度
		login_scroll_area.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height));
		// 实例化适配器
		LoginPaperAdapter adapter = new LoginPaperAdapter(LoginIndexActivity.this, ConfigService.config.getFirst_cycle_scroll());
		// 为轮播设置适配器
		login_pager_banner.setAdapter(adapter);
		// 设置监听事件，显示banner上面的小点
		login_pager_banner.setOnPageChangeListener(new MyOnPageChangeListener());

		// 轮播时间
		login_pager_banner.setInterval(2500);
		// 自动滚动轮播
		login_pager_banner.startAutoScroll();
		// 默认开始轮播的位置
		login_pager_banner.setCurrentItem(0);
		// 判断后台是否返回了轮播图片
		if (ConfigService.config.getFirst_cycle_scroll() != null
				&& ConfigService.config.getFirst_cycle_scroll().size() > 0)
			// 初始化轮播的小点
			initDots(ConfigService.config.getFirst_cycle_scroll().size());
		else
			// 初始化轮播的小点
			initDots(3);
	}

	// 事件绑定
	@OnClick({ R.id.register_btn, R.id.login_btn, R.id.login_qq_btn,
			R.id.login_weibo_btn })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.register_btn:// 立即注册
			GoogleUtils.event("用户行为", "注册", "注册");
			Intent registerIntent = new Intent(LoginIndexActivity.this,
					RegisterActivity.class);
			startActivity(registerIntent);
			break;
		case R.id.login_btn:// 手机密码登录
			GoogleUtils.event("用户行为", "登录", "普通登录");
			Intent intent = new Intent(LoginIndexActivity.this,
					LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.login_qq_btn:// qq登录
			GoogleUtils.event("用户行为", "登录", "QQ登陆");
			LoginService.thirdLogin(this, SHARE_MEDIA.QQ, TAG);
			break;
		case R.id.login_weibo_btn:// 微博登录
			GoogleUtils.event("用户行为", "登录", "微博登陆");
			LoginService.thirdLogin(this, SHARE_MEDIA.SINA, TAG);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results on to the share SDK used by the QQ and Weibo buttons, so that third-party
		// authorization launched from this page can complete.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onStart() {
		super.onStart();
		GoogleUtils.screenLoad("首页:登录前");
	}
	@Override
	public boolean isRequestHeadersAllowed() {
		return true;
	}

	@Override
	public boolean isRequestBodyAllowed() {
		return true;
	}

	@Override
	public boolean isCancelButtonAllowed() {
		return false;
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_login_index;
	}

	@Override
	public void onPause() {
		super.onPause();
		// stop auto scroll when onPause
		login_pager_banner.stopAutoScroll();
	}

	@Override
	public void onResume() {
		super.onResume();
		// start auto scroll when onResume
		login_pager_banner.startAutoScroll();
	}

	// 动态的初始化banner显示图片的小点
	private void initDots(int size) {
		// When no dots are built, dots stays null, which onPageSelected checks before touching it.
		if (size < 1)
			return;
		dots = new ImageView[size];
		// 清除子View的原理和幂等性的思想(不论被调用多少次，结果是一样的)
		login_ll.removeAllViews();
		for (int i = 0; i < size; i++) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(5, 5, 5, 5);// 4个参数按顺序分别是左上右下
			ImageView iv = new ImageView(this);
			iv.setImageResource(R.drawable.dot);
			// Every dot starts disabled, so that after the loop exactly one, the one at
			// currentRemoteIndex, is enabled.
			iv.setEnabled(false);
			iv.setLayoutParams(layoutParams);
			dots[i] = iv;
			login_ll.addView(iv);
		}
		// 高亮当前位置的小点
		dots[currentRemoteIndex].setEnabled(true);
	}

	// 内部实现类，实现轮播时显示的图片改变时的监听事件
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// Example: moving from page 0 to page 1 enables dots[1], disables dots[0], then stores
			// 1; reselecting the current page changes nothing. The position is used directly as a
			// dot index, so dots needs as many entries as the adapter has pages.
			if (currentRemoteIndex != position && dots != null) {
				// 当小点在轮播数组中的下标为position的时候，设置其在轮播时，小点的背景色
				dots[position].setEnabled(true);
				dots[currentRemoteIndex].setEnabled(false);
			}
			// 将滚动条（在数据数组中）的位置赋值给上一次滚动时所在的位置
			currentRemoteIndex = position;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending requests tagged with TAG, the same tag given to thirdLogin, so that none
		// of them outlive the page.
		RequestManager.cancelAll(TAG);
	}
}
