/*
 * Routes launch by login state: an empty access token leads to LoginIndexActivity, any other to
 * MainTabActivity, and the splash finishes so Back does not return to it.
 */
package com.rendanor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rendanor.activity.login.LoginIndexActivity;
import com.rendanor.app.MyApp;
import com.rendanor.util.StringUtils;

/**
 * 启动页：已登录进入首页，否则进入登录前首页
 */
public class Splash extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent;
		if (StringUtils.isEmpty(MyApp.getInstance().getAccessToken())) {
			intent = new Intent(this, LoginIndexActivity.class);
		} else {
			intent = new Intent(this, MainTabActivity.class);
		}
		startActivity(intent);
		finish();
	}
}
