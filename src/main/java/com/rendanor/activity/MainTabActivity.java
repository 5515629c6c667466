/*
 * Hosts the four bottom tabs in a FragmentTabHost. The cart tab works as a button: it opens
 * ShopCartActivity and snaps back to the tab shown before it. The host and "code" query parameter
 * of the launching intent's data URI are kept in fields that the getters and setters expose. Those
 * values, or the extras "class_id", "code" or "go_my_class", make the mine tab the first one
 * shown. onNewIntent can switch back to home, and permission results are passed to the home
 * fragment found by its tag.
 */
package com.rendanor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.rendanor.activity.shopcart.ShopCartActivity;
import com.rendanor.app.R;
import com.rendanor.fragment.HomeFragment;
import com.rendanor.fragment.MessageFragment;
import com.rendanor.fragment.MineFragment;
import com.rendanor.service.UserService;

/**
 * 主页面：首页、购物车、消息、我的。购物车标签打开购物车页面；
 * 消息标签（下标2）的红点由 UserService.loadUserInfo(TabHost) 显示。
 */
public class MainTabActivity extends FragmentActivity {

	/**
	 * Parallel arrays indexed by tab position. Index 1, the cart, holds only a plain Fragment
	 * because the change listener switches away from it at once.
	 */
	private static final String[] TAB_TAGS = { "home", "cart", "message", "mine" };
	private static final String[] TAB_TEXTS = { "首页", "购物车", "消息", "我的" };
	private static final Class<?>[] TAB_FRAGMENTS = { HomeFragment.class, Fragment.class,
			MessageFragment.class, MineFragment.class };

	private FragmentTabHost mTabHost;
	/**
	 * Index of the last non-cart tab, restored after the cart opens; it starts at 0.
	 */
	private int lastTab;
	// 链接唤起时的host和code，由个人中心用后清空
	private String hostname;
	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab);
		Intent intent = getIntent();
		Uri data = intent.getData();
		if (data != null) {
			hostname = data.getHost();
			code = data.getQueryParameter("code");
		}

		mTabHost = findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		for (int i = 0; i < TAB_TAGS.length; i++) {
			View indicator = LayoutInflater.from(this).inflate(R.layout.tab_item_view, null);
			((TextView) indicator.findViewById(R.id.tab_text)).setText(TAB_TEXTS[i]);
			mTabHost.addTab(mTabHost.newTabSpec(TAB_TAGS[i]).setIndicator(indicator), TAB_FRAGMENTS[i], null);
		}
		// 购物车标签不停留：打开购物车，回到原来的标签
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				if (TAB_TAGS[1].equals(tabId)) {
					startActivity(new Intent(MainTabActivity.this, ShopCartActivity.class));
					// Reselecting lastTab fires this listener again with a non-cart tag, which
					// just records the same index.
					mTabHost.setCurrentTab(lastTab);
				} else {
					lastTab = mTabHost.getCurrentTab();
				}
			}
		});
		// 链接或推送带来的参数由个人中心处理，否则显示首页
		if (hostname != null || intent.hasExtra("class_id") || intent.hasExtra("code")
				|| intent.hasExtra("go_my_class")) {
			// Index 3 is the "mine" tab.
			mTabHost.setCurrentTab(3);
		} else {
			mTabHost.setCurrentTab(0);
		}
		UserService.loadUserInfo(mTabHost);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls see the new extras, not the
		// launching ones.
		setIntent(intent);
		if ("HOME".equals(intent.getStringExtra("tag"))) {
			mTabHost.setCurrentTab(0);
		}
	}

	/**
	 * HomeFragment asks for the camera through ActivityCompat, so the answer arrives here.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The home fragment is added under the tag "home"; it is null if the home tab was never
		// shown, as when launch went straight to the mine tab.
		Fragment home = getSupportFragmentManager().findFragmentByTag(TAB_TAGS[0]);
		if (home != null) {
			home.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
