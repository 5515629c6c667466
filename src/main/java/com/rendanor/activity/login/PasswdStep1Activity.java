/*
 * Runs the first step of password recovery: the user enters a phone number, asks for an SMS code,
 * then submits the code. The sending and checking are left to LoginService, which receives the
 * input fields, the send button and this activity. onDestroy then cancels any requests still
 * pending under this page's TAG.
 */
package com.rendanor.activity.login;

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

public class PasswdStep1Activity extends BaseActivity {

	@ViewInject(R.id.passwd_phone_input)
	private EditText passwd_phone_input;
	@ViewInject(R.id.send_code_btn)
	private Button send_code_btn;
	@ViewInject(R.id.passwd_code_input)
	private EditText passwd_code_input;
	@ViewInject(R.id.title)
	private TextView titleText;

	public static final String TAG = "Passwd_step1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleText.setText(R.string.forget_passwd);
	}

	// 事件绑定
	@OnClick({ R.id.go_back, R.id.send_code_btn, R.id.passwd_next })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.go_back:// 返回
			finish();
			break;

		case R.id.send_code_btn:// 发送验证码
			// Both the phone field and the send button go to LoginService, which reads the number
			// itself; nothing is validated on this page.
			LoginService.passwdSendCode(passwd_phone_input, send_code_btn,this);
			break;
		case R.id.passwd_next:// 下一步：验证短信验证码
			LoginService.passwdValidateCode(passwd_phone_input, passwd_code_input,
					this);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		GoogleUtils.screenLoad("用户:忘记密码");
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
		return R.layout.activity_passwd_step1;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the requests queued under TAG so that they end together with this page.
		RequestManager.cancelAll(TAG);
	}
}
