/*
 * Phone-and-password sign-in screen. The submit button hands both EditText views and this
 * activity, not their text, to LoginService.login. The other buttons open the first
 * forgot-password step and registration without finishing this screen, so Back returns here.
 * onStart reports the screen name each time it becomes visible, and onDestroy cancels any request
 * tagged "login".
 */
package com.rendanor.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendanor.activity.BaseActivity;
import com.rendanor.app.R;
import com.rendanor.data.RequestManager;
import com.rendanor.service.LoginService;
import com.rendanor.util.GoogleUtils;

/**
 * Phone and password login, with the ways to "forgot password" and to registration.
 */
public class LoginActivity extends BaseActivity {
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.login_phone_input)
	private EditText login_phone_input;
	@ViewInject(R.id.login_passwd_input)
	private EditText login_passwd_input;

	/**
	 * Public tag; requests carrying it are cancelled in onDestroy.
	 */
	public static final String TAG = "login";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title.setText("登录");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reporting in onStart counts every return to this screen, not just its creation.
		GoogleUtils.screenLoad("用户:登录");
	}

	@OnClick({ R.id.go_back, R.id.login_submit, R.id.login_forget_passwd, R.id.login_to_register })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.login_submit:// 登录
			LoginService.login(login_phone_input, login_passwd_input, this);
			break;
		case R.id.login_forget_passwd:// 忘记密码
			// The login screen stays on the back stack under the opened screen.
			startActivity(new Intent(this, PasswdStep1Activity.class));
			break;
		case R.id.login_to_register:// 注册
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		default:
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
		return R.layout.activity_login;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RequestManager.cancelAll(TAG);
	}
}
