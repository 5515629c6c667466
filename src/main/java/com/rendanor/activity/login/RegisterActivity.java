/*
 * Serves both plain registration and linking a QQ or Weibo account to a phone number, and the mode
 * is chosen by whether the starting intent carries an oauth_type. In linking mode, onCreate
 * records the openid, retitles the page and relabels the submit button, and the public getters
 * expose this state. Sending a code and submitting both go to LoginService along with the input
 * fields and this activity. onDestroy cancels any requests still pending under TAG.
 */
package com.rendanor.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendanor.activity.BaseActivity;
import com.rendanor.app.R;
import com.rendanor.data.RequestManager;
import com.rendanor.service.LoginService;
import com.rendanor.util.GoogleUtils;
import com.rendanor.util.StringUtils;

public class RegisterActivity extends BaseActivity {
	@ViewInject(R.id.phone_input)
	private EditText phone_input;
	@ViewInject(R.id.send_code_btn)
	private Button send_code_btn;
	@ViewInject(R.id.code_input)
	private EditText code_input;
	@ViewInject(R.id.passwd_input)
	private EditText passwd_input;
	@ViewInject(R.id.invite_code)
	private EditText invite_code;
	@ViewInject(R.id.login_normal_btn)
	private Button login_normal_btn;
	@ViewInject(R.id.title)
	private TextView title;
	// 判断是不是第三方注册
	private boolean isThirdPartyRegister;
	// 第三方登录类型
	private String oauth_type;
	// 第三方登录用户id
	private String openid;
	public static final String TAG = "User-Register";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		oauth_type = intent.getStringExtra("oauth_type");
		// Any non-empty oauth_type turns on linking mode, but only "weibo" and "qq_connect" change
		// the title. Any other value keeps the layout's title while the button still reads 关联用户.
		if (!StringUtils.isEmpty(oauth_type)) {
			isThirdPartyRegister = true;
			// 得到由微博或QQ获取到的第三方登录用户id
			openid = intent.getStringExtra("openid");
			if ("weibo".equals(oauth_type))
				title.setText("新浪微博用户关联");
			else if ("qq_connect".equals(oauth_type))
				title.setText("QQ用户关联");
			login_normal_btn.setText("关联用户");
		} else {
			title.setText(R.string.register);
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		GoogleUtils.screenLoad("用户:注册");
	}
	// 事件绑定
	@OnClick({ R.id.go_back, R.id.send_code_btn, R.id.login_normal_btn })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.go_back:// 返回
			finish();
			break;
		case R.id.send_code_btn:// 发送验证码
			LoginService.sendCode(phone_input, send_code_btn, this);
			break;
		case R.id.login_normal_btn:// 注册
			// The same call serves both modes; the mode is not passed here but can be read from
			// this activity through its getters.
			LoginService.register(phone_input, code_input, passwd_input,
					invite_code, this);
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
		return R.layout.activity_register;
	}

	public boolean isThirdPartyRegister() {
		return isThirdPartyRegister;
	}

	public String getOpenId() {
		return openid;
	}

	public String getOauthType() {
		return oauth_type;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		RequestManager.cancelAll(TAG);
	}
}
