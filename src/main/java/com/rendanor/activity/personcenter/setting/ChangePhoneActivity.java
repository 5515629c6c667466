/*
 * Lets the user replace their phone number. It shows the current mobile number from the app's user
 * info and sends a verification code to the typed number when asked. Submitting passes the number
 * and code fields to `UserService.updateMobile`. Both service calls receive the views themselves
 * plus this activity. `onDestroy` cancels requests queued under `TAG`.
 */
package com.rendanor.activity.personcenter.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendanor.activity.BaseActivity;
import com.rendanor.activity.MainTabActivity;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;
import com.rendanor.bean.UserInfo;
import com.rendanor.data.RequestManager;
import com.rendanor.service.UserService;
import com.rendanor.util.GoogleUtils;

public class ChangePhoneActivity extends BaseActivity {
	@ViewInject(R.id.title)
	private TextView titleText;
	@ViewInject(R.id.current_phone)
	private TextView current_phone;
	@ViewInject(R.id.get_code)
	private TextView get_code;
	@ViewInject(R.id.change_phone_number)
	private EditText change_phone_number;
	@ViewInject(R.id.change_phone_code)
	private EditText change_phone_code;
	/**
	 * The key whose queued requests `onDestroy` cancels.
	 */
	public static final String TAG = "change_phone";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleText.setText(R.string.change_phone);
		setDetail();

	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleUtils.screenLoad("个人中心:更换手机");
	}

	public void setDetail() {
		UserInfo userInfo = MyApp.getInstance().getUserInfo();
		// With no user info, the current-phone label keeps its layout text.
		if (userInfo != null) {
			current_phone.setText(userInfo.getMobile_phone());
		}

	}

	@OnClick({ R.id.go_back, R.id.go_home, R.id.get_code, R.id.btn_submit })
	public void click(View v) {

		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.go_home:
			Intent main = new Intent(this, MainTabActivity.class);
			main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			main.putExtra("tag", "HOME");
			startActivity(main);
			finish();
			break;
		case R.id.get_code:
			// The code button's own view goes along with the number field, not just the typed
			// text.
			UserService.sendCode(change_phone_number, get_code, this);

			break;
		case R.id.btn_submit:
			// No check is made here, so empty fields reach `updateMobile` as they are.
			UserService.updateMobile(change_phone_number, change_phone_code, this);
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
		return R.layout.activity_change_phone;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after the base teardown and drops any requests still queued under `TAG`.
		RequestManager.cancelAll(TAG);
		
	}

}
